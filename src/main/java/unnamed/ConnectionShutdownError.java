package unnamed;

import java.io.IOException;

/** The connection was shut down. */
public final class ConnectionShutdownError extends IOException {
}
