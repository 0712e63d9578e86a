package unnamed;

/** A sink's listener: the renderer that plays through the sink. */
public final class SinkListener {
    public final RendererBase renderer;

    public SinkListener(RendererBase renderer) {
        this.renderer = renderer;
    }
}
