package unnamed;

/** A session a result is reported for. */
public final class Session {
}
