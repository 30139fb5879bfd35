package com.cocos.analytics.b;

/**
 * Adds a heartbeat event (the scheduler's periodic beat).
 */
final class c implements Runnable {

    private final EventLogManager mManager;

    c(EventLogManager manager) {
        mManager = manager;
    }

    @Override
    public void run() {
        EventLogManager.sendHeartbeat(mManager);
    }
}
