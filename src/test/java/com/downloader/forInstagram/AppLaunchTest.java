/*
 * Robolectric tests of app start-up. The launcher entry must be SplashsActivity. The splash must
 * go to MainActivity without an ad on first launch or when started from the clipboard, and on
 * later launches only after showing an ad at the five-second mark. A paused splash still moves on,
 * a destroyed one starts nothing, and MainActivity's button picks the sign-in page or the stories
 * list from the stored cookie. Time is advanced by idling the main looper.
 */
package com.downloader.forInstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.downloader.forInstagram.Activities.LoginWithFB;
import com.downloader.forInstagram.Activities.MainActivity;
import com.downloader.forInstagram.Activities.SplashsActivity;
import com.downloader.forInstagram.Activities.UserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The launcher's splash and the landing screen. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks that the manifest's launcher intent targets SplashsActivity, then runs that same
     * intent through setup with isClipboardCall added, so the app starts as it would from the
     * launcher.
     */
    private Activity launch(boolean clipboardCall) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashsActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashsActivity.class, launcher.putExtra("isClipboardCall", clipboardCall)).setup().get();
    }

    /**
     * Gives the class name of the next activity the given one started, or null. Each call consumes
     * that intent, so a later call sees only later starts.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Writes AppIntro with commit so it is stored before the splash reads it. A test that never
     * calls this starts from an empty store, which the splash treats as a first launch.
     */
    private void setAppIntro(boolean value) {
        app.getSharedPreferences("preferenceName", 0).edit().putBoolean("AppIntro", value).commit();
    }

    @Test
    public void firstLaunchAndClipboardStartOpenMainWithoutAd() {
        Activity splash = launch(false);
        // 100 ms is enough for the first-launch path to reach MainActivity and far short of the
        // 5000 ms ad wait in the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String reached = started(splash);
        System.out.println("Launcher intent started " + splash.getClass().getName() + ", which reached " + reached);
        assertEquals(MainActivity.class.getName(), reached);

        // With the intro marked done, only isClipboardCall keeps this launch off the ad path. The
        // empty Ads log shows that neither launch showed an ad.
        setAppIntro(false);
        Activity clipboard = launch(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), started(clipboard));
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
    }

    @Test
    public void laterLaunchShowsAdAndOpensMainOnceClosed() {
        setAppIntro(false);
        Activity splash = launch(false);
        // Nothing has started at 4900 ms. The next 100 ms reaches the 5000 ms mark, where the ad
        // is shown, MainActivity starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.endsWith("shown"));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashPausedOrClosedBeforeTheAdTimeout() {
        setAppIntro(false);
        // Both splashes are built without the launcher intent, so isClipboardCall is absent.
        // Idling 5 s then passes the ad timeout for both.
        ActivityController<SplashsActivity> paused = Robolectric.buildActivity(SplashsActivity.class).setup().pause();
        ActivityController<SplashsActivity> closed = Robolectric.buildActivity(SplashsActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The ad can't show in the background, so the splash goes on to MainActivity by itself.
        assertEquals(MainActivity.class.getName(), started(paused.get()));
        // A splash the user has left starts nothing.
        assertNull(started(closed.get()));
    }

    @Test
    public void mainButtonOpensSignInWithoutSessionElseStories() {
        // With no stored cookie the button opens LoginWithFB. After any non-empty cookie is
        // stored, the same button opens UserListActivity; the cookie's contents are not checked.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_stories).performClick();
        assertEquals(LoginWithFB.class.getName(), started(main));
        AppUtils.setPreference(main, "sessionid=1; ds_user_id=2", LoginWithFB.PREF_COOKIE);
        main.findViewById(R.id.btn_stories).performClick();
        assertEquals(UserListActivity.class.getName(), started(main));
    }
}
