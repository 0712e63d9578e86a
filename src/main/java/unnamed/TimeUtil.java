package unnamed;

/** Media time conversions; -9223372036854775807L is an unset time. */
public final class TimeUtil {
    private TimeUtil() {
    }

    /** The duration of frames at sampleRate, in microseconds. */
    public static long durationUsForFrames(long frames, int sampleRate) {
        return frames * 1000000L / sampleRate;
    }

    /** Microseconds to milliseconds; an unset time stays unset. */
    public static long usToMs(long us) {
        return us == -9223372036854775807L ? us : us / 1000;
    }
}
