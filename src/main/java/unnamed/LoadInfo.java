package unnamed;

/** What is known of one load, handed to load listeners. */
public final class LoadInfo {
}
