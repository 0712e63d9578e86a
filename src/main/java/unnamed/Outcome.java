package unnamed;

/** The outcome reached for a session. */
public final class Outcome {
}
