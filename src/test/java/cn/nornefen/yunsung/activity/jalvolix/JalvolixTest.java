package cn.nornefen.yunsung.activity.jalvolix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J25 smart push (slow sellers page), J26 best and slow sellers, J27 sales ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JalvolixTest {
    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    @Test
    public void salesRankingListsTodaysSoldGoods() throws Exception {
        Activity top = AppRun.menu(AppRun.home(), "321");
        assertEquals("ActivitySaleTop", top.getClass().getSimpleName());
        AppRun.see(top, "圆领短袖T恤");
        AppRun.see(top, "198.00");
    }

    @Test
    public void bestSellersListTheSoldGoods() throws Exception {
        Activity best = AppRun.menu(AppRun.home(), "358");
        assertEquals("ActivityBestSailing", best.getClass().getSimpleName());
        AppRun.see(best, "圆领短袖T恤");
    }

    @Test
    public void smartPushShowsUnsoldGoodsAsSlowSellers() throws Exception {
        Activity push = AppRun.menu(AppRun.home(), "587");
        assertEquals("ActivityAutoRecommend", push.getClass().getSimpleName());
        push.findViewById(R.id.acm_unsaleable).performClick();
        AppRun.see(push, "YS2001(下装)"); // 休闲长裤, never sold
    }
}
