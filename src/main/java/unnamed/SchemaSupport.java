package unnamed;

/** Helpers shared by message schemas. */
public final class SchemaSupport {
    private SchemaSupport() {
    }

    /** Gives the destination a new set: its unknown fields, then the source's. */
    public static void mergeUnknownFields(UnknownFieldSetSchema schema, Object destination, Object source) {
        UnknownFieldSet merged = new UnknownFieldSet();
        for (Object message : new Object[] {destination, source}) {
            UnknownFieldSet fields = UnknownFieldSetSchema.fieldsOf(message);
            for (int i = 0; i < fields.count; i++) {
                merged.storeField(fields.tags[i], fields.objects[i]);
            }
        }
        ((LiteMessage) destination).unknownFields = merged;
    }
}
