package unnamed;

import java.util.Objects;

/** Hash steps for keys. */
public final class KeyDerivation {
    private KeyDerivation() {
    }

    /** (hash + the string's hash, 0 for null) * multiplier. */
    public static int hashWith(int hash, int multiplier, String value) {
        return (hash + Objects.hashCode(value)) * multiplier;
    }
}
