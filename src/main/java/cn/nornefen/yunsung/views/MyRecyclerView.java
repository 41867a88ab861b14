/*
 * RecyclerView measured with a huge AT_MOST height, so its content, not the parent, bounds its
 * height; the width spec passes through.
 */
package cn.nornefen.yunsung.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
	public MyRecyclerView(Context context) {
		super(context);
	}
	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void onMeasure(int widthSpec, int heightSpec) {
		// Integer.MAX_VALUE >> 2 fits in the 30 size bits that a MeasureSpec leaves beside its
		// mode bits.
		super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
