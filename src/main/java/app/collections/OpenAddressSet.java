/*
 * Stores distinct objects in a power-of-two array using linear probing, where null marks an empty
 * slot. add mixes the element's hashCode through hash, masks it to a start index and steps forward
 * until it finds an equal element or a null slot. Once size reaches threshold, resize doubles the
 * array and reinserts every element. mask, threshold and table are replaced together in resize and
 * read by add.
 */
package app.collections;

public final class OpenAddressSet<T> {
    int size;
    int mask;
    int threshold;
    T[] table;
    final float loadFactor;

    public OpenAddressSet() {
        this(16, 0.75F);
    }

    public OpenAddressSet(int capacity, float loadFactor) {
        this.loadFactor = loadFactor;

        // Rounds up to a power of two, so a capacity of 17 gives 32 and a mask of 31.
        int cap = TableSizes.tableSizeFor(capacity); // 2 ** n
        this.mask = cap - 1;
        this.threshold = (int) (cap * loadFactor);
        this.table = (T[]) new Object[cap];
    }

    static int hash(int hash) {
        hash = hash * 0x9e3779b9;
        return hash ^ (hash >>> 16);
    }

    public boolean add(T e) {
        T[] t = table;
        int mask = this.mask;

        int h = hash(e.hashCode());

        int i = h & mask;
        T o = t[i];

        if (o == null) {
            // free slot, insert here
        } else if (o.equals(e)) {
            return false;
        } else {
            // Linear probe, wrapping past the end through the mask, until a null slot or an equal
            // element turns up.
            do {
                i = (i + 1) & mask;
                o = t[i];
                if (o == null) {
                    break;
                }
                if (o.equals(e)) {
                    return false;
                }
            } while (true);
        }

        t[i] = e;

        if (++size >= threshold) {
            resize();
        }

        return true;
    }

    public Object[] toArray() {
        return this.table;
    }

    void resize() {
        T[] oldTab = this.table;
        int oldN = oldTab.length;

        int newN = oldN << 1;

        int newMask = newN - 1;

        T[] newTab = (T[]) new Object[newN];

        int n = size;
        int e = oldN;
        // Visits occupied slots from the top down and stops after size elements; no equals check
        // is needed because stored entries are already distinct.
        while(n-- != 0) {
            while (oldTab[--e] == null) {
                // walk down to the next occupied slot
            }

            int h = hash(oldTab[e].hashCode());
            int i = h & newMask;
            if (newTab[i] != null) {
                do {
                    i = (i + 1) & newMask;
                } while (newTab[i] != null);
            }
            newTab[i] = oldTab[e];
        }

        this.mask = newMask;
        this.threshold = (int) (newN * loadFactor);
        this.table = newTab;
    }
}
