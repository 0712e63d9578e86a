package unnamed;

/** Reaches the unknown-field set of a lite message. */
public final class UnknownFieldSetSchema {
    public static UnknownFieldSet fieldsOf(Object message) {
        return ((LiteMessage) message).unknownFields;
    }
}
