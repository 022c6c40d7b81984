package com.fenbevia.vpn.net;

import com.fenbevia.vpn.stats.Logger;

import java.util.TimerTask;

/**
 * Flushes the {@link Logger} and, if a builder is pending, the {@link ProtoBufFactory}.
 */
final class CleanupTask extends TimerTask {
    private CleanupTask() {
    }

    CleanupTask(byte b) {
        this();
    }

    @Override
    public final void run() {
        Logger.flush();
        // The null check and the flush happen under one hold of ProtoBufFactory.lock.
        synchronized (ProtoBufFactory.lock) {
            if (ProtoBufFactory.builder != null) {
                ProtoBufFactory.flush();
            }
        }
    }
}
