package registry;

/**
 * Defaults of the import settings.
 */
public final class ColorFilterRegistry {
    // the text encoding imports use until another is chosen
    public static final String DEFAULT_ENCODING = "UTF-8";

    private ColorFilterRegistry() {
    }
}
