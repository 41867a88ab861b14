/*
 * Bluetooth print setup screen: it lists paired devices, lets the user tick one, and either sends
 * a test print over a socket or asks the server to print a bill. onResume reloads the paired list
 * from PairedDeviceStore and keeps the current pick by device; PrinterItemClickListener writes
 * selectedIndex, and getView reads it to tick the matching row. A test connect passes from
 * startPrint to connectDevice in the base class, and printTicket writes the text for type 1,
 * reporting failures through the PrinterSender handler. With printType 1, leaving the screen also
 * broadcasts and finishes the stacked activities.
 */
package cn.nornefen.yunsung.activity.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornefen.eyunshang.R;

import app.labelprint.BackClickListener;
import app.labelprint.PairedDeviceStore;
import app.labelprint.PrintCallback;
import app.labelprint.PrinterSender;

import app.util.AppState;
import app.widget.ActivityStack;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class PrinterSettingActivity extends BasePrintActivity implements View.OnClickListener {


    /**
     * Read from the "data" extra with default 0; the value 1 makes the bill request send t=1 and
     * makes back close every activity in ActivityStack.
     */
    public int printType = 0;
    public String printId;
    /**
     * Index into deviceAdapter of the ticked device, or -1 when none is ticked; onResume remaps it
     * each time the list is rebuilt.
     */
    public int selectedIndex = -1;
    /**
     * Written to the socket after the two control bytes in printTicket; it starts out empty.
     */
    public String printText = "";
    public ListView deviceList;
    public Button gotoSettingButton;
    public Button testConnectButton;
    public Button printButton;
    public DeviceListAdapter deviceAdapter;
    /**
     * Receives message 1 whenever a print attempt fails.
     */
    public PrinterSender handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views created during setup use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_setting);
        setStatusBarDarkIcon(this, true);
        setStatusBarColor(this, R.color.colorHead);
        printType = getIntent().getIntExtra("data", 0);
        // getStringExtra yields null when no "id" extra was supplied.
        printId = getIntent().getStringExtra("id");
        initView();
    }

    /**
     * Must run after setContentView: wires back, row taps and the three buttons to this activity's
     * onClick, then creates the adapter and the handler.
     */
    private void initView() {
        deviceList = (ListView) findViewById(R.id.lv_paired_devices);
        gotoSettingButton = (Button) findViewById(R.id.btn_goto_setting);
        testConnectButton = (Button) findViewById(R.id.btn_test_conntect);
        printButton = (Button) findViewById(R.id.btn_print);

        findViewById(R.id.saleG_back).setOnClickListener(new BackClickListener(this));
        deviceList.setOnItemClickListener(new PrinterItemClickListener(this));
        gotoSettingButton.setOnClickListener(this);
        testConnectButton.setOnClickListener(this);
        printButton.setOnClickListener(this);

        deviceAdapter = new DeviceListAdapter(this);
        deviceList.setAdapter(deviceAdapter);
        handler = new PrinterSender(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<BluetoothDevice> pairedDeviceList = PairedDeviceStore.getPairedDevices();
        // The ticked device is captured before clear() empties the adapter, then found again in
        // the new list by equals; for example a pick at index 2 that now sits first becomes 0, and
        // a device no longer paired becomes -1.
        BluetoothDevice selected = selectedIndex >= 0 && selectedIndex < deviceAdapter.getCount()
                ? deviceAdapter.getItem(selectedIndex) : null;
        deviceAdapter.clear();
        selectedIndex = selected != null ? pairedDeviceList.indexOf(selected) : -1;
        deviceAdapter.addAll(pairedDeviceList);
        // The label invites pairing more devices when any are paired, and otherwise prompts the
        // user to go to the settings.
        if (pairedDeviceList.size() > 0)
            gotoSettingButton.setText("配对更多设备");
        else
            gotoSettingButton.setText("还未配对打印机，去设置");
    }

    @Override
    public void printTicket(BluetoothSocket mmSocket, int cType) {
        // Only type 1 is handled; any other type returns without writing anything.
        switch (cType) {
            case 1:
                try {
                    if (mmSocket != null && mmSocket.getOutputStream() != null) {
                        OutputStream mmOutStream = mmSocket.getOutputStream();
                        // Text is encoded as GBK, and the two control bytes are written and
                        // flushed before printText follows.
                        OutputStreamWriter mmOutWriter = new OutputStreamWriter(mmOutStream, "GBK");
                        mmOutWriter.write(0x1b);
                        mmOutWriter.write(0x40);
                        mmOutWriter.flush();
                        mmOutWriter.write(printText);
                        mmOutWriter.flush();
                        // After a successful write, the screen closes through onBackPressed, which
                        // in the sale flow also finishes the activity stack.
                        onBackPressed();
                    } else {
                        // A null socket or stream is reported the same way as a thrown exception:
                        // message 1 to the handler.
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With printType 1, a "refeshSaleMoney" broadcast goes out and every activity from
        // ActivityStack is finished before the normal back handling runs.
        if (printType == 1) {
            sendBroadcast(new Intent("refeshSaleMoney"));
            for (Activity a : ActivityStack.getActivities()) {
                a.finish();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_setting:
                // Opens the system Bluetooth settings; onResume rebuilds the paired list when the
                // user comes back.
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            case R.id.btn_test_conntect:
                // A test connect uses type 1, the one type printTicket handles.
                startPrint(1);
                break;
            case R.id.btn_print:
                // The bill print posts id and t to the URL from AppState, and xUtils delivers the
                // reply to PrintCallback; t is "1" for printType 1 and "0" otherwise, while id is
                // sent the same way in both branches.
                RequestParams mParams = new RequestParams(AppState.INSTANCE.getPrintBillUrl());
                String t = "0";
                if (printType == 1) {
                    mParams.addBodyParameter("id", "" + printId);
                    t = "1";
                } else {
                    mParams.addBodyParameter("id", "" + printId);
                    t = "0";
                }
                mParams.addBodyParameter("t", t);
                x.http().post(mParams, new PrintCallback(this));
                break;
        }
    }

    /**
     * Requires a prior selection and shows a "no printing device chosen" toast without one; a null
     * item skips the connect without any message.
     */
    public final void startPrint(int CTYPE) {
        if (selectedIndex >= 0) {
            BluetoothDevice device = deviceAdapter.getItem(selectedIndex);
            if (device != null) {
                connectDevice(CTYPE, device);
            }
        } else {
            Toast.makeText(this, "还未选择打印设备", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built with resource id 0 because getView inflates item_bluetooth_device itself and never
     * uses the base adapter's layout.
     */
    public final class DeviceListAdapter extends ArrayAdapter<BluetoothDevice> {

        public DeviceListAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BluetoothDevice device = getItem(position);
            // Reuses convertView when the list offers a recycled row and inflates a new one only
            // when it does not.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_bluetooth_device, parent, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.tv_device_name);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_device);
            name.setText(device.getName());
            // The tick follows selectedIndex, so changing the selection needs notifyDataSetChanged
            // to redraw, as PrinterItemClickListener does.
            checkBox.setChecked(position == selectedIndex);
            return convertView;
        }
    }

}
