package com.cocos.analytics.b;

/**
 * Adds a heartbeat event (the scheduler's periodic beat).
 */
final class HeartbeatTask implements Runnable {

    private final EventLogManager mManager;

    HeartbeatTask(EventLogManager manager) {
        mManager = manager;
    }

    @Override
    public void run() {
        EventLogManager.sendHeartbeat(mManager);
    }
}
