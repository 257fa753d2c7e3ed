/*
 * Wraps each response body in a ProgressResponseBody so that reading it reports progress to a
 * listener registered beforehand under the request's URL string.
 */
package driving.recorder.util.download;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ProgressInterceptor implements Interceptor {

  /**
   * Static and shared by every client. Registering the same URL again replaces the earlier
   * listener.
   */
  static final Map<String, ProgressListener> listeners = new HashMap<>();

  public static void registerListener(String url, ProgressListener listener) {
    listeners.put(url, listener);
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request             request  = chain.request();
    // Proceeds first, then wraps the resulting body using the URL of the request.
    Response            response = chain.proceed(request);
    final String        url      = request.url().toString();
    ResponseBody        body     = response.body();
    Response            response1 = response.newBuilder()
      .body(new ProgressResponseBody(url, body))
      .build();
    return response1;
  }
}
