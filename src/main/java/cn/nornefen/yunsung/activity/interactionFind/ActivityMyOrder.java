/*
 * Order screen with four header labels, an indicator line split into four segments, and a
 * ViewPager of four list fragments. onCreate sets the title and attaches click listeners, each
 * built with this activity and an index. It then wires the pager with a page-change listener and
 * the adapter. Views come through findCachedView, which stores each found view in viewCache by id
 * so repeated lookups skip findViewById.
 */
package cn.nornefen.yunsung.activity.interactionFind;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.FragmentAtyBase2;
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter;
import cn.nornefen.yunsung.views.DinTextView;
import cn.nornefen.yunsung.views.MyIndicatorLine;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ui.EntityClickListener;
import app.ui.GoodsListFragment;
import ui.MyOrderClickListener;
import ui.RangePopupDismissListener;

public final class ActivityMyOrder extends FragmentAtyBase2 {

    public static final int INITIAL_TAB = 0;
    public int selectedTab;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        setStatusBarLightMode(this, true);
        setStatusBarColor(this, R.color.colorHead);

        DinTextView actTvTitle = (DinTextView) findCachedView(R.id.head_title);
        actTvTitle.setText("我的订单");
        AppCompatImageView actImgBack = (AppCompatImageView) findCachedView(R.id.head_back);
        actImgBack.setOnClickListener(new MyOrderClickListener(this, 0));

        MyIndicatorLine actIndicator = (MyIndicatorLine) findCachedView(R.id.yo_indicator);
        // Four segments match the four headers and four pages; invalidate makes the line redraw
        // with the new count.
        actIndicator.segmentCount = 4;
        actIndicator.invalidate();

        TextView actH1 = (TextView) findCachedView(R.id.yo_h1);
        TextView actH2 = (TextView) findCachedView(R.id.yo_h2);
        TextView actH3 = (TextView) findCachedView(R.id.yo_h3);
        TextView actH4 = (TextView) findCachedView(R.id.yo_h4);

        // Headers 1–4 get indexes 0, 1, 1, 2 spread across two listener classes, so the index
        // differs from header position. Changing a header means checking which class and index it
        // uses.
        actH1.setOnClickListener(new EntityClickListener(this, 0));
        actH2.setOnClickListener(new MyOrderClickListener(this, 1));
        actH3.setOnClickListener(new EntityClickListener(this, 1));
        actH4.setOnClickListener(new MyOrderClickListener(this, 2));

        ((ViewPager) findCachedView(R.id.yo_vp)).setOffscreenPageLimit(4);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new GoodsListFragment());
        fragments.add(new GoodsListFragment());
        fragments.add(new GoodsListFragment());
        fragments.add(new GoodsListFragment());
        FragmentListAdapter pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        ((ViewPager) findCachedView(R.id.yo_vp)).addOnPageChangeListener(new RangePopupDismissListener(this));
        ((ViewPager) findCachedView(R.id.yo_vp)).setAdapter(pagerAdapter);
    }

    public final LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final View findCachedView(int i) {
        // Only found views are cached; a missing id yields null and is looked up again next time.
        View view = (View)this.viewCache.get(i);
        View v = view;
        if (view == null) {
            v = this.findViewById(i);
            if (v != null) {
                this.viewCache.put(i,  v);
                return v;
            }
            v = null;
        }

        return v;
    }

}
