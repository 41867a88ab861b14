package cn.nornefen.yunsung.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {
	public MyExpandableListView(Context context) {
		super(context);
	}
	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height with a huge size makes the list measure every row, so it can sit
		// unscrolled in a row of a scrolling list. The >> 2 keeps the size clear of the
		// MeasureSpec mode bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST));
	}

}
