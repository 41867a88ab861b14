/*
 * Gives each thread a fixed prefix plus a running number, so the threads read "name-1", "name-2"
 * and so on.
 */
package app.labelprint;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the threads it makes "name-n". */
public final class NamedThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * An AtomicInteger keeps the numbers distinct even when threads are created concurrently.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
