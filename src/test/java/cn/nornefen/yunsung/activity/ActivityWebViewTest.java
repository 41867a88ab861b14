package cn.nornefen.yunsung.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import androidx.viewpager.widget.ViewPager;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

/** J19: a banner with a link opens full screen (ActivityAdDetails) and its "show" button opens the link in ActivityWebView. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWebViewTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void aLinkedBannerOpensItsPage() throws Exception {
        JsonObject promo = new JsonObject();
        promo.addProperty("id", 2);
        promo.addProperty("image", "");
        promo.addProperty("title", "双十二活动");
        promo.addProperty("link", server.getBaseUrl() + "/promo.html");
        promo.addProperty("mtype", "2");
        // Clearing the media table first leaves this banner as the only slide, so the title search
        // in the pager can match nothing else.
        server.getDb().table("media").clear();
        server.getDb().table("media").add(promo);
        Activity home = AppRun.home();
        AppRun.see(home, "双十二活动");
        AppRun.click((ViewPager) home.findViewById(R.id.home_vp), "双十二活动");
        Activity details = AppRun.next(home, 1000);
        assertEquals("ActivityAdDetails", details.getClass().getSimpleName());
        View show = details.findViewById(R.id.show);
        // The show button must be visible for a banner that carries a link.
        assertEquals(View.VISIBLE, show.getVisibility());
        AppRun.tap(show);
        Activity web = AppRun.next(details, 1000);
        assertEquals(ActivityWebView.class, web.getClass());
        // The shadow records the URL given to the web view; the assertion reads it rather than any
        // fetched page.
        assertEquals(server.getBaseUrl() + "/promo.html", shadowOf((WebView) web.findViewById(R.id.web_web)).getLastLoadedUrl());
    }
}
