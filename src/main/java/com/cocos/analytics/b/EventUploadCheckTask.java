package com.cocos.analytics.b;

/**
 * The same check as UploadCheckTask, queued for each added event.
 */
final class EventUploadCheckTask extends UploadCheckTask {

    EventUploadCheckTask(EventLogManager manager) {
        super(manager);
    }
}
