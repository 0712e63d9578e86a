package unnamed;

/** An entry with a duration in microseconds, -9223372036854775807L when unset. */
public final class TimedEntry {
    public final long durationUs;

    public TimedEntry(long durationUs) {
        this.durationUs = durationUs;
    }
}
