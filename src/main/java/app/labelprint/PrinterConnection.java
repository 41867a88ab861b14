/*
 * Keeps up to four Bluetooth label-printer links in the static connections array, indexed by
 * params.id, so params.id must be 0 to 3. Building a connection releases whatever held that slot
 * and takes its place. connect() has to succeed before send(), because send writes through
 * printer, which connect sets and release clears. connect also puts the port into
 * PrintTaskHolder.printers under the same id, and connectState.connected tells whether the port is
 * open.
 */
package app.labelprint;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A label printer reached over Bluetooth (serial port profile), kept in a slot of connections by its
 * id. connect() opens the port; the print tasks write the TSPL bytes to printer.
 */
public final class PrinterConnection {

    public enum ConnectionType { BLUETOOTH }

    public static final class PrinterConnectParams {
        public Context context;
        public ConnectionType connectionType = ConnectionType.BLUETOOTH;
        public int id;
        public String address;
        public int retryCount;
    }

    public static final class ConnectState {
        public volatile boolean connected;
    }

    /** The open port of a connected printer. */
    public static final class Port {
        private final BluetoothSocket socket;
        private final OutputStream out;

        Port(BluetoothSocket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public void write(byte[] data) throws IOException {
            out.write(data);
            out.flush();
        }

        public void closePort() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The well-known Serial Port Profile UUID, under which serial printers take RFCOMM
     * connections.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final PrinterConnection[] connections = new PrinterConnection[4];

    public final PrinterConnectParams params;
    public final ConnectState connectState = new ConnectState();
    public Port printer;

    public PrinterConnection(PrinterConnectParams params) {
        this.params = params;
        // The old occupant's socket is closed before it is replaced, so no port stays open in a
        // slot nobody can reach.
        PrinterConnection old = connections[params.id];
        if (old != null) old.release();
        connections[params.id] = this;
    }

    /** Opens the port (blocking, tries retryCount more times); false when the printer is not reached. */
    @SuppressLint("MissingPermission")
    public boolean connect() {
        // The loop makes retryCount + 1 attempts, so retryCount 2 tries three times. A negative
        // count still makes one attempt.
        for (int attempt = 0; attempt <= Math.max(0, params.retryCount); attempt++) {
            BluetoothSocket socket = null;
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Discovery is cancelled first because an ongoing scan slows RFCOMM connects or
                // makes them fail. A missing adapter or a malformed address throws inside the try
                // and counts as a failed attempt.
                adapter.cancelDiscovery();
                BluetoothDevice device = adapter.getRemoteDevice(params.address);
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                printer = new Port(socket);
                PrintTaskHolder.printers[params.id] = printer;
                connectState.connected = true;
                return true;
            } catch (Exception e) {
                // The socket of a failed attempt is closed before the next one, so each attempt
                // starts with a fresh socket.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // This is reached only when every attempt threw.
        connectState.connected = false;
        return false;
    }

    public void send(byte[] data) throws IOException {
        printer.write(data);
    }

    /** Closes the port of an earlier print run. */
    public void release() {
        // With no open port nothing happens, so calling release twice is harmless.
        if (printer != null) {
            connectState.connected = false;
            printer.closePort();
            printer = null;
        }
    }
}
