package unnamed;

/** Makes the items of a pool. */
public interface ItemFactory {
}
