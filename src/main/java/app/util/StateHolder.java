/*
 * Mutable holder for an int code and Bundle extras.
 */
package app.util;

import android.os.Bundle;

public final class StateHolder {

    public int code;
    public Bundle extras;

    @Override
    public String toString() {
        // Prints the code directly followed by the extras: code 3 with null extras gives 3null.
        String sb = code +
                (new StringBuilder())
                        .append("").toString() + extras;
        return (new StringBuilder())
                .append(sb).toString();
    }

    public StateHolder() {
    }
}
