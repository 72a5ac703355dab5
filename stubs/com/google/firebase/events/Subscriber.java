// Stand-in (stubs/) for the Firebase / Google Play services measurement SDK, which is not served here.
package com.google.firebase.events;

import java.util.concurrent.Executor;

public interface Subscriber {
  /** The handler runs on executor for every event of the given type. */
  <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);
}
