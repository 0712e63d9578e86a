package unnamed;

/** Tells the decoder's frame sink, on the main thread, the size of the mirrored screen. */
public final class MirrorSizeTask implements Runnable {
    public final int width;
    public final int height;

    public MirrorSizeTask(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        FrameSink sink = AirPlayMirrorDecoder.frameSink;
        if (sink != null) {
            sink.onSizeChanged(width, height);
        }
    }
}
