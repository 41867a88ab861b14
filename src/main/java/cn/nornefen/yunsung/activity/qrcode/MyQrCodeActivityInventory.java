/*
 * Shows a camera barcode scanner above a list of the inventory entries held in the shared
 * ScanData.inventoryList, with a header giving the item count passed in by the launching intent.
 * onCreate builds the list, configures a ScanCaptureManager from the intent extras and registers
 * three broadcast receivers. The lifecycle methods then drive that manager: onResume resumes the
 * camera and inactivity timer, onPause stops them, and onDestroy clears the handler and
 * unregisters the receivers. Broadcasts from elsewhere close the screen, restart it with a new
 * count, or rebind the list after the shared data changes.
 */
package cn.nornefen.yunsung.activity.qrcode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.shared.common.ConfirmCallback;
import app.core.shared.common.ScanData;
import app.core.shared.ui.callback.ScanCallback;
import app.core.shared.ui.listener.OnItemDeleteListener;
import app.core.shared.ui.scan.ScanCaptureManager;
import app.core.shared.ui.scan.ScanListAdapter;
import app.core.shared.ui.scan.ScanTimeoutRunnable;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityBase3;
import cn.nornefen.yunsung.views.MyApplication;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.util.TipDialogs;

/**
 * 盘点二维码扫描器
 */
public class MyQrCodeActivityInventory extends ActivityBase3 implements DecoratedBarcodeView.TorchListener {

    /**
     * Assigned in onCreate; onPause, onResume, onDestroy and onSaveInstanceState all dereference
     * it, so they rely on onCreate having run first.
     */
    public ScanCaptureManager captureManager;
    public DecoratedBarcodeView barcodeView;
    public BroadcastReceiver castFinishReceiver;
    public BroadcastReceiver inventoryReceiver;
    public BroadcastReceiver refreshReceiver;
    /**
     * dataFlag and castValue come from the "data" and "cast" extras, go to the capture manager,
     * and are forwarded unchanged when inventoryReceiver relaunches this screen.
     */
    public Boolean dataFlag = false;
    public String castValue = "";
    /**
     * Set only by castFinishReceiver, just before the screen closes.
     */
    public boolean castFinished;
    /**
     * Read from the "num" extra, defaulting to 0, and replaced by the count carried in a
     * "MyQrCodeInventory" broadcast.
     */
    public int itemCount = 0;

    public RecyclerView recyclerView;
    public ScanListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setStatusBarColor(this, R.color.colorTrans);
        setStatusBarDarkMode((Activity)this, true);
        MyApplication myApplication = (MyApplication) getApplicationContext();
        findViewById(R.id.qrCode_rvView).setVisibility(View.VISIBLE);
        Intent intent_get = getIntent();
        intent_get.getBundleExtra("good");
        // For example, an extra num=12 gives the header text "盘点列表总数量：12".
        itemCount = intent_get.getIntExtra("num", 0);
        ((TextView)findViewById(R.id.qrCode_num)).setText(String.format("盘点列表总数量：%d", itemCount));

