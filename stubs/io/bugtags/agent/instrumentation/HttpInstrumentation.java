// Stand-in for the crash-reporting SDK's HTTP hook, which no registry serves: hands the connection back unchanged.
package io.bugtags.agent.instrumentation;

import java.net.URLConnection;

public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
