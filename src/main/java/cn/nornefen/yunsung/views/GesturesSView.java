/*
 * Draws a fixed 3x3 grid of small grey dots and paints larger yellow dots over the cells named by
 * a digit string, as a static preview of a pattern. setChecked fills the shared selected list from
 * the string and invalidates. onDraw then recomputes the spacing from the current height and maps
 * each digit to its cell.
 */
package cn.nornefen.yunsung.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class GesturesSView extends View {
	public final int dotRadius = 5;
	public int dotGap = 10;
	public Paint paint;
	public final ArrayList selected = new ArrayList();
	public GesturesSView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	public GesturesSView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	public GesturesSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight()-dotRadius/2;
		// The gap is derived from the height on every draw, so any value assigned to dotGap
		// earlier is replaced. For example, height 200 gives a gap of 50 and a cell step of 60,
		// and mepX then puts the middle column at width/2.
		dotGap = height/4;
		int mepX = width/2-dotGap-2*dotRadius;
		int mepY = height/2-dotGap-2*dotRadius;
		canvas.drawColor(Color.parseColor("#FFFFFF"));
		
		paint.setColor(Color.parseColor("#D5DBE8"));
		for (int i=0; i<3; i++){
			for (int j=0; j<3; j++){
				canvas.drawCircle(mepX+i*(2*dotRadius+dotGap), dotRadius+mepY+j*(2*dotRadius+dotGap), dotRadius-1, paint);
			}
		}
		if (selected!=null && selected.size()>0){
			paint.setColor(Color.parseColor("#ffcc00"));
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			for (int i=0; i<selected .size(); i++){
				float x;
				float y;
				// Digits 1-3 take the top row, 4-6 the middle row and 7-9 the bottom row. The
				// column is the digit minus the row's first digit, so 5 lands in column 1 of row
				// 1.
				if ((int)selected.get(i)<=3) {
					x = mepX+((int)selected.get(i)-1)*(2*dotRadius+dotGap);
					y = dotRadius+mepY;
					
				} else if ((int)selected.get(i)<=6 && (int)selected.get(i)>3) {
					x = mepX+((int)selected.get(i)-4)*(2*dotRadius+dotGap);
					y = dotRadius+mepY+1*(2*dotRadius+dotGap);
					
				} else if ((int)selected.get(i)>6) {
					x = mepX+((int)selected.get(i)-7)*(2*dotRadius+dotGap);
					y = dotRadius+mepY+2*(2*dotRadius+dotGap);
					
				} else {
					continue;
				}
				canvas.drawCircle(x, y, dotRadius, paint);
			}
		}
	}
	
	
	/**
	 * 设置选中的点
	 */
	public void setChecked(String pwd){
		selected.clear();
        for (int i = 0; i < pwd.length(); i++) {
		   char piece = pwd.charAt(i);
		   // Each character must be a decimal digit or Integer.parseInt throws
		   // NumberFormatException; an empty string just clears the dots.
		   selected.add(Integer.parseInt(""+piece));
		}
		invalidate();
	}
}
