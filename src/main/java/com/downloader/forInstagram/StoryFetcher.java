/*
 * Calls Instagram's private API with the session cookie from sign-in to get the stories tray, run
 * a user search or read one user's story items. Each call goes through get, which sends the cookie
 * and parses the whole response body as JSON. cookie and userId are static state shared by every
 * caller; LoginWithFB sets them, and fetchStoryUsers loads them from preferences while cookie is
 * still empty. In a fresh process, searchUsers and fetchStoryMedia therefore send an empty cookie
 * unless one of those has run first. The fetch methods block on the network and so belong off the
 * main thread, while loadImage does its own threading.
 */
package com.downloader.forInstagram;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.downloader.forInstagram.Activities.LoginWithFB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Reads stories from Instagram's private API with the session cookie taken at sign-in. The base
 * address is the system property "instagram.api".
 */
public class StoryFetcher {
    /**
     * Empty means not yet set. The value is sent unchanged as the Cookie header.
     */
    private static String cookie = "";
    private static String userId = "";

    /** One story item: its picture, and for a video the video's address (null for a picture). */
    public static class Media {
        public final String imageUrl;
        public final String videoUrl;

        Media(String imageUrl, String videoUrl) {
            this.imageUrl = imageUrl;
            this.videoUrl = videoUrl;
        }
    }

    public static void setCookie(String value) {
        cookie = value;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    /**
     * The followed users who have a story now. Without a cookie set, the one stored at sign-in is
     * used.
     */
    public static ArrayList<StoryUser> fetchStoryUsers(Context context) throws IOException, JSONException {
        // Only the cookie is checked; userId is reloaded together with it.
        if (cookie.isEmpty()) {
            setCookie(AppUtils.getPreference(context, LoginWithFB.PREF_COOKIE));
            setUserId(AppUtils.getPreference(context, LoginWithFB.PREF_USER_ID));
        }
        JSONArray tray = get("/api/v1/feed/reels_tray/").getJSONArray("tray");
        ArrayList<StoryUser> users = new ArrayList<>();
        for (int i = 0; i < tray.length(); i++) {
            users.add(toUser(tray.getJSONObject(i).getJSONObject("user")));
        }
        return users;
    }

    public static ArrayList<StoryUser> searchUsers(String query) throws IOException, JSONException {
        JSONArray found = get("/api/v1/users/search/?q=" + URLEncoder.encode(query, "UTF-8")).getJSONArray("users");
        ArrayList<StoryUser> users = new ArrayList<>();
        for (int i = 0; i < found.length(); i++) {
            users.add(toUser(found.getJSONObject(i)));
        }
        return users;
    }

    /** The items of one user's current story. */
    public static ArrayList<Media> fetchStoryMedia(String storyUserId) throws IOException, JSONException {
        JSONArray items = get("/api/v1/feed/user/" + storyUserId + "/reel_media/").getJSONArray("items");
        ArrayList<Media> media = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Takes the url of the first image candidate. An item without image_versions2, or with
            // no candidates, throws JSONException and fails the whole list.
            String image = item.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
            // Only items with media_type 2 also read the first video_versions url. optInt gives 0
            // for a missing key, so such an item gets a null videoUrl.
            String video = item.optInt("media_type") == 2
                    ? item.getJSONArray("video_versions").getJSONObject(0).getString("url") : null;
            media.add(new Media(image, video));
        }
        return media;
    }

    /** Loads a picture off the main thread and sets it on the view, unless the view moved on. */
    public static void loadImage(ImageView view, String url) {
        // The tag records the latest url asked of this view. When a reused view is given a new url
        // the tag changes, so the check below drops a late bitmap for the old url.
        view.setTag(url);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // decodeStream returns null for data it cannot decode, and the view then receives
                // a null bitmap.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (IOException e) {
                Log.w("StoryFetcher", "picture " + url, e);
            }
        });
    }

    private static StoryUser toUser(JSONObject user) throws JSONException {
        return new StoryUser(user.getString("pk"), user.getString("username"), user.getString("profile_pic_url"));
    }

    private static JSONObject get(String path) throws IOException, JSONException {
        // The "instagram.api" system property replaces the base address; without it the built-in
        // default host is used. The path is appended directly, so it must begin with '/'.
        String base = System.getProperty("instagram.api", "https://i.instagram.com");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestProperty("Cookie", cookie);
        // getInputStream throws IOException for error statuses, so HTTP failures reach callers as
        // IOException. The \\A delimiter makes next() return the whole body as one token. An empty
        // body makes next() throw NoSuchElementException.
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(body.useDelimiter("\\A").next());
        } finally {
            // Disconnects after the body is read and also when reading or parsing fails.
            connection.disconnect();
        }
    }
}
