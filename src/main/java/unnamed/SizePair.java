package unnamed;

import java.util.Objects;

/** A pair of values: a width and height, a key and value, or two byte arrays. */
public class SizePair {
    public final Object first;
    public final Object second;

    public SizePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SizePair)) {
            return false;
        }
        SizePair other = (SizePair) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
