package unnamed;

import java.util.function.Function;

/** Iterable helpers. */
public final class IterableExtensions {
    private IterableExtensions() {
    }

    /**
     * Joins the transformed items with the separator between prefix and postfix; a null prefix or
     * postfix is empty. The flags only mark which arguments took their defaults.
     */
    public static <T> String joinToString(Iterable<T> items, String separator, String prefix, String postfix,
            Function<? super T, ? extends CharSequence> transform, int flags) {
        StringBuilder joined = new StringBuilder(prefix != null ? prefix : "");
        String between = "";
        for (T item : items) {
            joined.append(between).append(transform != null ? transform.apply(item) : String.valueOf(item));
            between = separator;
        }
        return joined.append(postfix != null ? postfix : "").toString();
    }
}
