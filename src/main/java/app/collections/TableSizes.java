/*
 * Rounds a capacity up to the next power of two, so 16 stays 16.
 */
package app.collections;

public final class TableSizes {
    public static int tableSizeFor(int capacity) {
        return 1 << (32 - Integer.numberOfLeadingZeros(capacity - 1));
    }
}
