package unnamed;

/** A generated lite message: its unknown fields and the methods generated code implements. */
public abstract class LiteMessage implements MessageBase {
    public UnknownFieldSet unknownFields = new UnknownFieldSet();

    /** A new empty message of the same type. */
    public abstract LiteMessage createInstance();

    /** Runs the generated method with that number; 5 gives a new MessageBuilder. */
    public abstract Object dynamicMethod(int method);
}
