package unnamed;

/** The continuation of a suspending call's frame, handed down through flow collection. */
public interface ContinuationFrame extends SuspendContinuation {
}
