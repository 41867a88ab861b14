/*
 * Shows a single text field filled from the string extra "data", along with a confirm view and a
 * background view, and gives each of them its own listener. onCreate sets the keyboard to pan
 * mode, loads the layout, stretches the main layout to the display size and focuses the field with
 * the cursor at the end. It then starts a 500 ms timer task and a soft keyboard listener. All view
 * lookups go through findCachedView.
 */
package cn.nornefen.yunsung.tools;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.ActivityBase3;

import app.clickhandler.SwitchClickListener;
import app.sale.listeners.DispatchClickListener;
import app.ui.DefaultClickListener;

import app.util.DialogEtCallback;
import app.util.DialogEtDelayTask;
import sharing.DialogEtEditorListener;

import java.util.LinkedHashMap;
import java.util.Timer;

public final class AtyDialogEt extends ActivityBase3 {

   public static final int DEFAULT_FLAG = 0;
   /**
    * Keyed by the boxed view id; it holds only views that were found, so an id with no view is
    * searched again on every call.
    */
   public final LinkedHashMap viewCache = new LinkedHashMap();

   @Override
   public final View findCachedView(int id) {
      LinkedHashMap cache = this.viewCache;
      View view = (View)cache.get(id);
      if (view == null) {
         View cached = this.findViewById(id);
         if (cached != null) {
            cache.put(id, cached);
            view = cached;
         } else {
            view = null;
         }
      }

      return view;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      int wFlag = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
      window.setSoftInputMode(wFlag);
      this.setContentView(R.layout.aty_dg_et);

      String stringExtra = this.getIntent().getStringExtra("data");
      // A missing extra becomes empty text, so setSelection below receives 0.
      if (stringExtra == null) {
         stringExtra = "";
      }

      int viewDgEt = cn.nornefen.yunsung.R.id.dg_et;
      EditText editText = (EditText)this.findCachedView(viewDgEt);
      editText.setText(stringExtra);
      editText = (EditText)this.findCachedView(viewDgEt);
      int length = stringExtra.length();
      // Places the cursor after the last character; for "abc" the length 3 puts it at the end.
      editText.setSelection(length);
      RelativeLayout main = (RelativeLayout)this.findCachedView(cn.nornefen.yunsung.R.id.main);
      FrameLayout.LayoutParams params;
      // Width and height come from the display metrics, so the main layout fills the screen
      // whatever size its XML gives.
      params = new FrameLayout.LayoutParams(this.getDisplayMetrics().widthPixels, this.getDisplayMetrics().heightPixels);
      main.setLayoutParams(params);
      editText = (EditText)this.findCachedView(viewDgEt);
      editText.setOnClickListener(new DefaultClickListener(5));
      editText = (EditText)this.findCachedView(viewDgEt);
      editText.requestFocus();
      editText = (EditText)this.findCachedView(viewDgEt);
      editText.setOnEditorActionListener(new DialogEtEditorListener(0, this));
      int viewDgSure = cn.nornefen.yunsung.R.id.dg_sure;
      TextView sureView = (TextView)this.findCachedView(viewDgSure);
      sureView.setOnClickListener(new DispatchClickListener(26, this));
      View background = this.findCachedView(cn.nornefen.yunsung.R.id.dg_bg);
      background.setOnClickListener(new SwitchClickListener(27, this));
      (new Timer()).schedule(new DialogEtDelayTask(this), 500L);
      this.setSoftKeyBoardListener(new DialogEtCallback(this));
   }

   /**
    * A public no-argument constructor, which Android needs in order to create the activity.
    */
   public AtyDialogEt() {
   }
}
