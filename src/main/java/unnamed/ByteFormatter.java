package unnamed;

import java.util.Locale;
import java.util.function.Function;

/** Formats a byte as two upper-case hex digits, for the frame logs of both log sites. */
public final class ByteFormatter implements Function<Byte, CharSequence> {
    public final int site;

    public ByteFormatter(int site) {
        this.site = site;
    }

    @Override
    public CharSequence apply(Byte value) {
        return String.format(Locale.ROOT, "%02X", value & 255);
    }
}
