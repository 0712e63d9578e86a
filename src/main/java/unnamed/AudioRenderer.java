package unnamed;

/** The audio renderer: its event dispatcher and the listener woken when the sink wants data. */
public final class AudioRenderer extends RendererBase {
    public final AudioEventDispatcher eventDispatcher;
    public WakeupListener wakeupListener;

    public AudioRenderer(AudioEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
