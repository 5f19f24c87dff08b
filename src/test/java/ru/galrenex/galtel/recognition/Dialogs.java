/*
 * Polls every 100 ms on a daemon thread for showing dialogs, disposes each one and counts it, so
 * tests of code that opens modal dialogs do not block. Use it in try-with-resources: close only
 * clears the running flag, and the thread stops at its next check.
 */
package ru.galrenex.galtel.recognition;

import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Closes the modal dialogs the code under test opens, as a user pressing OK would.
 */
public final class Dialogs implements AutoCloseable {
    private final AtomicInteger closed = new AtomicInteger();
    /**
     * Volatile so the closer thread sees the value cleared by close on its next loop check.
     */
    private volatile boolean running = true;

    public Dialogs() {
        Thread closer = new Thread(() -> {
            while (running) {
                for (Window w : Window.getWindows())
                    if (w instanceof Dialog && w.isShowing()) {
                        w.dispose();
                        closed.incrementAndGet();
                    }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
    }

    public int closed() {
        return closed.get();
    }

    @Override
    public void close() {
        running = false;
    }
}
