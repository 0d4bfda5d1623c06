package app.backup;

import store.Store;

import cache.Cache;

import java.util.concurrent.Executor;

/**
 * Bundles the executor, store, listener and cache. BackupListTask kind 0 hands it to the cache's
 * runLocked.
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
}
