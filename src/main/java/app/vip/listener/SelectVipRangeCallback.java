package app.vip.listener;

import android.content.Intent;

import cn.nornefen.yunsung.activity.adapter.SelectGroupAdapter2;
import cn.nornefen.yunsung.activity.vip.ActivitySelectVipRange;
import cn.nornefen.yunsung.entity.VipRange;

import app.refresh.ItemClickListener;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;

/**
 * Serves both as the list refresh callback and as the group picker; choosing a group returns it to
 * the caller.
 */
public final class SelectVipRangeCallback implements ItemClickListener, BaseRefreshListener, SelectGroupAdapter2.OnGroupSelectListener {
    public final ActivitySelectVipRange range;

    public SelectVipRangeCallback(ActivitySelectVipRange range) {
        this.range = range;
    }

    @Override
    public void refresh() {
        // The page is not reset here, unlike the other step callbacks.
        range.loadRanges(true, false);
    }

    @Override
    public void select(VipRange parameter) {
        Intent intent = new Intent();
        intent.putExtra("data", parameter);
        // Result code 1 differs from RESULT_OK (-1), so the caller has to test for 1.
        range.setResult(1, intent);
        // The result has to be set before leaving, or the caller gets nothing back.
        range.onBackPressed();
    }

    @Override
    public void loadMore() {
        // 空方法
    }

    // app.refresh.ItemClickListener is a Kotlin interface: its default bodies are not Java defaults,
    // so a Java class spells them out (same meaning: refresh/loadMore above do the work).
    @Override
    public void onResetPage() {
    }

    @Override
    public void onNextPage() {
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }
}
