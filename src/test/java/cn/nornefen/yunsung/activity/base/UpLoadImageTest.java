/*
 * A Robolectric test of the goods-picture upload screen. It searches the goods by code, picks the
 * row, and waits for the code to appear in the detail field. It then answers the gallery request
 * with a small JPEG it wrote itself and confirms the upload. The test ends by polling the stub
 * server's commodity row until its image field is no longer empty.
 */
package cn.nornefen.yunsung.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J16 upload a goods picture (568): find the goods by code, pick a photo from the gallery, upload it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class UpLoadImageTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    @Test
    public void pickAGoodsAndUploadAPhotoFromTheGallery() throws Exception {
        Activity upload = AppRun.menu(AppRun.home(), "568");
        ((EditText) upload.findViewById(R.id.item_search_et)).setText("YS1001");
        AppRun.see(upload, "圆领短袖T恤");
        AppRun.click(upload.findViewById(R.id.upload_rv), "YS1001");
        // Picking the row fills the code field asynchronously, so the test waits for it.
        AppRun.await(() -> "YS1001".equals(((TextView) upload.findViewById(R.id.upload_commCode)).getText().toString()), 5000);
        // the gallery answers with a photo
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        // A real 40×30 JPEG is written to the app's cache directory, so the file URI handed back
        // can be decoded as an image.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppRun.tap(upload.findViewById(R.id.upload_img));
        ShadowLooper.idleMainLooper();
        AppRun.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_photo_album));
        ShadowLooper.idleMainLooper();
        // Robolectric records the started intent instead of launching a gallery, so the test reads
        // it and checks that it asks for content.
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's answer is delivered to the screen as a successful result carrying the
        // photo's file URI.
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppRun.await(() -> upload.findViewById(R.id.upload_sure).isEnabled(), 5000);
        AppRun.tap(upload.findViewById(R.id.upload_sure));
        // The upload gets up to 10000 ms. The image field of commodity 1 stays empty until the
        // server has stored the upload.
        AppRun.await(() -> !server.getDb().byId("commodity", "1").get("image").getAsString().isEmpty(), 10000);
        assertFalse(server.getDb().byId("commodity", "1").get("image").getAsString().isEmpty());
    }
}
