/*
 * Two-page swipe screen with a back control and two header tabs over a ViewPager holding two
 * fragments. Views are looked up through findCachedView, which keeps each found view in viewCache
 * so later lookups skip findViewById. The header highlight is set by selectTab, which onCreate
 * calls for page 0. The page-change and click listeners are each given this activity.
 */
package cn.nornefen.yunsung.activity.interactionFind;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.activity.FragmentAtyBase2;
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter;
import cn.nornefen.yunsung.views.DinTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ui.DialogUtils;
import ui.InteractionFindClickListener;
import ui.InteractionFindPageChangeListener;
import unnamed.ClickListener;

public final class ActivityInteractionFind extends FragmentAtyBase2 {

    public static final int INITIAL_TAB = 0;
    public FragmentListAdapter pagerAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactionfind);
        setStatusBarLightMode(this, true);
        setStatusBarColor(this, R.color.colorHead);

        AppCompatImageView actImgBack = (AppCompatImageView) findCachedView(R.id.interactionFind_back);
        actImgBack.setOnClickListener(new InteractionFindClickListener(this, 0));

        DinTextView actTv1 = (DinTextView) findCachedView(R.id.interactionFind_t1);
        DinTextView actTv2 = (DinTextView) findCachedView(R.id.interactionFind_t2);
        actTv1.setOnClickListener(new ClickListener(21, this));
        actTv2.setOnClickListener(new InteractionFindClickListener(this, 1));

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new DialogUtils());
        fragments.add(new DialogUtils());

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        ((ViewPager) findCachedView(R.id.interactionFind_vp)).setAdapter(pagerAdapter);
        ((ViewPager) findCachedView(R.id.interactionFind_vp)).setOffscreenPageLimit(2);
        ((ViewPager) findCachedView(R.id.interactionFind_vp)).addOnPageChangeListener(new InteractionFindPageChangeListener(this));
        // Marks the first header selected up front, because adding a page-change listener does not
        // report the starting page.
        selectTab(0);
    }

    /**
     * Marks at most one header selected: t1 when currentItem is INITIAL_TAB (0), t2 when it is 1.
     * Any other value clears both.
     */
    public final void selectTab(int currentItem) {
        ((DinTextView) ActivityInteractionFind.this.findCachedView(R.id.interactionFind_t1)).setSelected(currentItem == INITIAL_TAB);
        ((DinTextView) ActivityInteractionFind.this.findCachedView(R.id.interactionFind_t2)).setSelected(currentItem == 1);
    }

    public final LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final View findCachedView(int i) {
        // Only non-null results are cached, keyed by the boxed view id. An id absent from the
        // layout returns null and is searched again on every call.
        View view = (View)this.viewCache.get(i);
        View v = view;
        if (view == null) {
            v = this.findViewById(i);
            if (v != null) {
                this.viewCache.put(i, v);
                return v;
            }
            v = null;
        }

        return v;
    }
}
