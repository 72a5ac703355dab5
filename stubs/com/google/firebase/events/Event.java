// Stand-in (stubs/) for the Firebase / Google Play services measurement SDK, which is not served here.
package com.google.firebase.events;

/**
 * Unlike Firebase's Event, carries no type and has no getType.
 */
public final class Event<T> {
  private final T payload;

  public Event(T payload) {
    this.payload = payload;
  }

  public T getPayload() {
    return payload;
  }
}
