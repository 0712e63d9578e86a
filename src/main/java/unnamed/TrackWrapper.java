/*
 * Holds one AudioTrack in a final field set at construction.
 */
package unnamed;

import android.media.AudioTrack;

/** A sink's AudioTrack. */
public final class TrackWrapper {
    public final AudioTrack audioTrack;

    public TrackWrapper(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }
}
