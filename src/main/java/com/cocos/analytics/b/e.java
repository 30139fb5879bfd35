package com.cocos.analytics.b;

/**
 * The same check as b, queued for each added event.
 */
final class e extends b {

    e(EventLogManager manager) {
        super(manager);
    }
}
