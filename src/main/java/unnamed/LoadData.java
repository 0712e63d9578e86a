package unnamed;

/** The media data one load is for, handed to load listeners. */
public final class LoadData {
}
