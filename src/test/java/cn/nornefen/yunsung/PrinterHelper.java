package cn.nornefen.yunsung;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import cn.nornefen.eyunshang.R;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** The printer stand-in of the print tests: a paired Bluetooth device whose serial socket keeps every byte the app sends. */
public final class PrinterHelper {
    /** What the printer received. */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    public final BluetoothDevice device;

    /** Pairs a printer (no printer when name is null) and makes its socket record what is written to it. */
    public PrinterHelper(String name, String address) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(name == null ? Collections.emptySet() : Collections.singleton(device));
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream() {
                    @Override public void write(int b) { synchronized (received) { received.write(b); } }
                    @Override public void write(byte[] b, int off, int len) { synchronized (received) { received.write(b, off, len); } }
                    @Override public void flush() { }
                    @Override public void close() { }
                });
    }

    /** The printer is off: its socket no longer connects. */
    public void switchOff() throws IOException {
        device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).close();
    }

    /** A PC print host (the LAN needle printer's) on this machine: keeps what one connection sends. */
    public static final class PcHost implements AutoCloseable {
        public final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        private final ByteArrayOutputStream got = new ByteArrayOutputStream();

        public PcHost() throws IOException {
            new Thread(() -> {
                try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                    byte[] b = new byte[256];
                    for (int n; (n = in.read(b)) > 0; ) synchronized (got) { got.write(b, 0, n); }
                } catch (IOException ignored) {
                    // closed by the test
                }
            }).start();
        }

        /** The saved form of its address, "ip:port". */
        public String address() { return "127.0.0.1:" + server.getLocalPort(); }

        public String text() { synchronized (got) { return new String(got.toByteArray(), Charset.forName("GBK")); } }

        @Override public void close() throws IOException { server.close(); }
    }

    /** The text of the latest toast (plain or the app's result toast with its own view). */
    public static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() != null) return ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the Home tool grid's entry of this name and returns the screen it opens. */
    public static Activity tool(Activity home, String name) throws Exception {
        GridView grid = home.findViewById(R.id.home_gridView);
        for (int i = 0; i < grid.getCount(); i++)
            if (name.equals(((cn.nornefen.yunsung.entity.AppSetting) grid.getItemAtPosition(i)).getName())) {
                AppRun.tap(grid, i);
                return AppRun.next(home, 3000);
            }
        throw new AssertionError("no tool " + name);
    }

    /** The label print screen of the seeded in-store bill RK0001 (10 white S shirts YS1001): 进货管理, the bill, 打印标签. */
    public static Activity labelsOfTheSeededInStoreBill(Activity home) throws Exception {
        Activity bills = AppRun.menu(home, "521");
        AppRun.see(bills, "RK0001");
        AppRun.tap(((RecyclerView) bills.findViewById(R.id.inStore_rv)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.item_inStore_view));
        Activity bill = AppRun.next(bills, 3000);
        AppRun.see(bill, "打印标签");
        AppRun.click(bill, "打印标签");
        Activity labels = AppRun.next(bill, 3000);
        AppRun.see(labels, "YS1001");
        return labels;
    }

    /** The bytes received so far. */
    public byte[] bytes() {
        synchronized (received) { return received.toByteArray(); }
    }

    /** The bytes received so far as text in the given charset (GBK for receipts, GB2312 for labels). */
    public String text(String charset) {
        return new String(bytes(), Charset.forName(charset));
    }

    /** Waits (running the main looper) until part has arrived. */
    public boolean awaitText(String charset, String part, long ms) throws InterruptedException {
        return AppRun.await(() -> text(charset).contains(part), ms);
    }
}
