/*
 * Lets the user draw a gesture over a 3x3 dot grid and turns the touched dots into a digit string.
 * In setup mode, a gesture of four or more dots becomes the stored pattern and switches the view
 * to verify mode. In verify mode, a gesture that differs from the stored pattern is shown in red.
 * onTouchEvent collects dots into selected and, on release, sets the resetPwd and resetPassword
 * flags and posts a delayed message. mHandler then clears the gesture, and onDraw chooses colours
 * and the trailing line from the two flags.
 */
package cn.nornefen.yunsung.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.nornefen.yunsung.entity.Item;

import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class MyView extends View {
	/** 九个点的坐标 */
	public final Item[][] dots = new Item[3][3];
	/** 选中点序列 */
	public final ArrayList<Item> selected = new ArrayList();
	public Paint mPaint;
	public int size;
	public String mPattern;
	/**
	 * This is the last touch position, the loose end of the line drawn from the latest selected
	 * dot while a gesture is in progress.
	 */
	public float cuX;
	public float cuY;
	public boolean[][] checked = new boolean[3][3];

	/** 是否已有密码（校验模式） */
	public boolean resetPwd = false;
	/** 手势已结束，等待重置 */
	public boolean resetPassword = false;

	/**
	 * Runs on the looper of the thread that built the view, after the 300 ms delay. what 1 clears
	 * the gesture in the current mode, and what 2 also switches to verify mode. Any other value
	 * leaves everything untouched.
	 */
	public final Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public final boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					selected.clear();
					resetPassword = false;
					checked = new boolean[3][3];
					break;
				case 2:
					resetPwd = true;
					selected.clear();
					resetPassword = false;
					checked = new boolean[3][3];
					break;
				default:
					return false;
			}
			invalidate();
			return false;
		}
	});

	/**
	 * The listener gets the digit string of every release that selected at least one dot, before
	 * the view decides between setup and verify.
	 */
	public PatternListener mListener;

	/**
	 * 设置已有密码
	 */
	public void settingPwd(String pattern){
		// pattern should be non-null, since a verify gesture compares the next drawing with
		// mPattern.equals.
		this.mPattern = pattern;
		resetPwd = true;
	}

	public interface PatternListener {
		void onPatternComplete(String pattern);
	}


	public MyView(Context context) {
		super(context);
		initDots();

	}

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDots();
	}
	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDots();
	}

	/**
	 * 初始化点
	 */
	public final void initDots() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// The context must be an Activity or the cast below throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		if (heightPixels > widthPixels){
			size = widthPixels;
		} else {
			size = heightPixels;
		}
		int unit = size/480;
		// Sizes derive from size, the shorter screen side: with size 1080, bodyUnit is 135, the
		// outer radius 90 and the inner radius 30.
		int bodyUnit = size/8;
		int radius = bodyUnit*2/3;
		int inRadius = radius/3;
		// Rows sit at y = bodyUnit*(1+2i) and columns at x = 2*bodyUnit*(1+j); for size 1080 that
		// gives y 135, 405, 675 and x 270, 540, 810.
		for (int i = 0; i < dots.length; i++) {
			int y = bodyUnit+2*i*bodyUnit;
			for (int j = 0; j < dots[i].length; j++) {
				int x = bodyUnit+2*j*bodyUnit+bodyUnit;
				// Dots are numbered 1 to 9 row by row, so the top-left dot is 1 and the centre dot
				// is 5.
				dots[i][j] = new Item(radius, x, y, inRadius, false, i*3+j+1);
				checked[i][j] = false;
			}
		}
	}


	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Only move events pick dots; the down event itself selects none.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < dots.length; i++) {
				for (int j = 0; j < dots[i].length; j++) {
					float mX = dots[i][j].getOutX();
					float mY = dots[i][j].getOutY();
					// A dot is hit when the finger, truncated to whole pixels, is closer to its
					// centre than getOutR.
					if (dots[i][j].getOutR() > Math.hypot((int) event.getX() - mX, (int) event.getY() - mY)) {
						// A selected dot is never added again, so each dot appears at most once in
						// the pattern.
						if (!selected.contains(dots[i][j])) {
							checked[i][j] = true;
							dots[i][j].setChecked(true);
							selected.add(dots[i][j]);
						} else {
							checked[i][j] = false;
						}
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// msg.what stays 0 unless a branch below sets it, so an empty gesture or a matching
			// verify gesture keeps its selection when the handler runs.
			Message msg = new Message();
			if (selected.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i=0; i<selected.size(); i++){
					sb.append(""+selected.get(i).getNumber());
				}
				if (mListener!=null){
					mListener.onPatternComplete(sb.toString());
				}
				// In setup mode resetPassword is always set. A gesture of four or more dots is
				// stored in mPattern and what 2 later switches to verify mode. Shorter gestures
				// are cleared with what 1.
				if (!resetPwd) {
					int count = selected.size();
					resetPassword = true;
					resetPwd = false;
					if (count >= 4) {
						mPattern = sb.toString();
						msg.what = 2;
					} else {
						msg.what = 1;
					}
				} else {
					// In verify mode a mismatch sets resetPassword so the next draw shows it in
					// red, then what 1 clears it.
					if (!resetPassword){
						if (!mPattern.equals(sb.toString())) {
							resetPassword = true;
							invalidate();
							msg.what = 1;
						}
					}
				}
			}
			//落点绘制300毫秒之后消失，然后立即重置点
			mHandler.sendMessageDelayed(msg, 300);
		}
		cuX = event.getX();
		cuY = event.getY();
		invalidate();
		return true;
	}

	/**
	 * 重置点
	 */
	public final void reset() {
		mPattern = "";
		resetPwd = false;
		resetPassword = false;
		selected.clear();
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int padding = 3;
		canvas.drawColor(Color.parseColor("#FFFFFF"));
		mPaint.setColor(Color.parseColor("#D5DBE8"));
		for (int i = 0; i < dots.length; i++) {
			for (int j = 0; j < dots[i].length; j++) {
				canvas.drawCircle(dots[i][j].getOutX(), dots[i][j].getOutY(), dots[i][j].getInR(), mPaint);
			}
		}

		// The flags choose the look. Neither set means setup in progress, and both set means a
		// failed verify drawn in red. Only resetPassword means a finished setup gesture with no
		// trailing line, and only resetPwd means verify in progress.
		if (!resetPwd && !resetPassword){
			Path mPath = new Path();
			mPaint.setColor(Color.parseColor("#ffcc00"));
			mPaint.setStrokeWidth(padding);
			mPaint.setStyle(Paint.Style.STROKE);

			if (selected.size() >= 2) {
				mPath.moveTo(selected.get(0).getOutX(), selected.get(0).getOutY());
				for (int i = 1; i < selected.size(); i++) {
					mPath.lineTo(selected.get(i).getOutX(), selected.get(i).getOutY());
				}
			}
			canvas.drawPath(mPath, mPaint);

			if (selected.size() > 0) {
				mPaint.setColor(Color.parseColor("#ffcc00"));
				canvas.drawLine(selected.get(selected.size() - 1).getOutX(), selected.get(selected.size() - 1).getOutY(), cuX, cuY, mPaint);
			}

			mPaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < selected.size(); i++) {
				mPaint.setColor(Color.parseColor("#ffcc00"));
				// Each selected dot is drawn as a ring: a filled circle of radius getOutR, a white
				// circle padding pixels smaller on top, then the inner dot of radius getInR.
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getOutR(), mPaint);

				mPaint.setColor(Color.parseColor("#FFFFFF"));
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getOutR() - padding, mPaint);

				mPaint.setColor(Color.parseColor("#ffcc00"));
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getInR(), mPaint);
			}
		}else if (resetPwd && resetPassword){
			Path mPath = new Path();
			mPaint.setStrokeWidth(padding);
			mPaint.setColor(Color.parseColor("#D93639"));
			mPaint.setStyle(Paint.Style.STROKE);
			if (selected.size() >= 2) {
				mPath.moveTo(selected.get(0).getOutX(), selected.get(0).getOutY());
				for (int i = 1; i < selected.size(); i++) {
					mPath.lineTo(selected.get(i).getOutX(), selected.get(i).getOutY());
				}
			}
			canvas.drawPath(mPath, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < selected.size(); i++) {
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getOutR(), mPaint);

				mPaint.setColor(Color.parseColor("#FFFFFF"));
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getOutR() - padding, mPaint);

				mPaint.setColor(Color.parseColor("#FF3959"));
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getInR(), mPaint);
			}
			// This is cleared while drawing, so the red look lasts until the next redraw, which
			// then uses the verify-in-progress branch until the handler clears the gesture.
			resetPassword = false;
		}else if (!resetPwd && resetPassword){
			Path mPath = new Path();
			mPaint.setColor(Color.parseColor("#ffcc00"));
			mPaint.setStrokeWidth(padding);
			mPaint.setStrokeWidth(padding);
			mPaint.setStyle(Paint.Style.STROKE);

			if (selected.size() >= 2) {
				mPath.moveTo(selected.get(0).getOutX(), selected.get(0).getOutY());
				for (int i = 1; i < selected.size(); i++) {
					mPath.lineTo(selected.get(i).getOutX(), selected.get(i).getOutY());
				}
			}
			canvas.drawPath(mPath, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < selected.size(); i++) {
				mPaint.setColor(Color.parseColor("#ffcc00"));
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getOutR(), mPaint);

				mPaint.setColor(Color.parseColor("#FFFFFF"));
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getOutR() - padding, mPaint);

				mPaint.setColor(Color.parseColor("#ffcc00"));
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getInR(), mPaint);
			}
		}else if (resetPwd && !resetPassword){
			Path mPath = new Path();
			mPaint.setColor(Color.parseColor("#ffcc00"));
			mPaint.setStrokeWidth(padding);
			mPaint.setStyle(Paint.Style.STROKE);
			if (selected.size() >= 2) {
				mPath.moveTo(selected.get(0).getOutX(), selected.get(0).getOutY());
				for (int i = 1; i < selected.size(); i++) {
					mPath.lineTo(selected.get(i).getOutX(), selected.get(i).getOutY());
				}
			}
			canvas.drawPath(mPath, mPaint);
			if (selected.size() > 0) {
				mPaint.setStrokeWidth(padding);
				canvas.drawLine(selected.get(selected.size() - 1).getOutX(), selected.get(selected.size() - 1).getOutY(), cuX, cuY, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < selected.size(); i++) {
				mPaint.setColor(Color.parseColor("#ffcc00"));
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getOutR(), mPaint);

				mPaint.setColor(Color.parseColor("#FFFFFF"));
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getOutR() - padding, mPaint);

				mPaint.setColor(Color.parseColor("#ffcc00"));
				canvas.drawCircle(selected.get(i).getOutX(), selected.get(i).getOutY(), selected.get(i).getInR(), mPaint);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Forces the view to a square of size pixels, the shorter screen side, whatever the layout
		// asked for.
		lp.height = lp.width = size;
		setLayoutParams(lp);
	}
}
