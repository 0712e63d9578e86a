/*
 * Subclasses must handle frames; the default onEvent only throws NullPointerException when
 * responseBuffer is null.
 */
package unnamed;

public abstract class EventHandler {
    public static final NoOpCallback noOp = new NoOpCallback();

    public abstract void handleFrame(FrameEvent event);

    public void onEvent(RequestEvent requestEvent, ResponseBuffer responseBuffer) {
        responseBuffer.getClass();
    }
}
