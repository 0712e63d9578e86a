package unnamed;

import java.io.IOException;

/** The details of a connection being found, and the last failure reported while finding it. */
public final class DetailsBuilder {
    public String host;
    public int port;
    public String path;
    public int type;
    public String user;
    public String password;
    public int flags;
    public String token;
    public IOException lastFailure;

    public void trackFailure(IOException failure) {
        this.lastFailure = failure;
    }
}
