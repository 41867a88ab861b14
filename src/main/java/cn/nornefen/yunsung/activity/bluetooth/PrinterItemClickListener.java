/*
 * Records the tapped row of the printer setting device list as selectedIndex and redraws the list
 * so only that row's checkbox shows as ticked.
 */
package cn.nornefen.yunsung.activity.bluetooth;

import android.view.View;
import android.widget.AdapterView;

/**
 * PrinterSettingActivity deviceList 的点击监听器
 */
public final class PrinterItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedIndex = position;
        // Without this refresh, the checkboxes would keep showing the previous selection, because
        // getView reads selectedIndex only when rows are drawn.
        activity.deviceAdapter.notifyDataSetChanged();
    }

    public final PrinterSettingActivity activity;

    public PrinterItemClickListener(PrinterSettingActivity activity) {
        this.activity = activity;
    }
}
