/*
 * Identifies a track format by its MIME type alone: equality compares MIME types through
 * Checks.areEqual, and the hash comes from Objects.hashCode, which gives 0 for a null type.
 */
package unnamed;

import java.util.Objects;

/** The format of a track, known by its MIME type. */
public final class TrackFormat {
    public final String mimeType;

    public TrackFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackFormat && Checks.areEqual(mimeType, ((TrackFormat) o).mimeType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mimeType);
    }

    @Override
    public String toString() {
        return "TrackFormat(" + mimeType + ")";
    }
}
