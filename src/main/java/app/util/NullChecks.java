/*
 * Returns obj unchanged, or throws NullPointerException with the given message if obj is null.
 */
package app.util;

import java.util.Objects;

public final class NullChecks {

    public static <T> T requireNonNull(T obj, String message) {
        return Objects.requireNonNull(obj, message);
    }

    static final class NullChecksMarker {
    }

    static {
        new NullChecksMarker();
    }
}
