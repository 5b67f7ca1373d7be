/*
 * Shows one user's current story, given by the username and userid intent extras. StoryFetcher
 * fetches the items on a pool thread, then showMedia runs on the main thread. It adds one
 * full-width, height-adjusted picture per item to story_items. Pictures of video items open
 * PlayerActivity on tap.
 */
package com.downloader.forInstagram.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.forInstagram.AppUtils;
import com.downloader.forInstagram.R;
import com.downloader.forInstagram.StoryFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's current story ("username", "userid" extras): its pictures, and a video's picture that
 * opens PlayerActivity.
 */
public class StoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        String username = getIntent().getStringExtra("username");
        String userId = getIntent().getStringExtra("userid");
        ((TextView) findViewById(R.id.txt_story_username)).setText(username);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            List<StoryFetcher.Media> media = new ArrayList<>();
            // Any failure, whether a network error, an HTTP error status or unexpected JSON, is
            // logged and leaves the list empty. The screen then shows the no-story toast instead
            // of crashing.
            try {
                media = StoryFetcher.fetchStoryMedia(userId);
            } catch (Exception e) {
                Log.w("StoryActivity", "story of " + username, e);
            }
            // The UI lambda needs an effectively final variable, and media is reassigned inside
            // the try.
            List<StoryFetcher.Media> found = media;
            runOnUiThread(() -> showMedia(found, username));
        });
    }

    private void showMedia(List<StoryFetcher.Media> media, String username) {
        // An empty list only adds the toast; the loop below then adds no views.
        if (media.isEmpty()) {
            AppUtils.showToast(this, getString(R.string.no_story), Toast.LENGTH_LONG);
        }
        LinearLayout list = findViewById(R.id.story_items);
        for (StoryFetcher.Media item : media) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            StoryFetcher.loadImage(image, item.imageUrl);
            if (item.videoUrl != null) {
                // The username becomes the player's title, and the caption is left empty.
                image.setOnClickListener(v -> startActivity(PlayerActivity.createIntent(this, item.videoUrl,
                        username, R.drawable.ic_video_placeholder, "")));
            }
            list.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
