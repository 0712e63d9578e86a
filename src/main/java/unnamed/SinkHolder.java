package unnamed;

/** Holds a sink for callbacks that are not about one track. */
public final class SinkHolder {
    public final AudioTrackSink sink;

    public SinkHolder(AudioTrackSink sink) {
        this.sink = sink;
    }
}
