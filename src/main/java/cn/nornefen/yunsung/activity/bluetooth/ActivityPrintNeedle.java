/*
 * Screen with a title and a vertical list that, once set up, immediately launches an explicit
 * activity in another app with a VIEW intent typed text/plain.
 */
package cn.nornefen.yunsung.activity.bluetooth;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityBase3;
import cn.nornefen.yunsung.views.DinTextView;

import java.util.LinkedHashMap;

public final class ActivityPrintNeedle extends ActivityBase3 {
    public final LinkedHashMap viewCache45 = new LinkedHashMap();

    /**
     * Looks each view up once by id and keeps it in viewCache45; a miss is not cached, so an id
     * absent from the layout is searched again on every call.
     */
    @Override
    public final View findCachedView(int i) {
        LinkedHashMap linkedHashMap = this.viewCache45;
        View result = (View) linkedHashMap.get(Integer.valueOf(i));
        if (result == null) {
            result = findViewById(i);
            if (result != null) {
                linkedHashMap.put(Integer.valueOf(i), result);
            } else {
                result = null;
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are fetched only after setContentView, since findViewById searches the inflated
        // layout.
        setContentView(R.layout.activity_printneedle);
        ((DinTextView) findCachedView(cn.nornefen.yunsung.R.id.head_title)).setText("局域网打印机");
        ((RecyclerView) findCachedView(cn.nornefen.yunsung.R.id.printNeedle_rv)).setLayoutManager(new LinearLayoutManager(getContext(), 1, false));

        // The explicit component sends the intent to that single activity in a separately
        // installed app, instead of letting the system pick a handler.
        ComponentName componentName = new ComponentName("com.dynamixsoftware.printershare", "com.dynamixsoftware.printershare.ActivityPrintDocuments");
        Intent sendData = new Intent();
        sendData.setComponent(componentName);
        sendData.setAction(Intent.ACTION_VIEW);
        sendData.setDataAndType(Uri.parse(""), "text/plain");
        startActivity(sendData);
    }
}
