package unnamed;

/** Tells the decoder's frame sink, on the main thread, that mirroring stopped. */
public final class MirrorStopTask implements Runnable {
    @Override
    public void run() {
        FrameSink sink = AirPlayMirrorDecoder.frameSink;
        if (sink != null) {
            sink.onStopped();
        }
    }
}
