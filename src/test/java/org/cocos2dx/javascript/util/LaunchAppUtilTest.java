/*
 * Checks where LaunchAppUtil.openUrl sends a link. With no Play launcher resolvable, even a Play
 * https link opens as a plain ACTION_VIEW intent with no component. Once the Play launcher
 * resolves, a market link goes to Play's URL handler activity. Other URLs still open in a viewer.
 */
package org.cocos2dx.javascript.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppUtilTest {

    @Test
    public void playLinksOpenInThePlayAppWhenInstalledOtherUrlsInAViewer() {
        Application context = RuntimeEnvironment.getApplication();

        // The Play app is not installed yet, so a Play link also falls back to the viewer.
        LaunchAppUtil.openUrl(context, "https://play.google.com/store/apps/details?id=word");
        assertViewer(context, "https://play.google.com/store/apps/details?id=word");

        installPlayApp(context);
        LaunchAppUtil.openUrl(context, "market://details?id=word");
        // getNextStartedActivity takes started intents one at a time, oldest first, so each check
        // reads the intent from the call just before it.
        Intent play = shadowOf(context).getNextStartedActivity();
        assertEquals("com.android.vending", play.getComponent().getPackageName());
        // The handler class differs from the launcher activity registered below, so openUrl only
        // uses the package lookup to decide that Play is installed.
        assertEquals("com.google.android.finsky.activities.LaunchUrlHandlerActivity", play.getComponent().getClassName());
        assertEquals("market://details?id=word", play.getDataString());

        // A link that is not a Play link still opens in a viewer even though the Play app is
        // installed.
        LaunchAppUtil.openUrl(context, "https://example.org/words");
        assertViewer(context, "https://example.org/words");
    }

    /**
     * A null component means Android chooses the viewer, and no app is forced.
     */
    private static void assertViewer(Application context, String url) {
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(null, intent.getComponent());
        assertEquals(url, intent.getDataString());
    }

    /**
     * Registers only a launcher resolution for the Play package, and that is enough for openUrl to
     * treat Play as installed.
     */
    private static void installPlayApp(Application context) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = LaunchAppUtil.GOOGLE_PLAY_PACKAGE_NAME;
        info.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(LaunchAppUtil.GOOGLE_PLAY_PACKAGE_NAME);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }
}
