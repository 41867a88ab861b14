/*
 * Handles JPush broadcasts by action string. A received notification is re-broadcast as a
 * "refreshhome" intent carrying the same extras. An opened notification starts the login screen
 * when AppState has no current user, or the message list otherwise. Registration, custom-message,
 * rich-push and connection actions return without doing anything. Any exception thrown while
 * handling is caught, so the broadcast ends without effect.
 */
package cn.nornefen.yunsung.activity.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.nornefen.yunsung.activity.login.ActivityLogin;
import cn.nornefen.yunsung.activity.message.ActivityMessageList;

import app.util.AppState;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

                return;
            }
            if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

                return;
            }
            if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // The same extras are forwarded so receivers of "refreshhome" can read the
                // notification fields.
                Intent msgIntent = new Intent("refreshhome");
                msgIntent.putExtras(bundle);
                context.sendBroadcast(msgIntent);
                String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String alert = bundle.getString("cn.jpush.android.ALERT");
                String extra = bundle.getString("cn.jpush.android.EXTRA");

                return;
            }
            if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Intent openIntent;
                if (AppState.currentUser == null) {
                    openIntent = new Intent(context, ActivityLogin.class);
                    // a receiver's context starts activities only in a new task
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    openIntent = new Intent(context, ActivityMessageList.class);
                    // With CLEAR_TOP, activities above an existing message list in that task are
                    // closed so it comes forward instead of being stacked again.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(openIntent);

                return;
            }
            if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

                return;
            }
            if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {

            }

        } catch (Exception e) {
        }
    }
}
