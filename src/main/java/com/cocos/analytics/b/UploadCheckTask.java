package com.cocos.analytics.b;

/**
 * Moves the buffered events into the store and starts an upload (the scheduler's periodic check).
 */
class UploadCheckTask implements Runnable {

    private final EventLogManager mManager;

    UploadCheckTask(EventLogManager manager) {
        mManager = manager;
    }

    @Override
    public void run() {
        EventLogManager.checkAndUploadLog(mManager);
    }
}
