// Stand-in (stubs/) for the Firebase / Google Play services measurement SDK, which is not served here.
package com.google.firebase.events;

public interface EventHandler<T> {
  void handle(Event<T> event);
}
