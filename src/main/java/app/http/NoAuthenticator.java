/*
 * Declines every authentication challenge: returning null tells OkHttp to give up and hand back
 * the challenge response.
 */
package app.http;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public final class NoAuthenticator implements Authenticator {
  NoAuthenticator() {}

  @Override
  public Request authenticate(Route target, Response response) {
    return null;
  }
}
