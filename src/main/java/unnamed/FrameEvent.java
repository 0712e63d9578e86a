package unnamed;

/** A frame handed to an event handler. */
public final class FrameEvent {
}
