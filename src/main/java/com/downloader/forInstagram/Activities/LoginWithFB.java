/*
 * Shows Instagram's sign-in page in a full-screen WebView and checks the cookies after every
 * finished page load. Once a page's cookies hold a non-empty sessionid and a non-empty ds_user_id,
 * the full cookie string and the user id are saved to preferences and passed to StoryFetcher. The
 * stories list then replaces this screen. When started with EXTRA_FROM_LOGOUT true, all WebView
 * cookies are removed before the page loads, so the old session cannot sign the user straight back
 * in.
 */
package com.downloader.forInstagram.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.downloader.forInstagram.AppUtils;
import com.downloader.forInstagram.StoryFetcher;

/**
 * Instagram's sign-in page in a WebView. Once a page load leaves the session cookies, they are
 * stored and the stories list opens.
 */
public class LoginWithFB extends BaseActivity {
    /** Set when the user has just logged out: the old cookies are cleared first. */
    public static final String EXTRA_FROM_LOGOUT = "from_logout";
    /**
     * Preference keys shared with MainActivity, which treats an empty PREF_COOKIE as signed out,
     * and with StoryFetcher, which reloads both values when it has no cookie.
     */
    public static final String PREF_COOKIE = "cookie";
    public static final String PREF_USER_ID = "user_id";
    public static final String LOGIN_URL = "https://www.instagram.com/accounts/login/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        CookieManager cookieManager = CookieManager.getInstance();
        if (getIntent().getBooleanExtra(EXTRA_FROM_LOGOUT, false)) {
            cookieManager.removeAllCookies(null);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished load, including redirects. Pages shown before sign-in
                // lack the two cookies and return early, so the check simply repeats on the next
                // load.
                String cookie = cookieManager.getCookie(url);
                String userId = cookieValue(cookie, "ds_user_id");
                if (cookieValue(cookie, "sessionid") == null || userId == null) {
                    return;
                }
                AppUtils.setPreference(LoginWithFB.this, cookie, PREF_COOKIE);
                AppUtils.setPreference(LoginWithFB.this, userId, PREF_USER_ID);
                StoryFetcher.setCookie(cookie);
                StoryFetcher.setUserId(userId);
                startActivity(new Intent(LoginWithFB.this, UserListActivity.class));
                finish();
            }
        });
        webView.loadUrl(LOGIN_URL);
    }

    /**
     * Gets a named value from a header-style string by splitting on ';', trimming, then splitting
     * once on '='. For "sessionid=1; ds_user_id=2" and the name ds_user_id this gives "2". A null
     * string, a missing name or an empty value gives null.
     */
    private static String cookieValue(String cookie, String name) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name) && !pair[1].isEmpty()) {
                    return pair[1];
                }
            }
        }
        return null;
    }
}
