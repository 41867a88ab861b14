/*
 * Shows a pageable, searchable list of members so the user can pick one and add them to a member
 * group. onCreate wires the views and the search, refresh and item listeners, then loads page 0.
 * loadVips posts the company, token, group, range, page and search text to the member list URL.
 * Page 0 replaces the adapter's items and later pages append to them. reloadVips and fetchVips are
 * static entry points that other classes can call with this activity. addMemberToGroup posts the
 * chosen member to the add-to-group URL and passes the reply to AddVipCallback.
 */
package cn.nornefen.yunsung.activity.whole.wholesale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.R$id;
import cn.nornefen.yunsung.activity.ActivityBase3;
import cn.nornefen.yunsung.entity.GoodsGroup;
import cn.nornefen.yunsung.entity.StoreEntity;
import cn.nornefen.yunsung.entity.StoreSetting;
import cn.nornefen.yunsung.entity.TempVip;
import cn.nornefen.yunsung.entity.User;
import cn.nornefen.yunsung.entity.VipEntity;
import cn.nornefen.yunsung.entity.VipRange;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import app.main.common.ui.activity.vip.AddVipCallback;
import app.main.common.ui.activity.vip.SearchTextWatcher;
import app.main.common.ui.activity.vip.RefreshListener;
import app.main.common.ui.activity.vip.VipItemListener;
import app.main.common.ui.adapter.VipAdapter;
import app.util.ToastUtils;
import app.util.AppState;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import unnamed.ButtonClickListener;

public final class ActivitySelectVip extends ActivityBase3 {

