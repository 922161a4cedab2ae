package app.lazy;

import common.DefaultStore;

import java.util.concurrent.CopyOnWriteArraySet;

import store.Store;
import store.StoreFactory;

public final class LazyValue {
  public final Object initializer;
  /**
   * volatile so the unlocked first read sees a fully constructed store.
   */
  public volatile Object value;

  public LazyValue(StoreFactory initializer) {
    this.initializer = initializer;
  }

  public LazyValue() {
    this.initializer = new CopyOnWriteArraySet<>();
  }

  // Double-checked creation; falls back to a default store when the factory yields null, or when
  // there is no factory (the no-argument constructor).
  public final Store getValue() {
    Store _v = (Store) value;
    if (_v == null) {
      synchronized (this) {
        _v = (Store) value;
        if (_v == null && initializer instanceof StoreFactory) {
          value = _v = (Store) ((StoreFactory) initializer).create();
        }
        // Checked under the lock so the fallback store is also created only once.
        if (_v == null) {
          value = _v = new DefaultStore(11);
        }
      }
    }
    return _v;
  }
}
