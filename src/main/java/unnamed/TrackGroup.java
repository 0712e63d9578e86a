package unnamed;

import java.util.List;

/** Tracks of one content in one or more formats; equal when their formats are. */
public final class TrackGroup {
    public final List<TrackFormat> formats;

    public TrackGroup(TrackFormat... formats) {
        this.formats = CollectionUtils.listOf(formats);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackGroup && formats.equals(((TrackGroup) o).formats);
    }

    @Override
    public int hashCode() {
        return formats.hashCode();
    }

    @Override
    public String toString() {
        return formats.toString();
    }
}
