/*
 * Receives the broadcasts that the message image pages register for and reads the action without
 * acting on it.
 */
package app.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MessageReceiver extends BroadcastReceiver {

    @SuppressWarnings("unused")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
    }
}
