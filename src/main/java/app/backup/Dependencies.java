package app.backup;

import store.Store;

import cache.Cache;

import task.GuardedAction;

import java.util.concurrent.Executor;

/**
 * Bundles the executor, store, listener and cache. runLocked hands it to the cache's runLocked.
 */
public class Dependencies
{
    public final Executor executor;
    
    public final Store store;
    
    public final Callback listener;
    
    public final Cache cache;
    
    public Dependencies(Executor executor, Store store, Callback listener, Cache cache)
    {
        this.executor = executor;
        this.store = store;
        this.listener = listener;
        this.cache = cache;
    }

    /**
     * Runs a GuardedAction built on these dependencies under the cache's lock (was kind 0 of
     * BackupListTask).
     */
    public void runLocked()
    {
        this.cache.runLocked(new GuardedAction(this, 4));
    }
}
