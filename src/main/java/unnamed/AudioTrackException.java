package unnamed;

/** The platform's failure to create an AudioTrack. */
public final class AudioTrackException extends Exception {
}
