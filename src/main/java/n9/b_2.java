package n9;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public final class b_2 implements Authenticator {
  b_2() {}

  @Override
  public Request authenticate(Route target, Response response) {
    return null;
  }
}
