package com.downloader.forInstagram.Activities;

import android.content.Intent;
import android.os.Bundle;

import com.downloader.forInstagram.AppUtils;
import com.downloader.forInstagram.R;

/**
 * Landing screen. Its button opens the stories list, or the sign-in page when no session is stored.
 */
public class MainActivity extends BaseActivity {
    /**
     * Static flag that is true while the image viewer dialog is shown and false again once it is
     * dismissed.
     */
    public static boolean isImageViewerOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_stories).setOnClickListener(v -> {
            // Only an empty stored cookie counts as signed out. The stored cookie is not checked
            // for expiry here.
            boolean signedIn = !AppUtils.getPreference(this, LoginWithFB.PREF_COOKIE).isEmpty();
            startActivity(new Intent(this, signedIn ? UserListActivity.class : LoginWithFB.class));
        });
    }
}
