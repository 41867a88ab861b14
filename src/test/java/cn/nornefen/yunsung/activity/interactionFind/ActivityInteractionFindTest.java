/*
 * Checks that tapping the headers 发现 and 互动 moves the interaction-and-discovery screen's ViewPager
 * to page 1 and back to 0. The screen is opened through PrinterHelper.tool from the home screen's
 * tool list, and the main looper is idled after each click so the page change has run before
 * getCurrentItem is read.
 */
package cn.nornefen.yunsung.activity.interactionFind;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import androidx.viewpager.widget.ViewPager;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import cn.nornefen.yunsung.PrinterHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J20 interaction and discovery (-646): two pages switched by their headers 互动 and 发现. */
@RunWith(RobolectricTestRunner.class)
public class ActivityInteractionFindTest {

    @Before
    public void serve() throws Exception {
        AppRun.serve();
    }

    @Test
    public void theHeadersSwitchThePages() throws Exception {
        Activity find = PrinterHelper.tool(AppRun.home(), "互动与发现"); // -646 stands only in the Home tab's tools
        ViewPager pages = find.findViewById(R.id.interactionFind_vp);
        AppRun.click(find, "发现");
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages.getCurrentItem());
        AppRun.click(find, "互动");
        ShadowLooper.idleMainLooper();
        assertEquals(0, pages.getCurrentItem());
    }
}
