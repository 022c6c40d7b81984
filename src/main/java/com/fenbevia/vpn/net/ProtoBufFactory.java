package com.fenbevia.vpn.net;

import com.fenbevia.vpn.VpnHost;
import com.fenbevia.vpn.stats.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;

/**
 * Holds the pending handshake builder. {@link CleanupTask}, run on a timer from here, flushes it
 * to {@link #FILE_NAME} in the app's files folder.
 */
final class ProtoBufFactory {

    static final Object lock = new Object();
    static final String FILE_NAME = "handshake.bin";
    static final long PERIOD_MS = 5000;
    /**
     * Guarded by lock.
     */
    static HandshakeBuilder builder;

    private static final Timer timer = new Timer("CleanupTask", true);

    static {
        timer.schedule(new CleanupTask((byte) 0), PERIOD_MS, PERIOD_MS);
    }

    private ProtoBufFactory() {
    }

    /**
     * Builds the pending message, appends it length-delimited to the file and clears builder.
     * build() throws, and the builder stays pending, if a field is unset.
     */
    static void flush() {
        synchronized (lock) {
            HandshakeMessage message = builder.build();
            builder = null;
            File file = new File(VpnHost.context.getFilesDir(), FILE_NAME);
            try (OutputStream out = new FileOutputStream(file, true)) {
                message.writeDelimitedTo(out);
            } catch (IOException e) {
                Logger.logError();
            }
        }
    }
}
