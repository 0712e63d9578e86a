package unnamed;

/** The schema of a message type: creating, merging, sizing, hashing and comparing its messages. */
public interface MessageLayout {
    LiteMessage newInstance();

    void mergeFrom(Object message, InputReader reader, ExtensionRegistry extensionRegistry);

    void makeImmutable(Object message);

    int getSerializedSize(LiteMessage message);

    int hashUnknownFields(LiteMessage message);

    boolean isInitialized(Object message);

    void writeTo(Object message, OutputWriter writer);

    void mergeUnknownFields(Object destination, Object source);

    boolean unknownFieldsEqual(LiteMessage message, LiteMessage other);
}
