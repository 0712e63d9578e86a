/*
 * Checked exception for a failed audio track setup; it folds the configuration values and the
 * format into its message and records whether the failure is recoverable.
 */
package unnamed;

public final class AudioTrackInitException extends Exception {
  /**
   * Also shown in the message as a trailing recoverable marker.
   */
  public final boolean recoverable;

  public AudioTrackInitException(int state, int sampleRate, int channelCount, int bufferSize, TrackFormat format, boolean recoverable, AudioTrackException cause) {
      super(new StringBuilder()
          .append("AudioTrack init failed 0 Config(")
          .append(state)
          .append(", ")
          .append(sampleRate)
          .append(", ")
          .append(channelCount)
          .append(", ")
          .append(bufferSize)
          .append(") ")
          .append(format)
          .append(recoverable ? " (recoverable)" : "")
          .toString(), cause);
    this.recoverable = recoverable;
  }
}
