/*
 * Pairs an ItemFactory with a size, next to one shared static ObjectPool built with 16.
 */
package unnamed;

public final class PoolKey {
    public static final ObjectPool POOL = new ObjectPool(16);

    public final ItemFactory factory;
    public final int size;

    public PoolKey(ItemFactory factory, int size) {
        this.factory = factory;
        this.size = size;
    }
}
