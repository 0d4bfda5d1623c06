/*
 * One Provider class covering three constructions, chosen by kind: 0 builds a TextUtil, 1 an
 * ExecutorScheduler, and any other value a DefaultStore. Each get call asks the source providers
 * for their values and builds a new instance, casting each value to the type the constructor
 * expects. The meaning of sourceA through sourceE therefore depends on kind. Sources passed in the
 * wrong order fail with ClassCastException on the first get, not at construction.
 */
package app.wiring;

import java.util.concurrent.Executor;

import backend.BackendProvider;
import cache.Cache;
import data.Repository;
import inject.Provider;
import scheduling.ExecutorScheduler;
import scheduling.Scheduler;
import store.DefaultStore;
import store.Store;
import store.StoreConfig;
import store.StoreSchema;
import app.backup.Callback;
import app.backup.Dependencies;
import work.Dispatcher;

public final class ProviderFactory implements Provider {
   public final Provider sourceA;
   public final Provider sourceB;
   public final Provider sourceC;
   public final Provider sourceD;
   public final Provider sourceE;
   /**
    * Selects the branch in get; callers must pair it with sources ordered for that branch.
    */
   public final int kind;

   public ProviderFactory(Provider sourceA, Provider sourceB, Provider sourceC, Provider sourceD, Provider sourceE, int kind) {
      this.kind = kind;
      this.sourceA = sourceA;
      this.sourceB = sourceB;
      this.sourceC = sourceC;
      this.sourceD = sourceD;
      this.sourceE = sourceE;
   }

   public Object get() {
      switch(this.kind) {
      case 0: {
         Repository firstRepository = (Repository)this.sourceA.get();
         Repository secondRepository = (Repository)this.sourceB.get();
         Scheduler scheduler = (Scheduler)this.sourceC.get();
         Dispatcher dispatcher = (Dispatcher)this.sourceD.get();
         Dependencies dependencies = (Dependencies)this.sourceE.get();
         return new TextUtil(firstRepository, secondRepository, scheduler, dispatcher, dependencies);
      }
      case 1: {
         Executor executor = (Executor)this.sourceA.get();
         BackendProvider backendProvider = (BackendProvider)this.sourceB.get();
         Callback callback = (Callback)this.sourceC.get();
         Store store = (Store)this.sourceD.get();
         Cache cache = (Cache)this.sourceE.get();
         return new ExecutorScheduler(executor, backendProvider, callback, store, cache);
      }
      default: {
         Repository firstRepository = (Repository)this.sourceA.get();
         Repository secondRepository = (Repository)this.sourceB.get();
         // Fetched as Object and cast in the constructor call, with the same effect as the casts
         // in the other branches.
         Object config = this.sourceC.get();
         Object schema = this.sourceD.get();
         // Unlike the other sources, sourceE is handed over as a provider without calling get, so
         // DefaultStore receives the provider itself.
         Provider provider = this.sourceE;
         return new DefaultStore(firstRepository, secondRepository, (StoreConfig)config, (StoreSchema)schema, provider);
      }
      }
   }
}
