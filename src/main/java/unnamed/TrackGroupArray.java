/*
 * Holds an ordered copy of track groups with value equality. The constructor logs, without
 * throwing, any pair of groups that compare equal. Lookups go by index or by equality, and the
 * hash is computed lazily from the list.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();
    public int cachedHash;
    public final ImmutableList trackGroups;
    public final int length;

    static {
        Initializer.initialize(0);
    }

    public TrackGroupArray(TrackGroup... trackGroupArr) {
        this.trackGroups = ImmutableList.copyOf(trackGroupArr);
        // length always equals the list size and is checked in equals.
        this.length = trackGroupArr.length;
        int i = 0;
        // Compares every pair once, which is quadratic in the group count. Each matching pair is
        // logged, and construction still completes.
        while (i < this.trackGroups.size()) {
            int i2 = i + 1;
            for (int i3 = i2; i3 < this.trackGroups.size(); i3++) {
                if (this.trackGroups.get(i).equals(this.trackGroups.get(i3))) {
                    Logger.log("TrackGroupArray", "", new IllegalArgumentException("Multiple identical TrackGroups added to one TrackGroupArray."));
                }
            }
            i = i2;
        }
    }

    public final TrackGroup get(int i) {
        return (TrackGroup) this.trackGroups.get(i);
    }

    public final int indexOf(TrackGroup trackGroup) {
        // ImmutableList.indexOf already returns -1 when the group is absent, so both branches pass
        // that result through.
        int indexOf = this.trackGroups.indexOf(trackGroup);
        if (indexOf >= 0) {
            return indexOf;
        }
        return -1;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TrackGroupArray.class != obj.getClass()) {
            return false;
        }
        TrackGroupArray trackGroupArray = (TrackGroupArray) obj;
        if (this.length == trackGroupArray.length && this.trackGroups.equals(trackGroupArray.trackGroups)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // A list whose hash is 0 is rehashed on every call, since 0 also marks "not computed yet".
        if (this.cachedHash == 0) {
            this.cachedHash = this.trackGroups.hashCode();
        }
        return this.cachedHash;
    }

    public final String toString() {
        return this.trackGroups.toString();
    }
}
