package app.text;

public final class Strings {

    private Strings() {
    }

    /** True when the string is empty or holds only whitespace. */
    public static boolean isBlank(String str) {
        // An empty string skips the loop and counts as blank; null throws.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
