package unnamed;

/** Handles message extensions; the app's messages declare none. */
public final class ExtensionHandler {
}
