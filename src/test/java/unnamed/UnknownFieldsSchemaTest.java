/*
 * Checks UnknownFieldsSchema over a minimal LiteMessage. It covers message-set serialized size and
 * its memoization, equality and hashing of unknown field sets, merging one message's fields into
 * another, and creation of fresh instances.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class UnknownFieldsSchemaTest {
    static final class Message extends LiteMessage {
        @Override public LiteMessage createInstance() { return new Message(); }

        /**
         * No dynamic method is needed, so every call returns null.
         */
        @Override public Object dynamicMethod(int method) { return null; }
    }

    private final UnknownFieldsSchema schema =
            new UnknownFieldsSchema(new UnknownFieldSetSchema(), new ExtensionHandler(), new Message());

    private static Message message(int fieldNumber, int length) {
        Message message = new Message();
        // Stores a length-delimited field (wire type 2) with the given number and length zero
        // bytes.
        message.unknownFields.storeField(fieldNumber << 3 | 2, new ByteData(new byte[length]));
        return message;
    }

    @Test
    public void serializedSizeIsTheMessageSetWireSizeKeptUntilReset() {
        Message message = message(100, 3);
        message.unknownFields.storeField(200 << 3 | 2, new ByteData(new byte[200]));
        // Group start, type id tag and varint, message tag, length varint, bytes, group end.
        int size = (1 + 1 + 1 + 1 + 1 + 3 + 1) + (1 + 1 + 2 + 1 + 2 + 200 + 1);
        assertEquals(size, schema.getSerializedSize(message));
        message.unknownFields.objects[0] = new ByteData(new byte[4]);
        // Replacing a stored value keeps the memoized size.
        assertEquals(size, schema.getSerializedSize(message));
        message.unknownFields.memoizedSerializedSize = -1;
        // Only after the memo is reset to -1 is the size recomputed. The 4-byte value then adds 1.
        assertEquals(size + 1, schema.getSerializedSize(message));
    }

    @Test
    public void hashAndEqualityFollowTheFieldSets() {
        Message message = message(100, 3);
        assertTrue(schema.unknownFieldsEqual(message, message(100, 3)));
        assertEquals(schema.hashUnknownFields(message), schema.hashUnknownFields(message(100, 3)));
        assertNotEquals(schema.hashUnknownFields(message), schema.hashUnknownFields(message(101, 3)));
        assertFalse(schema.unknownFieldsEqual(message, message(101, 3)));
        assertFalse(schema.unknownFieldsEqual(message, message(100, 4)));
        // An empty field set must not equal one holding a field.
        assertFalse(schema.unknownFieldsEqual(message, new Message()));
    }

    @Test
    public void mergeAddsTheSourceFieldsAndNewInstanceMakesANewMessage() {
        Message destination = message(100, 3);
        // Merging must append the source's field 101 after the destination's field 100, matching a
        // message built in that order.
        schema.mergeUnknownFields(destination, message(101, 2));
        Message expected = message(100, 3);
        expected.unknownFields.storeField(101 << 3 | 2, new ByteData(new byte[2]));
        assertTrue(schema.unknownFieldsEqual(expected, destination));
        LiteMessage created = schema.newInstance();
        // newInstance must build a new Message instead of returning the default instance.
        assertTrue(created instanceof Message && created != schema.defaultInstance);
    }
}
