/*
 * Checks that ConnectionKey equality and hashing depend on each connection detail, the control
 * attribute and the RTP payload type: a key rebuilt from the same inputs equals the first one and
 * hashes alike, and changing any single input gives a different key.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.*;
import java.util.function.Consumer;
import org.junit.Test;

public class ConnectionKeyTest {
    /**
     * Starts from a fixed host, port and path, applies one change, and adds the control attribute
     * and an H264 rtpmap with the given payload type.
     */
    private static ConnectionKey key(Consumer<DetailsBuilder> change, String control, int payloadType) {
        DetailsBuilder details = new DetailsBuilder();
        details.host = "10.0.0.2";
        details.port = 7000;
        details.path = "/stream";
        change.accept(details);
        AttributeMap attributes = new AttributeMap();
        attributes.put("control", control);
        return new ConnectionKey(details, attributes, new RtpMapInfo(payloadType, "H264", 90000, -1));
    }

    @Test
    public void equalDetailsGiveEqualKeysAndAnyChangeDiffers() {
        ConnectionKey key = key(d -> { }, "a", 96);
        assertEquals(key, key(d -> { }, "a", 96));
        assertEquals(key.hashCode(), key(d -> { }, "a", 96).hashCode());
        for (Consumer<DetailsBuilder> change : List.<Consumer<DetailsBuilder>>of(d -> d.host = "h", d -> d.port++,
                d -> d.path = "/p", d -> d.type++, d -> d.flags++, d -> d.user = "u", d -> d.password = "p",
                d -> d.token = "t")) {
            assertNotEquals(key, key(change, "a", 96));
            // The hash must differ as well, and not only equality.
            assertNotEquals(key.hashCode(), key(change, "a", 96).hashCode());
        }
        assertNotEquals(key, key(d -> { }, "b", 96));
        assertNotEquals(key, key(d -> { }, "a", 97));
    }
}
