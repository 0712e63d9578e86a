package unnamed;

/** Shifts the timestamps of extracted samples to the playback timeline. */
public final class TimestampShifter {
}
