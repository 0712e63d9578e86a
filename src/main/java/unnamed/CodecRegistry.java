package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/** The platform's decoders, from MediaCodecList. */
public final class CodecRegistry {
    private CodecRegistry() {
    }

    /**
     * The decoders for mimeType: one that must run secure or tunneled is left out unless that is
     * required, and one that cannot is left out when it is.
     */
    public static List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws DecoderQueryException {
        List<MediaCodecInfo> decoders = new ArrayList<>();
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                for (String type : info.getSupportedTypes()) {
                    if (!info.isEncoder() && type.equalsIgnoreCase(mimeType)) {
                        MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
                        if (fits(caps, MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback, secure)
                                && fits(caps, MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback, tunneling)) {
                            decoders.add(info);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
        return decoders;
    }

    private static boolean fits(MediaCodecInfo.CodecCapabilities caps, String feature, boolean required) {
        return required ? caps.isFeatureSupported(feature) : !caps.isFeatureRequired(feature);
    }
}
