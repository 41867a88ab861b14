package app.labelprint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the printer work (connecting, sending) on one background thread, in order. */
public final class PrinterRegistry {
    public static PrinterRegistry instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Printer"));

    public static PrinterRegistry getInstance() {
        if (instance == null) instance = new PrinterRegistry();
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
