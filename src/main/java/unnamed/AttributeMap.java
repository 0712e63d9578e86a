package unnamed;

import java.util.HashMap;

/** Session attributes by name. */
public final class AttributeMap extends HashMap<String, String> {
}
