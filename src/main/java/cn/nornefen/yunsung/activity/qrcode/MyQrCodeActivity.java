/*
 * Runs a camera barcode scan screen built on a DecoratedBarcodeView and a CaptureManager that
 * share the view, handler, timer and orientation lock. onCreate copies launch extras (data flag,
 * cast text, orientation lock, beep, timeout, image capture) into the manager. It then starts a
 * single decode with the manager's callback and registers a receiver that closes the screen on a
 * "castFinish" broadcast. The lifecycle methods pass pause, resume and destroy on to the manager's
 * view, inactivity timer and handler. The orientation lock is saved so that a recreated activity
 * keeps the same lock.
 */
package cn.nornefen.yunsung.activity.qrcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;

import app.qrcode.CaptureManager;
import app.qrcode.TimeoutTask;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityBase3;
import cn.nornefen.yunsung.views.MyApplication;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import graphics.ColorUtil;

import scan.ScanCallback;

import androidx.core.app.ActivityCompat;

public class MyQrCodeActivity extends ActivityBase3 implements DecoratedBarcodeView.TorchListener {

    /**
     * dataFlag and cast come from the launch intent and go into the CaptureManager constructor;
     * castFinished turns true only when the castFinish broadcast closes the screen.
     */
    public Boolean dataFlag = false;
    public String cast = "";
    public CaptureManager captureManager;
    public DecoratedBarcodeView barcodeView;
    public BroadcastReceiver finishReceiver;
    public boolean castFinished = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_qr_code);
        this.setStatusBarColor(this, R.color.colorTrans);
        this.setStatusBarDarkIcon(this, true);
        MyApplication myApp = (MyApplication)this.getApplicationContext();
        this.findViewById(R.id.qrCode_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MyQrCodeActivity.this.onBackPressed();
            }
        });

        // A missing "data" extra gives false, and a missing "cast" extra leaves cast null.
        this.dataFlag = Boolean.valueOf(this.getIntent().getBooleanExtra("data", false));
        this.cast = this.getIntent().getStringExtra("cast");
        this.barcodeView = (DecoratedBarcodeView)this.findViewById(R.id.decoratedBarcodeView);
        // The manager must be built after barcodeView is found, since it receives the view, and
        // before the code below reads its orientationLock, beepManager, handler and callback.
        this.captureManager = new CaptureManager(this, this.barcodeView, dataFlag, cast);
        Intent intent = this.getIntent();
        // Flag 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the display on
        // while scanning.
        this.getWindow().addFlags(128);
        // A lock saved by an earlier instance is restored first, so the block below skips
        // recomputing it and only runs while the value is still -1.
        if(savedInstanceState != null) {
            this.captureManager.orientationLock = savedInstanceState.getInt("SAVED_ORIENTATION_LOCK", -1);
        }

        if(intent != null) {
            // Locking is the default when the extra is absent.
            if(intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true)) {
                if(this.captureManager.orientationLock == -1) {
                    int rotation = this.getWindowManager().getDefaultDisplay().getRotation();

                    // the current orientation is reused to hold the requested orientation to lock to
                    int orientation = this.getResources().getConfiguration().orientation;
                    // The results are ActivityInfo screen orientations: 0 landscape, 8 reverse
                    // landscape, 1 portrait, 9 reverse portrait. For example, a landscape
                    // configuration at ROTATION_270 locks to 8, and a portrait one at ROTATION_180
                    // locks to 9.
                    if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                            orientation = 0;
                        }
                        else {
                            orientation = 8;
                        }
                    }
                    else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if(rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_270) {
                            orientation = 0x9;
                        }
                        else {
                            orientation = 0x1;
                        }
                    }
                    else {
                        // Any configuration that is neither landscape nor portrait falls back to
                        // landscape.
                        orientation = 0;
                    }

                    this.captureManager.orientationLock = orientation;
                }

                this.setRequestedOrientation(this.captureManager.orientationLock);
            }

            // Only the standard ZXing scan action lets the view configure itself from the intent's
            // extras.
            if("com.google.zxing.client.android.SCAN".equals(intent.getAction())) {
                this.barcodeView.initializeFromIntent(intent);
            }

            if(!intent.getBooleanExtra("BEEP_ENABLED", true)) {
                this.captureManager.beepManager.setBeepEnabled(false);
            }

            // The delay is in milliseconds. The task sits on the manager's handler, so onDestroy's
            // removeCallbacksAndMessages also drops a pending timeout.
            if(intent.hasExtra("TIMEOUT")) {
                TimeoutTask timeoutTask = new TimeoutTask(this.captureManager);
                Handler handler = this.captureManager.handler;
                handler.postDelayed(timeoutTask, intent.getLongExtra("TIMEOUT", 0L));
            }

            if(intent.getBooleanExtra("BARCODE_IMAGE_ENABLED", false)) {
                this.captureManager.barcodeImageEnabled = true;
            }
        }

        // decodeSingle only arms the view with the callback; frames arrive once onResume resumes
        // the camera view.
        CaptureManager manager = this.captureManager;
        ScanCallback callback = manager.callback;
        manager.barcodeView.decodeSingle(callback);
        this.barcodeView.setTorchListener(this);
        // The receiver sets castFinished before closing, and it closes through onBackPressed so
        // the exit animation matches the close button's.
        this.finishReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("castFinish")) {
                    MyQrCodeActivity.this.castFinished = true;
                    MyQrCodeActivity.this.onBackPressed();
                }
            }
        };
        // Registered for the activity's whole life and unregistered in onDestroy.
        this.registerReceiver(this.finishReceiver, new IntentFilter("castFinish"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CaptureManager manager = this.captureManager;
        // The manager is marked destroyed, its timer stopped, and every pending handler message
        // removed, since a null token matches all of them.
        manager.destroyed = true;
        manager.inactivityTimer.cancel();
        manager.handler.removeCallbacksAndMessages(null);

        if(this.finishReceiver != null) {
            this.unregisterReceiver(this.finishReceiver);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        CaptureManager manager = this.captureManager;
        manager.inactivityTimer.cancel();
        manager.barcodeView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        CaptureManager manager = this.captureManager;
        DecoratedBarcodeView view = manager.barcodeView;
        // On API 23 and above the camera permission is checked at runtime, where 0 is
        // PERMISSION_GRANTED. If it is denied, the request (code 250) is made only once per
        // manager and the view stays paused. The inactivity timer starts in every case.
        boolean granted = Build.VERSION.SDK_INT >= 23 ? ColorUtil.checkSelfPermission(manager.activity, "android.permission.CAMERA") == 0 : true;
        if(android.os.Build.VERSION.SDK_INT >= 23) {
            if(granted) {
                view.resume();
            }
            else if(!manager.permissionRequested) {
                ActivityCompat.requestPermissions(manager.activity, new String[]{"android.permission.CAMERA"}, 250);
                manager.permissionRequested = true;
            }
        }
        else {
            view.resume();
        }

        manager.inactivityTimer.start();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both overloads write the same key that onCreate reads back.
        outState.putInt("SAVED_ORIENTATION_LOCK", this.captureManager.orientationLock);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("SAVED_ORIENTATION_LOCK", this.captureManager.orientationLock);
    }

    /**
     * Torch callbacks do nothing; the activity is registered as listener only to satisfy the
     * interface.
     */
    @Override
    public final void onTorchOn() {
    }

    @Override
    public final void onTorchOff() {
    }

    @Override
    public final void onBackPressed() {
        this.finish();
        this.overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the barcode view first, and only keys it does not handle reach the default
        // handling.
        return this.barcodeView.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }
}
