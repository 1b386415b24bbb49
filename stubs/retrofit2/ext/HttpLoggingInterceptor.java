// Stand-in for retrofit2.ext's logging interceptor, which no registry serves: at Level.BODY it logs
// each request and response with headers and body, leaving out the skipped headers.
package retrofit2.ext;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public final class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        BODY
    }

    private static final String TAG = "HttpLogging";
    private static final long MAX_BODY = 1024 * 1024;

    private final List<String> skippedHeaders = new ArrayList<>();
    private Level level;

    public HttpLoggingInterceptor setSkippedHeaders(List<String> headers) {
        skippedHeaders.clear();
        for (String header : headers) {
            skippedHeaders.add(header.toLowerCase());
        }
        return this;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level != Level.BODY) {
            return chain.proceed(request);
        }
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        appendHeaders(log, request.headers());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log.append(buffer.readUtf8()).append('\n');
        }
        Log.d(TAG, log.toString());

        Response response = chain.proceed(request);
        log = new StringBuilder("<-- ").append(response.code()).append(' ').append(request.url()).append('\n');
        appendHeaders(log, response.headers());
        if (response.body() != null) {
            log.append(response.peekBody(MAX_BODY).string());
        }
        Log.d(TAG, log.toString());
        return response;
    }

    private void appendHeaders(StringBuilder log, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            if (!skippedHeaders.contains(headers.name(i).toLowerCase())) {
                log.append(headers.name(i)).append(": ").append(headers.value(i)).append('\n');
            }
        }
    }
}