    /**
     * Holds the rows shown in select_group_rv; loadVips reads and fills its items list.
     */
    public VipAdapter adapter;
    /**
     * Maps a view id to the View found for it, so repeated lookups skip findViewById.
     */
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pl);
        initStatusBar(this, true);
        setColor(this, R.color.colorWhite);

        // The close button and the search button below share ButtonClickListener and are told
        // apart by the first argument (0 or 1).
        _$_findCachedViewById(R$id.sp_close).setOnClickListener(new ButtonClickListener(0, this));
        TextView select_group_title = (TextView) _$_findCachedViewById(R$id.select_group_title);
        select_group_title.setText("请选择会员");

        TextView item_search_sure = (TextView) _$_findCachedViewById(R$id.item_search_sure);
        item_search_sure.setEnabled(true);
        ((TextView) _$_findCachedViewById(R$id.item_search_sure)).setOnClickListener(new ButtonClickListener(1, this));
        ((EditText) _$_findCachedViewById(R$id.item_search_et)).addTextChangedListener(new SearchTextWatcher(this));

        RecyclerView select_group_rv = (RecyclerView) _$_findCachedViewById(R$id.select_group_rv);
        select_group_rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        PullToRefreshLayout select_group_pl = (PullToRefreshLayout) _$_findCachedViewById(R$id.select_group_pl);
        // setEnabled and setClickable are each called on a fresh lookup of select_group_pl, but
        // the view cache returns the same view both times.
        select_group_pl.setEnabled(true);
        PullToRefreshLayout select_group_pl2 = (PullToRefreshLayout) _$_findCachedViewById(R$id.select_group_pl);
        select_group_pl2.setClickable(true);
        ((PullToRefreshLayout) _$_findCachedViewById(R$id.select_group_pl)).setRefreshListener(new RefreshListener(this));
        // VipItemListener receives this activity, so a row tap can act on it.
        adapter = new VipAdapter(getContext(), new VipItemListener(this));
        RecyclerView select_group_rv2 = (RecyclerView) _$_findCachedViewById(R$id.select_group_rv);
        select_group_rv2.setAdapter(adapter);

        // Starting at page 0 makes the first response replace the adapter's items instead of
        // appending to them.
        pageIndex = 0;
        loadVips(false, false, true);
    }

    /**
     * Resets to page 0 before loading, so the result replaces the current list; with isWait false
     * the request shows no loading dialog.
     */
    public static final void reloadVips(ActivitySelectVip vip, boolean isWait) {
        vip.pageIndex = 0;
        vip.loadVips(false, false, isWait);
    }

    /**
     * Leaves pageIndex as it is, so the caller must set the page before a load-more call.
     */
    public static final void fetchVips(ActivitySelectVip vip, boolean isRefresh, boolean isLoadMore, boolean isWait) {
        vip.loadVips(isRefresh, isLoadMore, isWait);
    }

    public final void loadVips(final boolean isRefresh, final boolean isLoadMore, final boolean isWait) {
        // A loading dialog is shown only when isWait is set; onFinished dismisses it under the
        // same flag.
        if(isWait) showLoading(false);

        StoreEntity store = new StoreEntity();
        VipRange vipRange = new VipRange();
        GoodsGroup memberGroup = new GoodsGroup();

        // Only a non-company user gets store and group values from AppState; for a company user
        // memberGroup keeps its new, unset id.
        if (!AppState.currentUser.isCompany()) {
            store.setId(AppState.currentUser.getStore());
            store.setStname(AppState.currentUser.getStname());
            StoreSetting setting = AppState.storeSetting;
            memberGroup.setId(setting.getMembergroup());
            setting = AppState.storeSetting;
            memberGroup.setGname(setting.getMembergname());
        }

        // The URL comes from AppState, and the session's company and token go in the body with the
        // filters.
        RequestParams params = new RequestParams(AppState.INSTANCE.getVipListUrl());
        User user = AppState.currentUser;
        params.addBodyParameter("com",      String.valueOf(user.getCompany()));
        user = AppState.currentUser;
        params.addBodyParameter("tkn",      user.getToken());

        String str = null;
        Integer str2 = memberGroup.getId();
        // Only an id of exactly -1 becomes an empty string. Any other value, including null, goes
        // through String.valueOf; a null id short-circuits before it is unboxed.
        if(str2 == null || memberGroup.getId() != -1) {
            str = String.valueOf(memberGroup.getId());
        } else {
            str = "";
        }
        params.addBodyParameter("mgid", str);
        String str3 = null;
        Integer rangeI = vipRange.getId();
        // Uses the same -1 rule as mgid, applied to the freshly built VipRange.
        if(rangeI == null || vipRange.getId() != -1) {
            str3 = String.valueOf(vipRange.getId());
        } else {
            str3 = "";
        }
        params.addBodyParameter("ms",       str3);
        // The page index and page size are sent as p and r; ot is fixed at "2".
        params.addBodyParameter("p",        String.valueOf(pageIndex));
        params.addBodyParameter("r",        String.valueOf(pageSize));
        params.addBodyParameter("ot",       "2");
        EditText item_search_et = (EditText) _$_findCachedViewById(R$id.item_search_et);
        // The current search text is sent as key, so an empty box requests the unfiltered list.
        params.addBodyParameter("key",      item_search_et.getText().toString());

        x.http().post(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if(result.getBoolean("success")) {
                        String data = result.getString("data");
                        ArrayList<VipEntity> vips =
                                AppState.gson
                                        .fromJson(data, TempVip.class)
                                        .getMember();
                        // pageIndex is read when the response arrives, not when it was sent, so it
                        // decides whether the list is replaced or extended.
                        if(pageIndex == 0) {
                            VipAdapter vipAdapter = adapter;
                            vipAdapter.setItems(vips);
                        } else {
                            VipAdapter vipAdapter = adapter;

                            final ArrayList<VipEntity> vips1 = vipAdapter.items;

                            // Appends directly to the adapter's own list, so the
                            // notifyDataSetChanged call below is needed to redraw it.
                            vips1.addAll(vips);
                        }
                        RecyclerView.Adapter vipAdapter = adapter;

                        vipAdapter.notifyDataSetChanged();
                        EditText searchEt = (EditText) _$_findCachedViewById(R$id.item_search_et);
                        TextView select_group_empTv = (TextView) _$_findCachedViewById(R$id.select_group_empTv);
                        View select_group_add = _$_findCachedViewById(R$id.select_group_add);
                        // The empty-state text depends on the search box: with no text it reads as
                        // no members yet, otherwise as no search results. The add view is hidden
                        // in both cases.
                        if(TextUtils.isEmpty(searchEt.getText().toString())) {
                            select_group_empTv.setText("还没有会员哦~");
                            select_group_add.setVisibility(View.GONE);
                        } else {
                            select_group_add.setVisibility(View.GONE);
                            select_group_empTv.setText("没有搜索到会员~");
                        }
                        View select_group_emp = _$_findCachedViewById(R$id.select_group_emp);
                        // The empty view is visible only when the adapter holds zero items after
                        // this response.
                        select_group_emp.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
                    } else if(!result.getBoolean("success")) {
                        String msg = result.getString("msg");
                        showMessage(msg);
                    }
                } catch (Throwable e) {
                    // A JSONException from getBoolean or getString is checked; sneakyThrow
                    // rethrows it unwrapped from a method that cannot declare it.
                    throw ActivitySelectVip.<RuntimeException>sneakyThrow(e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // hasNetWrongView decides whether a failure shows the in-layout network error
                // panel or a toast.
                if (hasNetWrongView) {
                    RelativeLayout itemNetWrong_view = (RelativeLayout) _$_findCachedViewById(R$id.itemNetWrong_view);
                    itemNetWrong_view.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.netWrong), 2);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Only one completion action runs, in the order isWait, then isRefresh, then
                // isLoadMore. For example, isWait=true with isRefresh=true dismisses the dialog
                // but never calls finishRefresh.
                if(isWait) {
                    dismissLoading();
                } else if(isRefresh) {
                    //  刷新
                    ((PullToRefreshLayout) _$_findCachedViewById(R$id.select_group_pl)).finishRefresh();
                } else if(isLoadMore) {
                    //  加载更多
                    ((PullToRefreshLayout) _$_findCachedViewById(R$id.select_group_pl)).finishLoadMore();
                }
            }
        });
    }

    // Rethrows any throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the throwable passes through
        // unchanged; the declared return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Sends the member's account together with the store setting's member group id; any UI update
     * after the request is left to AddVipCallback.
     */
    public static final void addMemberToGroup(ActivitySelectVip vip, VipEntity sel_vip) {
        vip.showLoading(false);
        RequestParams params = new RequestParams(AppState.INSTANCE.getAddVipToGroupUrl());
        User user = AppState.currentUser;
        params.addBodyParameter("com",      String.valueOf(user.getCompany()));
        user = AppState.currentUser;
        params.addBodyParameter("tkn",      user.getToken());
        params.addBodyParameter("acc",      sel_vip.getAccount());
        StoreSetting storeSetting = AppState.storeSetting;
        params.addBodyParameter("mgid",     String.valueOf(storeSetting.getMembergroup()));

        x.http().post(params, new AddVipCallback(vip));
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish() so the close uses the zoomin and push_bottom_out animations
        // instead of the default one.
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out);
    }

    @Override
    public View _$_findCachedViewById(int i) {
        // The map is created on first use, not when the activity is built.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        // A missing view is stored as null, and because get then returns null, later calls search
        // for it again.
        this._$_findViewCache.put(i, findViewById);
        return findViewById;
    }

}
