package unnamed;

/** Reads a message's encoded fields. */
public interface InputReader {
}
