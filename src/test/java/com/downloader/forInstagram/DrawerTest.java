/*
 * Robolectric tests of UserListActivity's navigation drawer, banner and interstitial ads, and
 * analytics events, launched with no active network. click finds a drawer row by its visible label
 * and taps it, and press taps a dialog button. Both idle the main looper so the tap's effects
 * finish before the assertions. chosen checks that the next started activity is a chooser and
 * returns the intent it wraps. One test covers the header and one each covers gallery, share,
 * rate, privacy, feedback, logout and the ads.
 */
package com.downloader.forInstagram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.forInstagram.Activities.LoginWithFB;
import com.downloader.forInstagram.Activities.UserListActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's items, ads and analytics of the stories list. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UserListActivity list;

    @Before
    public void launchOffline() {
        // The network is cleared before the activity is created, so setup runs as it would
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list = Robolectric.buildActivity(UserListActivity.class).setup().get();
    }

    /** Clicks the drawer row that shows the given text, in the real drawer. */
    private void click(int name) {
        // Only rows currently laid out as children are searched, so an item scrolled out of view
        // is reported as missing.
        RecyclerView drawer = list.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // Rows without a name view give null and are skipped.
            TextView label = drawer.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            if (label != null && label.getText().toString().equals(list.getString(name))) {
                drawer.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + list.getString(name));
    }

    private static void press(AlertDialog dialog, int button) {
        // Button handling and dismissal are posted to the main looper, so idling lets them finish
        // before the test checks the dialog.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent chosen() {
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void headerShowsAppOnGradient() {
        // The account header shows the app name and the launcher icon.
        TextView name = list.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name);
        assertEquals(list.getString(R.string.app_name), name.getText().toString());
        ImageView icon = list.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current);
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void galleryClosesList() {
        // The gallery item only finishes the list screen.
        click(R.string.gallery_name);
        assertTrue(list.isFinishing());
    }

    @Test
    public void shareSendsStoreLink() {
        click(R.string.share_with_friends);
        Intent share = chosen();
        assertEquals("text/plain", share.getType());
        // The shared text ends with a store link built from the app's package name. The share
        // event is the second analytics entry, after the screen event logged at launch.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg.startsWith("on_share_with_friends"));
    }

    @Test
    public void rateUsOpensMarketElseWebPage() {
        // With activity checks off, the market URI starts directly. After checkActivities(true), a
        // start must resolve, and only a browser is registered for the web store page. The second
        // tap therefore opens that page instead of the market URI.
        click(R.string.rate_us);
        assertEquals("market", shadowOf(list).getNextStartedActivity().getData().getScheme());

        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(R.string.rate_us);
        assertEquals(web.getData(), shadowOf(list).getNextStartedActivity().getData());
    }

    @Test
    public void privacyShowsDialogClosedByOk() {
        // Privacy shows a dialog with its title, message and info icon; the positive button closes
        // it.
        click(R.string.privacy);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.privacy_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(list.getString(R.string.privacy), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(R.drawable.ic_info_black_24dp, shadowOf(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackMailsDeveloper() {
        click(R.string.feed_title);
        Intent mail = chosen();
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{list.getString(R.string.developer_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the app name followed directly by the version name, and the body includes
        // the system version the test runs on.
        assertEquals(list.getString(R.string.app_name) + "1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("System Version:35"));
    }

    @Test
    public void logoutAsksThenClearsSessionAndOpensSignIn() {
        // A stored cookie lets the test see that confirming logout clears it.
        AppUtils.setPreference(app, "sessionid=abc", LoginWithFB.PREF_COOKIE);
        click(R.string.logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog; the list screen stays open.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(list.isFinishing());

        click(R.string.logout);
        // Confirming clears the cookie and shows the logout text as a toast. It then starts
        // LoginWithFB with EXTRA_FROM_LOGOUT set, so the WebView's old cookies are removed, and
        // finishes the list.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", AppUtils.getPreference(app, LoginWithFB.PREF_COOKIE));
        assertEquals(list.getString(R.string.logout), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginWithFB.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginWithFB.EXTRA_FROM_LOGOUT, false));
        assertTrue(list.isFinishing());
    }

    @Test
    public void adsLoadAndInterstitialReloadsWhenClosed() {
        // The banner is the first child of its container and carries the adaptive stories unit id,
        // a request and a positive width. The screen event is the first analytics entry.
        AdView banner = (AdView) ((ViewGroup) list.findViewById(R.id.adViewUserListContainer)).getChildAt(0);
        assertEquals(list.getString(R.string.banner_stories_adaptive), banner.adUnitId);
        assertTrue(banner.request != null && banner.adSize.width > 0);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("on_users_list_story_screen"));

        // The interstitial is a static field of UserListActivity, requested once at launch.
        InterstitialAd interstitial = UserListActivity.interstitialAd;
        assertEquals(list.getString(R.string.interstitial_stories), interstitial.adUnitId);
        assertEquals(1, interstitial.requests);
        // The loaded, opened and started callbacks request nothing more. The closed, completed and
        // left-application callbacks together raise the request count from 1 to 4.
        interstitial.listener.onRewardedVideoAdLoaded();
        interstitial.listener.onRewardedVideoAdOpened();
        interstitial.listener.onRewardedVideoStarted();
        assertEquals(1, interstitial.requests);
        interstitial.listener.onRewardedVideoAdClosed();
        interstitial.listener.onRewardedVideoCompleted();
        interstitial.listener.onRewardedVideoAdLeftApplication();
        assertEquals(4, interstitial.requests);
    }
}
