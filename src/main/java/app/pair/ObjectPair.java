/*
 * Immutable holder that pairs one u_2 value with one w_2 value, both set once at construction.
 */
package app.pair;

import okhttp3.u_2;
import okhttp3.w_2;

public final class ObjectPair {

    public final u_2 first;
    public final w_2 second;

    /**
     * Stores both arguments as given, with no null checks.
     */
    public ObjectPair(u_2 first, w_2 second) {
        this.first = first;
        this.second = second;
    }

}
