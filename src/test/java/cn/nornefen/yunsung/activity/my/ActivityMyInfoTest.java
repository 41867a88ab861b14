/*
 * Robolectric tests for the Me tab and the profile screen against a stub server. `profile()` opens
 * Me, checks the user's name and store, and then opens the profile. The avatar test picks the
 * album entry from the photo popup. It answers the recorded pick request with a generated PNG,
 * then waits first for the stub's user row and then for `AppState`'s current user to carry the
 * uploaded path. The nickname test edits the name on its own screen and checks it on the server
 * and back on the profile.
 */
package cn.nornefen.yunsung.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import app.util.AppState;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.AppRun;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import stubs.server.StubServer;

/** J10 the Me tab, J11 editing the profile: an avatar picked from the album is uploaded, and the nickname. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyInfoTest {
    private StubServer server;

    @Before
    public void serve() throws Exception {
        server = AppRun.serve();
    }

    private Activity profile() throws Exception {
        Activity home = AppRun.home();
        AppRun.tap(home.findViewById(R.id.home_b3));
        AppRun.see(home, "管理员");
        AppRun.see(home, "云商示范服饰");
        AppRun.tap(home.findViewById(R.id.my_info));
        Activity info = AppRun.next(home, 1000);
        assertEquals(ActivityMyInfo.class, info.getClass());
        return info;
    }

    @Test
    public void anAlbumPhotoBecomesTheUploadedAvatar() throws Exception {
        ActivityMyInfo info = (ActivityMyInfo) profile();
        // Storage and camera permissions are granted on the application before the photo tap, so
        // the album path is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.tap(info.findViewById(R.id.myInfo_photo));
        AppRun.tap(info.getPopupWindow().getContentView().findViewById(R.id.pop_photo_album));
        // Robolectric records the album request instead of starting another app, so the test can
        // answer it itself.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(info.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40×40 ARGB bitmap, written as PNG into the cache directory, gives the app a
            // real file to read and upload.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries a file URI and goes back against the same request intent, which is
        // delivered to the screen's result handling.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is given up to 10000 ms. It has succeeded once the stub's `avatar` field
        // starts with `/upload/`.
        assertTrue(AppRun.await(() -> server.getDb().byId("user", "1").get("avatar").getAsString().startsWith("/upload/"), 10000));
        String avatar = server.getDb().byId("user", "1").get("avatar").getAsString();
        // The path is read once from the server and then must match the app's current user, which
        // shows the app stored the server's answer.
        assertTrue(AppRun.await(() -> avatar.equals(AppState.getCurrentUser().getAvatar()), 5000));
    }

    @Test
    public void theNicknameIsChangedOnTheServerAndShown() throws Exception {
        Activity info = profile();
        AppRun.tap(info.findViewById(R.id.myInfo_nameView));
        Activity name = AppRun.next(info, 1000);
        AppRun.see(name, "修改昵称");
        EditText et = name.findViewById(R.id.color_edit_et);
        et.setText("王老板");
        AppRun.tap(name.findViewById(R.id.item_bottom_sure));
        assertTrue(AppRun.await(() -> "王老板".equals(server.getDb().byId("user", "1").get("nickname").getAsString()), 5000));
        assertTrue(AppRun.await(name::isFinishing, 5000));
        // After the name screen finishes, going back returns to the profile, whose name label must
        // already show the new value.
        AppRun.back();
        assertEquals("王老板", ((TextView) info.findViewById(R.id.myInfo_nameTv)).getText().toString());
    }
}
