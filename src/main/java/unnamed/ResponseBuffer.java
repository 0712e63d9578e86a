package unnamed;

/** Where an event handler writes its response. */
public final class ResponseBuffer {
}