        findViewById(R.id.qrCode_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.qrCode_rv);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Each delete asks for confirmation first; only onConfirm changes data, and cancel leaves
        // the list untouched.
        adapter = new ScanListAdapter(context, new OnItemDeleteListener() {
            @Override
            public void onDelete(final int position) {
                TipDialogs.showConfirmCancel(context, "确认删除?", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removes from the static shared list, not an adapter copy, so
                                // every reader of ScanData.inventoryList sees the deletion;
                                // position is the index captured when delete was tapped.
                                ScanData.inventoryList.remove(position);
                                adapter.setData(ScanData.inventoryList);
                                adapter.adapterHelper.refresh();
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        // The list is bound to the shared data and scrolled to its last index so the most recent
        // entry is visible on open.
        adapter.setData(ScanData.inventoryList);
        adapter.adapterHelper.refresh();
        recyclerView.scrollToPosition(adapter.getItemCount()-1);

        dataFlag = intent_get.getBooleanExtra("data", false);
        castValue = intent_get.getStringExtra("cast");

        barcodeView = (DecoratedBarcodeView) this.findViewById(R.id.decoratedBarcodeView);

        // The callback passed here is an empty ScanCallback, and decodeSingle at the end of
        // onCreate hands this same callback to the scanner.
        ScanCaptureManager capture = new ScanCaptureManager(this, barcodeView, dataFlag, castValue, new ScanCallback() {});

        captureManager = capture;
        capture.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A saved lock from a previous instance wins over recomputing it; -1 means no lock has
        // been chosen yet.
        if (savedInstanceState != null) {
            capture.orientationLock = savedInstanceState.getInt("SAVED_ORIENTATION_LOCK", -1);
        }
        if (intent_get != null) {
            // Orientation is locked unless the caller explicitly passes false for this extra.
            if (intent_get.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true)) {
                if (capture.orientationLock == -1) {
                    // lock to the orientation the screen currently has
                    int rotation = capture.activity.getWindowManager().getDefaultDisplay().getRotation();
                    int orientation = capture.activity.getResources().getConfiguration().orientation;
                    int lock;
                    // Configuration orientation 2 is landscape and 1 is portrait. Landscape at
                    // rotation 0 or 1 locks to 0 (landscape), otherwise 8 (reverse landscape);
                    // portrait at rotation 0 or 3 locks to 1 (portrait), otherwise 9 (reverse
                    // portrait); any other orientation locks to 0.
                    if (orientation == 2) {
                        if (rotation != 0 && rotation != 1) {
                            lock = 8;
                        } else {
                            lock = 0;
                        }
                    } else if (orientation == 1) {
                        lock = rotation != 0 && rotation != 3 ? 9 : 1;
                    } else {
                        lock = 0;
                    }
                    capture.orientationLock = lock;
                }
                capture.activity.setRequestedOrientation(capture.orientationLock);
            }
            // Scanner settings embedded in the intent are applied only when the activity was
            // started with the ZXing scan action.
            if ("com.google.zxing.client.android.SCAN".equals(intent_get.getAction())) {
                capture.barcodeView.initializeFromIntent(intent_get);
            }
            if (!intent_get.getBooleanExtra("BEEP_ENABLED", true)) {
                capture.beepManager.setBeepEnabled(false);
            }
            // The timeout is a delay in milliseconds on the manager's handler; onDestroy removes
            // it if it has not fired.
            if (intent_get.hasExtra("TIMEOUT")) {
                ScanTimeoutRunnable timeoutRunnable = new ScanTimeoutRunnable(capture);
                capture.handler.postDelayed(timeoutRunnable, intent_get.getLongExtra("TIMEOUT", 0L));
            }
            if (intent_get.getBooleanExtra("BARCODE_IMAGE_ENABLED", false)) {
                capture.barcodeImageEnabled = true;
            }
        }
        capture.barcodeView.decodeSingle(capture.callback);

        barcodeView.setTorchListener(this);

        // Closes the scanner through the same back path, so the exit animation is kept.
        castFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                castFinished = true;
                onBackPressed();
            }
        };

        // Restarts this activity with the same data and cast values plus the new count, then
        // finishes the current instance, so onCreate rebuilds the header, list and scanner from
        // scratch.
        inventoryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                itemCount = intent.getIntExtra("num", 0);
                Intent intent1 = new Intent(context, MyQrCodeActivityInventory.class);

                intent1.putExtra("data", dataFlag);
                intent1.putExtra("cast", castValue);
                intent1.putExtra("num", itemCount);
                startActivity(intent1);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                finish();
            }
        };
        // Rebinds the adapter to the shared list after another component has changed it.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adapter.setData(ScanData.inventoryList);
                adapter.adapterHelper.refresh();
            }
        };

        // Each receiver registered here is unregistered in onDestroy; the actions are plain string
        // names matched by these filters.
        registerReceiver(castFinishReceiver, new IntentFilter("castFinish"));
        registerReceiver(inventoryReceiver, new IntentFilter("MyQrCodeInventory"));
        registerReceiver(refreshReceiver, new IntentFilter("refreshList"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marking the manager destroyed and emptying its handler keeps a pending timeout or
        // message from acting after the activity is gone.
        captureManager.destroyed = true;
        captureManager.inactivityTimer.cancel();
        captureManager.handler.removeCallbacksAndMessages(null);
        if (castFinishReceiver != null) {
            unregisterReceiver(castFinishReceiver);
        }
        if (inventoryReceiver != null) {
            unregisterReceiver(inventoryReceiver);
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the inactivity timer and camera so they are not running while the screen is
        // hidden; onResume restarts both.
        captureManager.inactivityTimer.cancel();
        captureManager.barcodeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // From API 23 the camera needs a runtime grant, and 0 is PERMISSION_GRANTED; if it is not
        // granted, the camera stays paused but the inactivity timer still starts.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(captureManager.activity, "android.permission.CAMERA") == 0) {
                captureManager.barcodeView.resume();
            } else if (!captureManager.askedPermission) {
                // ask for the camera only once
                ActivityCompat.requestPermissions(captureManager.activity, new String[]{"android.permission.CAMERA"}, ScanCaptureManager.CAMERA_PERMISSION_REQ_CODE);
                captureManager.askedPermission = true;
            }
        } else {
            captureManager.barcodeView.resume();
        }
        captureManager.inactivityTimer.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both save overloads store the lock so a recreated activity restores the same orientation
        // in onCreate.
        outState.putInt("SAVED_ORIENTATION_LOCK", captureManager.orientationLock);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SAVED_ORIENTATION_LOCK", captureManager.orientationLock);
    }

    /**
     * Torch callbacks are required by TorchListener but need no handling here.
     */
    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    @Override
    public void onBackPressed() {
        // finish comes before overridePendingTransition so the custom zoom-in and push-bottom-out
        // animation applies to this exit.
        finish();
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the barcode view first, and the default handling runs only when the
        // view does not consume them.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
