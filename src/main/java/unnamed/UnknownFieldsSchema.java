/*
 * Implements message-layout operations whose working parts all act on a message's unknown-field
 * set, handing field-set work to the held schema. Size, hash, equality and merging each read or
 * combine the messages' unknownFields. The size count treats every unknown entry as a group item
 * holding a numeric id and a byte payload. It stores the total on the field set, and later calls
 * return that stored value.
 */
package unnamed;

public final class UnknownFieldsSchema implements MessageLayout {
    public final UnknownFieldSetSchema unknownFieldSetLiteSchema;
    public final ExtensionHandler extensionSchema;
    public final MessageBase defaultInstance;

    public UnknownFieldsSchema(UnknownFieldSetSchema unknownFieldSetLiteSchema, ExtensionHandler extensionSchema, MessageBase defaultInstance) {
        this.unknownFieldSetLiteSchema = unknownFieldSetLiteSchema;
        // getClass rejects a null extension schema at construction; the other two arguments are
        // stored without a check.
        extensionSchema.getClass();
        this.extensionSchema = extensionSchema;
        this.defaultInstance = defaultInstance;
    }

    @Override
    public LiteMessage newInstance() {
        MessageBase defaultInstance = this.defaultInstance;
        if (defaultInstance instanceof LiteMessage) {
            return ((LiteMessage) defaultInstance).createInstance();
        }
        return ((MessageBuilder) ((LiteMessage) defaultInstance).dynamicMethod(5)).buildPartial();
    }

    @Override
    public void mergeFrom(Object message, InputReader reader, ExtensionRegistry extensionRegistry) {
        unknownFieldSetLiteSchema.getClass();
        UnknownFieldSetSchema.fieldsOf(message);
        extensionSchema.getClass();
        message.getClass();
        throw new ClassCastException();
    }

    @Override
    public void makeImmutable(Object message) {
        unknownFieldSetLiteSchema.getClass();
        UnknownFieldSet unknownFields = ((LiteMessage) message).unknownFields;
        if (unknownFields.mutable) {
            unknownFields.mutable = false;
        }
        extensionSchema.getClass();
        Casts.fail(message);
        throw null;
    }

    @Override
    public int getSerializedSize(LiteMessage message) {
        unknownFieldSetLiteSchema.getClass();
        UnknownFieldSet unknownFields = message.unknownFields;
        int memoizedSize = unknownFields.memoizedSerializedSize;
        // -1 means no size has been computed yet, and any other value is returned as it stands.
        // This method never resets the stored total, so it stays correct only while the field set
        // is unchanged.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int totalSize = 0;
        for (int index = 0; index < unknownFields.count; index++) {
            // The stored tag keeps the field number above its low three bits, so a right shift by
            // 3 recovers it; for example tag 42 gives field number 5.
            int fieldNumber = unknownFields.tags[index] >>> 3;
            ByteData value = (ByteData) unknownFields.objects[index];
            // Each entry counts an opening and a closing tag for field 1, a tag for field 2 plus
            // the field number sized as an unsigned 32-bit value, and the payload sized as a bytes
            // field 3.
            int groupTagsSize = OutputSizes.computeTagSize(1) * 2;
            int numberTagSize = OutputSizes.computeTagSize(2);
            int headerSize = OutputSizes.computeUInt32SizeNoTag(fieldNumber) + numberTagSize + groupTagsSize;
            totalSize += OutputSizes.computeBytesSize(3, value) + headerSize;
        }
        unknownFields.memoizedSerializedSize = totalSize;
        return totalSize;
    }

    @Override
    public int hashUnknownFields(LiteMessage message) {
        unknownFieldSetLiteSchema.getClass();
        // Hashes only the unknown fields, which keeps it in line with unknownFieldsEqual below.
        return message.unknownFields.hashCode();
    }

    @Override
    public boolean isInitialized(Object message) {
        extensionSchema.getClass();
        Casts.fail(message);
        throw null;
    }

    @Override
    public void writeTo(Object message, OutputWriter writer) {
        extensionSchema.getClass();
        Casts.fail(message);
        throw null;
    }

    @Override
    public void mergeUnknownFields(Object destination, Object source) {
        // Merging is handed to SchemaSupport together with this schema's field-set schema.
        SchemaSupport.mergeUnknownFields(unknownFieldSetLiteSchema, destination, source);
    }

    @Override
    public boolean unknownFieldsEqual(LiteMessage message, LiteMessage other) {
        unknownFieldSetLiteSchema.getClass();
        // Equality depends only on the two unknown-field sets.
        if (!message.unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }
}
