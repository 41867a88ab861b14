/*
 * Shows a two-wheel picker. The left wheel lists the keys of a map passed in the "data" extra, and
 * the right wheel lists the entries stored under the chosen key. onCreate converts the map, fills
 * the left wheel and calls updateCities. After that, each change of the left wheel calls
 * updateCities again, which rebuilds the right wheel and resets both current names. The buttons
 * and the back key finish the activity with result code 2, carrying either the chosen names or
 * empty strings.
 */
package cn.nornefen.yunsung.activity.collectionflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import adapters.StringWheelAdapter;
import listener.WheelChangeListener;

public class SelectAccountType extends Activity implements View.OnClickListener, WheelChangeListener {

    public SelectAccountType activity;
    public WheelView mViewProvince;
    public WheelView mViewCity;
    public String[] mProvinceDatas;
    /**
     * Keyed by left-wheel label; each value is the array shown on the right wheel for that label.
     */
    public HashMap<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * Starting value only: it must be a key of the passed map, and updateCities overwrites it with
     * the label under the left wheel.
     */
    public String mCurrentProviceName = "人工支出";
    public String mCurrentCityName = "全部";

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean z = true;
        boolean hideInputForce = false;
        // Only a press runs the keyboard check; other actions take the window-then-onTouchEvent
        // path below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final View v = getCurrentFocus();
            if (v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
                // The keyboard is hidden when the press lands outside the focused EditText's
                // rectangle in the window. For example, a field at (20,100) sized 300x50 spans x
                // 20–320 and y 100–150, so a press at (400,120) leaves z true and closes the
                // keyboard.
                if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                    z = false;
                }
                hideInputForce = z;
            }
            if (hideInputForce) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pro_city_area);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This call replaces the mode set just above, so the window opens with the soft keyboard
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        activity = SelectAccountType.this;
        this.findViewById(R.id.cancle).setOnClickListener(this);
        this.findViewById(R.id.complete).setOnClickListener(this);
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        //把下拉滚轮的地区下拉选择框隐藏了
        findViewById(R.id.id_district).setVisibility(View.GONE);
        // 添加change事件
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // Precondition: the caller must put a HashMap<String, ArrayList<String>> under "data".
        // Each list is copied into a String array for the wheel adapter.
        HashMap<String, ArrayList<String>> hashMap = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("data");
        mCitisDatasMap = new HashMap<>();
        for (Map.Entry<String, ArrayList<String>> entry : hashMap.entrySet()) {
            ArrayList<String> list = entry.getValue();
            String[] stockArr = new String[list.size()];
            stockArr = list.toArray(stockArr);
            mCitisDatasMap.put(entry.getKey(), stockArr);
        }
        // Left-wheel order follows HashMap key iteration, not the order in which the caller built
        // the map.
        mProvinceDatas = mCitisDatasMap.keySet().toArray(new String[mCitisDatasMap.keySet().size()]);
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // The map must hold "人工支出" with at least one entry. Otherwise this throws
        // NullPointerException, or indexes past an empty array.
        mCurrentCityName = Objects.requireNonNull(cities)[0];
        // 设置可见条目数量
        mViewProvince.setViewAdapter(new StringWheelAdapter<>(activity, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        updateCities();
    }

    @Override
    public final void onChanged(WheelView wheel, int oldValue) {
        // Only the left wheel triggers a rebuild of the right wheel.
        if (wheel == mViewProvince) {
            updateCities();
        }
    }

    public final void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // A missing or empty list becomes one blank entry, so the right wheel never gets an empty
        // adapter and the index read below stays within the array.
        if (cities == null || cities.length == 0) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new StringWheelAdapter<>(this, cities));
        // Resets the right wheel to its first entry before reading its name back.
        mViewCity.setCurrentItem(0);
        int pCity = mViewCity.getCurrentItem();
        mCurrentCityName = cities[pCity];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel returns empty strings under the same result code 2 as complete, so the caller
            // tells the two apart by the empty names.
            case R.id.cancle:
                Intent intent = new Intent();
                intent.putExtra("province", "");
                intent.putExtra("city", "");
                setResult(2, intent);
                finish();
                break;

            case R.id.complete:
                Intent intent2 = new Intent();
                intent2.putExtra("province", mCurrentProviceName);
                intent2.putExtra("city", mCurrentCityName);
                setResult(2, intent2);
                finish();
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) acts like cancel and also sends an empty "area";
        // held-key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("province", "");
            intent.putExtra("city", "");
            intent.putExtra("area", "");
            setResult(2, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the window to the full display width while keeping its current height.
        getWindow().setLayout(dm.widthPixels, getWindow().getAttributes().height);
    }

}
