package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Map helpers. */
public final class MapUtil {
    private MapUtil() {
    }

    /** A map of the pairs' first values to their second values, in the given order. */
    public static Map<Object, Object> mapOf(SizePair... pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (SizePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
