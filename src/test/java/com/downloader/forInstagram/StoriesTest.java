/*
 * Robolectric tests that drive the app's sign-in, user list, story screen and search against one
 * local InstagramServer, which is started before the class and stopped after it. Its address
 * reaches the app through the "instagram.api" system property. Each test first wipes app data so
 * it begins without a session, and tests that need one store a cookie preference themselves.
 * Loading runs in the background, so tests wait for results with waitFor, which polls a condition
 * while advancing the main looper.
 */
package com.downloader.forInstagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.forInstagram.Activities.LoginWithFB;
import com.downloader.forInstagram.Activities.PlayerActivity;
import com.downloader.forInstagram.Activities.StoryActivity;
import com.downloader.forInstagram.Activities.UserListActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import instagram.InstagramServer;

/** Sign-in, the stories list, a user's stories and search, against the Instagram stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    /**
     * Shared by every test in the class: created in startServer and stopped in stopServer.
     */
    private static InstagramServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        // The data path is relative to the working directory, and the constructor throws
        // IOException if users.txt is not found there.
        server = new InstagramServer(new File("stubs/instagram/data"));
        // Set once, before any test builds an activity, so every request in these tests goes to
        // this server.
        System.setProperty("instagram.api", server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signedOut() {
        // Runs before each test, so a cookie stored by one test can't let a later one, such as the
        // no-session test, get the tray.
        AppUtils.clearAppData(app);
    }

    /**
     * Polls up to 500 times. Each round sleeps 20 ms of real time so background work can progress,
     * then idles the main looper 20 ms so posted callbacks run. The test fails with "timed out"
     * after about 10 seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Waits only until the adapter is attached, so the returned list may still have no rows.
     */
    private RecyclerView loadedList(Activity list) throws InterruptedException {
        RecyclerView users = list.findViewById(R.id.recycler_view_user_list);
        waitFor(() -> users.getAdapter() != null);
        return users;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void signInStoresSessionAndOpensList() {
        CookieManager cookies = CookieManager.getInstance();
        // An old session cookie is planted so the test can show that opening the screen from
        // logout clears it.
        cookies.setCookie(LoginWithFB.LOGIN_URL, "sessionid=old");
        Activity login = Robolectric.buildActivity(LoginWithFB.class,
                new Intent(app, LoginWithFB.class).putExtra(LoginWithFB.EXTRA_FROM_LOGOUT, true)).setup().get();
        assertNull(cookies.getCookie(LoginWithFB.LOGIN_URL));
        // The login WebView is taken as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(LoginWithFB.LOGIN_URL, shadowOf(web).getLastLoadedUrl());

        cookies.setCookie(LoginWithFB.LOGIN_URL, "sessionid=abc");
        // With only sessionid set, a finished page load must not end the login screen.
        shadowOf(web).getWebViewClient().onPageFinished(web, LoginWithFB.LOGIN_URL);
        assertFalse(login.isFinishing());
        cookies.setCookie(LoginWithFB.LOGIN_URL, "ds_user_id=42");
        // Once ds_user_id is also in the cookie, the same page load stores user id "42" and the
        // whole cookie, starts UserListActivity and finishes.
        shadowOf(web).getWebViewClient().onPageFinished(web, LoginWithFB.LOGIN_URL);
        assertEquals("42", AppUtils.getPreference(app, LoginWithFB.PREF_USER_ID));
        assertTrue(AppUtils.getPreference(app, LoginWithFB.PREF_COOKIE).contains("sessionid=abc"));
        assertEquals(UserListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void listShowsUsersWithStoriesAndOpensThem() throws InterruptedException {
        // The server only answers the tray when the Cookie header holds a sessionid, so this
        // preference is what lets the list load.
        AppUtils.setPreference(app, "sessionid=abc; ds_user_id=42", LoginWithFB.PREF_COOKIE);
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        RecyclerView users = loadedList(list);
        // The server puts only users with story files in the tray. The data is expected to yield
        // two rows, in file order.
        waitFor(() -> users.getChildCount() == 2);
        assertEquals("alice_travels", text(users.getChildAt(0), R.id.txt_story_user));
        assertEquals("bob.cooks", text(users.getChildAt(1), R.id.txt_story_user));

        users.getChildAt(1).performClick();
        Intent story = shadowOf(list).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("bob.cooks", story.getStringExtra("username"));
        // The user id passed on is the pk from the data file, not the username.
        assertEquals("102", story.getStringExtra("userid"));

        // Tapping the avatar opens a preview inside the same activity instead of starting one.
        // Back hides it again.
        users.getChildAt(0).findViewById(R.id.img_story_user).performClick();
        View preview = list.findViewById(R.id.activity_main);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("alice_travels", text(preview, R.id.txt_username));
        list.onBackPressed();
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void offlineListToastsInternetProblem() {
        // A null active network is how offline is simulated, and the toast is expected right after
        // setup, with no waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(UserListActivity.class).setup();
        assertEquals(app.getString(R.string.internet_problem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSessionTrayIsRefusedAndListStaysEmpty() throws InterruptedException {
        // With no stored session the server answers 403, and the fetch surfaces that as an
        // IOException.
        assertThrows(IOException.class, () -> StoryFetcher.fetchStoryUsers(app));
        RecyclerView users = loadedList(Robolectric.buildActivity(UserListActivity.class).setup().get());
        // The adapter is still attached but empty, and the failure is reported by toast.
        assertEquals(0, users.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.story_load_failed), ShadowToast.getTextOfLatestToast());
    }

    private Activity story(String username, String userId) {
        return Robolectric.buildActivity(StoryActivity.class, new Intent(app, StoryActivity.class)
                .putExtra("username", username).putExtra("userid", userId)).setup().get();
    }

    @Test
    public void storyListsMediaAndVideoOpensPlayer() throws InterruptedException {
        Activity story = story("alice_travels", "101");
        ViewGroup items = story.findViewById(R.id.story_items);
        // alice_travels has three story items. The second is an image, so clicking it starts
        // nothing. The third is a video, so clicking it opens the player with the mp4 URL served
        // under /media/.
        waitFor(() -> items.getChildCount() == 3);
        assertEquals("alice_travels", text(story.getWindow().getDecorView(), R.id.txt_story_username));
        items.getChildAt(1).performClick();
        assertNull(shadowOf(story).getNextStartedActivity());
        items.getChildAt(2).performClick();
        Intent player = shadowOf(story).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(server.address() + "/media/surf.mp4", player.getStringExtra("uri"));

        ViewGroup none = story("carol_art", "103").findViewById(R.id.story_items);
        // carol_art has no story files, so the empty reel is reported with the no_story toast.
        waitFor(() -> app.getString(R.string.no_story).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, none.getChildCount());
    }

    @Test
    public void searchUsersReturnsOnlyMatchingUsers() throws Exception {
        List<String> names = new ArrayList<>();
        // The server matches by case-sensitive substring of the username, so "o" finds bob.cooks
        // and carol_art but not alice_travels.
        for (StoryUser user : StoryFetcher.searchUsers("o")) {
            names.add(user.getUsername());
        }
        assertEquals(java.util.Arrays.asList("bob.cooks", "carol_art"), names);
        assertEquals("103", StoryFetcher.searchUsers("carol").get(0).getUserId());
    }
}
