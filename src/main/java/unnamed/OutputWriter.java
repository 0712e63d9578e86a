package unnamed;

/** Writes a message's encoded fields. */
public interface OutputWriter {
}
