/*
 * Builds a new BackupService on each get call from nine providers held as plain Objects. Each
 * field is cast to Provider and resolved at call time. Each result is then cast to the parameter
 * type the BackupService constructor takes, so a wrong provider shows up as a ClassCastException
 * only when get runs.
 */
package app.backup;

import android.content.Context;

import backend.BackendProvider;

import store.Manager;
import store.Store;

import cache.Cache;

import repository.Repository;

import inject.Provider;

import java.util.concurrent.Executor;

public final class RepositoryFactory implements Provider
{
    public final Object contextProvider;
    
    public final Object settingsProvider;
    
    public final Object storeProvider;
    
    public final Object listenerProvider;
    
    public final Object executorProvider;
    
    public final Object cacheProvider;
    
    public final Object repositoryProvider;
    
    public final Object backupRepositoryProvider;
    
    public final Object managerProvider;
    
    public RepositoryFactory(Object contextProvider, Object settingsProvider, Object storeProvider, Object listenerProvider, Object executorProvider, Object cacheProvider, Object repositoryProvider, Object backupRepositoryProvider, Object managerProvider)
    {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.listenerProvider = listenerProvider;
        this.executorProvider = executorProvider;
        this.cacheProvider = cacheProvider;
        this.repositoryProvider = repositoryProvider;
        this.backupRepositoryProvider = backupRepositoryProvider;
        this.managerProvider = managerProvider;
    }
    
    @Override
    public Object get()
    {
        // Position carries the meaning here. settingsProvider feeds the BackendProvider slot, and
        // repositoryProvider and backupRepositoryProvider both yield a Repository, so swapping
        // them compiles but passes each to the wrong parameter.
        return new BackupService((Context) ((Provider) this.contextProvider).get(), (BackendProvider) ((Provider) this.settingsProvider).get(), (Store) ((Provider) this.storeProvider).get(), (Callback) ((Provider) this.listenerProvider).get(), (Executor) ((Provider) this.executorProvider).get(), (Cache) ((Provider) this.cacheProvider).get(), (Repository) ((Provider) this.repositoryProvider).get(), (Repository) ((Provider) this.backupRepositoryProvider).get(), (Manager) ((Provider) this.managerProvider).get());
    }
}
