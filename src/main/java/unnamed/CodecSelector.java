package unnamed;

import java.util.List;

/** Lists the decoders for a MIME type. */
public interface CodecSelector {
    List fetchEntries(String mimeType, boolean requiresSecure, boolean requiresTunneling) throws DecoderQueryException;
}
