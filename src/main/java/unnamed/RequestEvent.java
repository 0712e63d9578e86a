package unnamed;

/** A request handed to an event handler. */
public final class RequestEvent {
}
