package unnamed;

/** A pool of at most capacity items. */
public final class ObjectPool {
    public final int capacity;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
    }
}
