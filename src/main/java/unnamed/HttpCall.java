package unnamed;

import java.util.Set;

/** A call: whether it was canceled, and its client, held as the routes that failed to connect. */
public final class HttpCall {
    public final Set<Object> client;
    public boolean canceled;

    public HttpCall(Set<Object> client) {
        this.client = client;
    }
}
