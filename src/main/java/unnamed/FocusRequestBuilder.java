package unnamed;

/** The values of a FocusRequest being built. */
public final class FocusRequestBuilder {
    public int focusGain;
    public PlaybackAttributes attributes;
    public boolean pauseOnDuck;
}
