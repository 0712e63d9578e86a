/*
 * Keeps a message's unknown fields in two parallel arrays of tags and values, which storeField
 * appends to in arrival order while the set is mutable. equals and hashCode look only at the first
 * count entries and go in order, so the same fields stored in another order compare unequal.
 */
package unnamed;

import java.util.Arrays;

/** A message's unknown fields as parallel tags and values, with their cached size (-1: none). */
public final class UnknownFieldSet {
    public int count;
    public int[] tags = new int[8];
    public Object[] objects = new Object[8];
    public int memoizedSerializedSize = -1;
    public boolean mutable = true;

    /** Appends a field and drops the cached size. */
    public void storeField(int tag, Object value) {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
        // Both arrays double together when they are full, so storing the ninth field grows them
        // from 8 slots to 16.
        if (count == tags.length) {
            tags = Arrays.copyOf(tags, count * 2);
            objects = Arrays.copyOf(objects, count * 2);
        }
        tags[count] = tag;
        objects[count++] = value;
        // A new field changes the serialized size, so the cached value goes back to -1.
        memoizedSerializedSize = -1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UnknownFieldSet) || ((UnknownFieldSet) o).count != count) {
            return false;
        }
        UnknownFieldSet other = (UnknownFieldSet) o;
        for (int i = 0; i < count; i++) {
            if (tags[i] != other.tags[i] || !objects[i].equals(other.objects[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 527 + count;
        for (int i = 0; i < count; i++) {
            hash = (hash * 31 + tags[i]) * 31 + objects[i].hashCode();
        }
        return hash;
    }
}
