/*
 * Logs the method and URL before passing the request on, and the status code after; if proceeding
 * throws, only the first line is logged.
 */
package logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** OkHttp interceptor that logs each request and the status it got back. */
public class ConnectionLogger implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.debug("--> %s %s", request.method(), request.url());
        Response response = chain.proceed(request);
        Logger.debug("<-- %d %s", response.code(), request.url());
        return response;
    }
}
