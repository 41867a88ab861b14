package cn.nornefen.yunsung;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README: mvn -B test -Dtest=StartApp): starts the server stand-in and the app from its launcher,
 * lets the launch screen run, then prints the screen the app stands on and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void serve() throws Exception {
        System.out.println("服务器替身: " + AppRun.serve());
    }

    @Test
    public void start() throws Exception {
        Activity screen = AppRun.launch();
        AppRun.await(() -> false, 1000); // the screen's first requests answer
        View root = screen.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        root.draw(canvas);
        System.out.println("画面: " + screen.getClass().getName());
        AppRun.texts(screen).forEach(t -> System.out.println("  " + t));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) { // drawn over the screen, centred on a dimmed background
            View top = dialog.getWindow().getDecorView();
            System.out.println("对话框:");
            AppRun.texts(top).forEach(t -> System.out.println("  " + t));
            canvas.drawColor(0x80000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            canvas.clipRect(0, 0, top.getWidth(), top.getHeight());
            canvas.drawColor(0xFFFFFFFF); // the dialog's window background is see-through
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: target/screen.png");
    }
}
