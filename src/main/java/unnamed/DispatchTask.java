/*
 * Carries one listener callback of an AudioEventDispatcher as a Runnable. The buffer-figures
 * constructor builds an underrun task of kind 1, while the event constructor takes its kind from
 * the caller. run calls onEvent only for kind 0; every other kind calls onUnderrun with the stored
 * figures, which are zero for tasks built from an event.
 */
package unnamed;

/** Delivers an underrun, or an event (kind 0), to a dispatcher's listener when run. */
public final class DispatchTask implements Runnable {
    public final AudioEventDispatcher dispatcher;
    public final int kind;
    public final TypedEvent event;
    public final int bufferSize;
    public final long bufferSizeMs;
    public final long elapsedSinceLastFeedMs;

    public DispatchTask(AudioEventDispatcher dispatcher, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        this(dispatcher, 1, null, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    public DispatchTask(AudioEventDispatcher dispatcher, TypedEvent event, int kind) {
        this(dispatcher, kind, event, 0, 0, 0);
    }

    private DispatchTask(AudioEventDispatcher dispatcher, int kind, TypedEvent event, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        this.dispatcher = dispatcher;
        this.kind = kind;
        this.event = event;
        this.bufferSize = bufferSize;
        this.bufferSizeMs = bufferSizeMs;
        this.elapsedSinceLastFeedMs = elapsedSinceLastFeedMs;
    }

    @Override
    public void run() {
        if (kind == 0) {
            dispatcher.listener.onEvent(event);
        } else {
            dispatcher.listener.onUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }
    }
}
