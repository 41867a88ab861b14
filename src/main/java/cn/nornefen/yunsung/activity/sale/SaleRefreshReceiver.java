/*
 * Handles the "saleRefresh" broadcast by resetting the fragment's mode to 0 and reloading its
 * data. For sale type 1, the activity's selected tab decides what reloads: tab 0 reloads the sale
 * params and tab 1 the goods list. Otherwise the "p" extra must pair with the fragment's query
 * type (0→3, 1→2, 2→1, 3→-1, 4→5, 5→6) before the sale params reload.
 */
package cn.nornefen.yunsung.activity.sale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sale.listeners.SaleFragment;

import unnamed.CommonUtils;

public final class SaleRefreshReceiver extends BroadcastReceiver {

    public final SaleFragment fragment;
    public final ActivitySale activity;

    public SaleRefreshReceiver(SaleFragment fragment, ActivitySale activity) {
        super();
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int matches = 0;
        if(!CommonUtils.isIntentAction(intent, "saleRefresh")) {
            return;
        }

        // A missing "p" extra reads as 0, which matches only query type 3.
        int position = intent.getIntExtra("p", 0);
        // The mode is reset before any check, so this happens even when nothing reloads.
        this.fragment.setMode(0);
        if(this.fragment.getSaleType() == 1) {
            // Any tab other than 0 or 1 reloads nothing.
            switch(this.activity.getSelectedTab()) {
                case 0: {
                    this.fragment.loadSaleParams();
                    break;
                }
                case 1: {
                    this.fragment.loadGoodsList(false, false);
                    break;
                }
            }
            return;
        }
        else {
            // only reload when the refreshed page matches this fragment's query type
            if((position == 0 && this.fragment.getQueryType() == 3) || (position == 1 && this.fragment.getQueryType() == 2) || (position == 2 && this.fragment.getQueryType() == 1) || (position == 3 && this.fragment.getQueryType() == -1) || (position == 4 && this.fragment.getQueryType() == 5) || (position == 5 && this.fragment.getQueryType() == 6)) {
                matches = 1;
            }

            if(matches == 0) {
                return;
            }
        }
        this.fragment.loadSaleParams();
    }
}
