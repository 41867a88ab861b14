// Stand-in for JPush's cn.jpush.android.api.JPushInterface: no push service is reached here.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    /** Would bind this device to alias on the push service (sequence numbers the request); the stand-in binds nothing. */
    public static void setAlias(Context context, int sequence, String alias) {
    }
}
