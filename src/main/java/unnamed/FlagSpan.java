package unnamed;

/** A caption span set horizontally within vertical text. */
public final class FlagSpan {
}
