package app.labelprint;

/** The printer slots the label print tasks use: holders are the connections, printers their open ports. */
public final class PrintTaskHolder {
    public static final PrinterConnection[] holders = PrinterConnection.connections;
    public static final PrinterConnection.Port[] printers = new PrinterConnection.Port[4];

    private PrintTaskHolder() {
    }
}
