/*
 * Sets up a vertical RecyclerView list whose measured height comes from measuring every item once
 * and adding up the results. onMeasure loops over the items and calls measureChild for each one.
 * measureChild takes the item view from the recycler, measures it, writes its size plus margins
 * into the shared measuredSize array and then recycles the view.
 */
package cn.nornefen.yunsung.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SyLinearLayoutManager extends LinearLayoutManager {

   /**
    * Reused for every item: slot 0 holds the width plus left and right margins, slot 1 the height
    * plus top and bottom margins, and each measureChild call overwrites both.
    */
   public final int[] measuredSize = new int[2];

   public final void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
      View view = recycler.getViewForPosition(position);
      if (view != null) {
         RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
         view.measure(widthSpec, ViewGroup.getChildMeasureSpec(heightSpec, this.getPaddingBottom() + this.getPaddingTop(), layoutParams.height));
         measuredDimension[0] = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
         measuredDimension[1] = view.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;
         recycler.recycleView(view);
      }
   }

   public SyLinearLayoutManager(Context context) {
      // Orientation 1 is vertical, and false means the layout is not reversed.
      super(context, 1, false);
   }

   @Override
   public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      super.onLayoutChildren(recycler, state);
   }

   // Measures every item so the height wraps its children unless the height spec is exact.
   @Override
   public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
      View.MeasureSpec.getMode(widthSpec);
      int heightMode = View.MeasureSpec.getMode(heightSpec);
      View.MeasureSpec.getSize(widthSpec);
      int heightSize = View.MeasureSpec.getSize(heightSpec);
      int height = 0;

      for (int position = 0; position < this.getItemCount(); position++) {
         try {
            // Height spec mode 0 is UNSPECIFIED, so each item is measured at the height it asks
            // for. If an IndexOutOfBoundsException is caught, measuredSize still holds the
            // previous item's size, and that size is counted again.
            this.measureChild(recycler, position, widthSpec, View.MeasureSpec.makeMeasureSpec(position, 0), this.measuredSize);
         } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
         }

         if (this.getOrientation() == 0) {
            int width = this.measuredSize[0];
            if (position == 0) {
               // With horizontal orientation, only the first item's height is used.
               height = this.measuredSize[1];
            }
         } else {
            // In the vertical case heights add up: items of 40, 50 and 60 pixels give 150.
            height += this.measuredSize[1];
            if (position == 0) {
               int width = this.measuredSize[0];
            }
         }
      }

      // 1073741824 is MeasureSpec.EXACTLY. In any other mode the summed height is used even when
      // it exceeds the spec size, so an AT_MOST of 100 with 150 pixels of items yields 150.
      this.setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), heightMode != 1073741824 ? height : heightSize);
   }
}
