package unnamed;

import static org.junit.Assert.*;

import java.util.List;
import java.util.function.Consumer;
import org.junit.Test;

public class ConnectionKeyTest {
    private static DetailsBuilder details() {
        DetailsBuilder details = new DetailsBuilder();
        details.host = "10.0.0.2";
        details.port = 7000;
        details.path = "/stream";
        details.type = 1;
        details.flags = 2;
        return details;
    }

    private static AttributeMap attributes(String control) {
        AttributeMap attributes = new AttributeMap();
        attributes.put("control", control);
        return attributes;
    }

    @Test
    public void equalDetailsGiveEqualKeysAndAnyChangeDiffers() {
        RtpMapInfo rtpMap = new RtpMapInfo(96, "H264", 90000, -1);
        ConnectionKey key = new ConnectionKey(details(), attributes("a"), rtpMap);
        ConnectionKey same = new ConnectionKey(details(), attributes("a"), new RtpMapInfo(96, "H264", 90000, -1));
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        List<Consumer<DetailsBuilder>> changes = List.of(d -> d.host = "h", d -> d.port++, d -> d.path = "/p",
                d -> d.type++, d -> d.flags++, d -> d.user = "u", d -> d.password = "p", d -> d.token = "t");
        for (Consumer<DetailsBuilder> change : changes) {
            DetailsBuilder details = details();
            change.accept(details);
            ConnectionKey other = new ConnectionKey(details, attributes("a"), rtpMap);
            assertNotEquals(key, other);
            assertNotEquals(key.hashCode(), other.hashCode());
        }
        assertNotEquals(key, new ConnectionKey(details(), attributes("b"), rtpMap));
        assertNotEquals(key, new ConnectionKey(details(), attributes("a"), new RtpMapInfo(97, "H264", 90000, -1)));
    }
}
