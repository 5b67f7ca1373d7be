/*
 * Shows the list of users who have stories and fills it through a background task, with a
 * navigation drawer, a banner ad and an interstitial ad around it. onCreate sets up the window,
 * toolbar, interstitial and analytics, then calls initViews, which starts StoryLoadTask when the
 * network is up, then builds the banner and the drawer. StoryLoadTask fills the shared storyUsers
 * or searchResults list off the UI thread, and onPostExecute attaches a fresh StoryListAdapter
 * over it. onResume sets the click listener on storyAdapter, so initViews must have created it
 * first, which onCreate guarantees. The drawer items lead to gallery, share, rating, privacy,
 * feedback and logout actions.
 */
package com.downloader.forInstagram.Activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.forInstagram.InterstitialListener;
import com.downloader.forInstagram.R;
import com.downloader.forInstagram.StoryFetcher;
import com.downloader.forInstagram.StoryUser;
import com.downloader.forInstagram.AppUtils;
import com.downloader.forInstagram.adapter.StoryListAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;

public class UserListActivity extends BaseActivity {
    /**
     * Chooses which list onPostExecute shows; the Boolean passed to StoryLoadTask chooses which
     * list is filled, so the two must be set to match, as initViews does by setting false and
     * passing false.
     */
    boolean searchMode = false;
    Toolbar toolbar;
    String username;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Filled by StoryLoadTask when it runs with true, using the username field as the query, and
     * shown when searchMode is true.
     */
    ArrayList<StoryUser> searchResults = new ArrayList<>();
    /**
     * Filled by StoryLoadTask when it runs with false; the click listener set in onResume also
     * reads the clicked user from this list by position.
     */
    ArrayList<StoryUser> storyUsers = new ArrayList<>();
    /**
     * Replaced with a new adapter on each task completion; the one made in initViews exists mainly
     * so onResume and onDestroy have an adapter to set the listener on.
     */
    StoryListAdapter storyAdapter;
    TextView usernameText;
    ImageView profileImage;
    RelativeLayout mainLayout;
    ProgressBar progressBar;
    AccountHeader header;

    private FirebaseAnalytics analytics;
    //----------------------------Banner Ad------------------------
    private AdView bannerAd;
    /**
     * Adaptive banners are sized in dp, so the screen width in pixels is divided by the density,
     * e.g. 1080 px at density 3.0 gives 360 dp, and that width is turned into an anchored banner
     * size for the current orientation.
     */
    private AdSize createBannerAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int)(widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }
    //----------------------------Interstitial Ad-------------------------------
    public static InterstitialAd interstitialAd;
    /**
     * Keeps the manufacturer from appearing twice: with manufacturer "Maker" and model "Maker M2"
     * the result is "MAKER M2", while model "M2" gives "MAKER" + " " + "M2". startsWith is
     * case-sensitive, and only the first branch upper-cases the model.
     */
    private String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer))
        {
            return model.toUpperCase();
        }
        return manufacturer.toUpperCase() + " " + model;
    }
    /**
     * The adapter built here is not attached to the RecyclerView; the list appears only when
     * StoryLoadTask finishes and onPostExecute attaches its own adapter. Without a network
     * connection no task runs, a toast is shown and the list stays empty.
     */
    private void initViews() {
        usernameText = (TextView) findViewById(R.id.txt_username);
        profileImage = (ImageView) findViewById(R.id.img_user_profile);
        mainLayout = (RelativeLayout)findViewById(R.id.activity_main);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_user_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        storyAdapter = new StoryListAdapter(this, storyUsers,profileImage,mainLayout,usernameText);
        if (AppUtils.isNetworkConnected(UserListActivity.this)) {
            searchMode = false;
            // Passing false makes doInBackground load the story users rather than run a search.
            new StoryLoadTask().execute(false);
        } else {
            AppUtils.showToast(UserListActivity.this, getString(R.string.internet_problem), Toast.LENGTH_LONG);
        }
    }
    /**
     * The interstitial is kept in a static field and loaded right away here, and the listener
     * loads the next one each time an ad completes, so a loaded ad is usually ready for whichever
     * code shows it.
     */
    private void setupInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_stories));
        interstitialAd.setRewardedVideoAdListener(new InterstitialListener() {

            @Override
            public void onAdComplete() {
                // Load the next interstitial once this one is closed
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adRequestBuilder.addTestDevice("470F432B4CE7862AA1198180429706F4");
                AdRequest adRequest = adRequestBuilder.build();
                interstitialAd.loadAd(adRequest);
            }
        });

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("470F432B4CE7862AA1198180429706F4");
        AdRequest adRequest = adRequestBuilder.build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Opens the store page for this app's own package through the market: scheme; when no app
     * handles that scheme, ActivityNotFoundException is caught and the same page is opened as a
     * web URL.
     */
    private void openPlayStore()
    {
        final String appPackageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Asks for confirmation before logging out; only the positive button changes state, and the
     * negative button just closes the dialog.
     */
    public void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.sure_logout));
        builder.setTitle(getString(R.string.logout));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            // The order is: dismiss the dialog, write the preference, clear app data, show the
            // toast, finish this screen, then open LoginWithFB with EXTRA_FROM_LOGOUT set to true.
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                AppUtils.setPreference(UserListActivity.this, "false", "value");
                AppUtils.clearAppData(UserListActivity.this);
                AppUtils.showToast(UserListActivity.this, getString(R.string.logout), Toast.LENGTH_LONG);
                finish();
                Intent intent1 = new Intent(UserListActivity.this, LoginWithFB.class);
                intent1.putExtra(LoginWithFB.EXTRA_FROM_LOGOUT, true);
                startActivityForResult(intent1, 212);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // profileImage, mainLayout and usernameText are handed to every StoryListAdapter; when the
        // profile image is on screen, mainLayout is hidden first, and the default back handling
        // still runs afterwards.
        if(profileImage.isShown())
        {
            mainLayout.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    /**
     * setupInterstitialAd runs before initViews, and initViews runs before the drawer is built;
     * storyAdapter must be set before onResume runs, and setting it in onCreate ensures that.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // On Lollipop and above the app draws a transparent status bar itself; on KitKat only the
        // translucent flag exists. This matches the drawer's withTranslucentStatusBar(true).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_user_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar_story);
        setSupportActionBar(this.toolbar);

        setupInterstitialAd();

        Log.d("ActivityStart","UserListActivity");
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle1 = new Bundle();
        analytics.logEvent("on_users_list_story_screen", bundle1);
        initViews();
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        // A two-color gradient running right to left, used below as the drawer header background.
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(new int[]
                {
                        Color.parseColor("#2316cf"),
                        Color.parseColor("#ab0b9d")});
        gd.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);

        //---------------------------------Banner Ad Code Starts---------------
        LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.adViewUserListContainer);
        // The banner is created in code rather than in the layout because its size depends on the
        // screen width computed by createBannerAdSize; it is added to the container before its ad
        // request is loaded.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("470F432B4CE7862AA1198180429706F4");
        AdRequest request = builder.build();
        bannerAd = new AdView(this);
        AdSize adSize = createBannerAdSize();
        bannerAd.setAdSize(adSize);

        bannerAd.setAdUnitId(getString(R.string.banner_stories_adaptive));
        adViewContainer.addView(bannerAd);
        bannerAd.loadAd(request);

        // Drawer header showing the app icon and name
        AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder();
        headerBuilder.withActivity(this);
        headerBuilder.withHeaderBackground(gd);
        // There is only one profile, the app itself, so the profile selection list is turned off
        // and the header just shows the app icon and name.
        headerBuilder.withSelectionListEnabledForSingleProfile(false);
        headerBuilder.withCloseDrawerOnProfileListClick(false);
        headerBuilder.withCompactStyle(false);
        headerBuilder.withDividerBelowHeader(false);
        headerBuilder.withOnlyMainProfileImageVisible(true);
        IProfile[] profiles = new IProfile[1];
        ProfileDrawerItem appProfile = new ProfileDrawerItem();
        appProfile.withIcon(R.mipmap.ic_launcher);
        appProfile.withName(getResources().getString(R.string.app_name));
        profiles[0] = appProfile;
        headerBuilder.addProfiles(profiles);
        header = headerBuilder.build();

        DrawerBuilder drawerBuilder = new DrawerBuilder();
        drawerBuilder.withActivity(this);
        // -1L selects no item at start, which fits the items below, since each one is made
        // non-selectable.
        drawerBuilder.withSelectedItem(-1L);
        drawerBuilder.withHasStableIds(true);
        drawerBuilder.withAccountHeader(header);
        drawerBuilder.withActionBarDrawerToggle(true);
        drawerBuilder.withCloseOnClick(true);
        drawerBuilder.withMultiSelect(false);
        drawerBuilder.withTranslucentStatusBar(true);
        drawerBuilder.withToolbar(this.toolbar);
        // The array order is the order shown in the drawer. Every listener returns false, leaving
        // the click unconsumed so the drawer's own handling, including close-on-click, still
        // applies.
        IDrawerItem[] drawerItems = new IDrawerItem[6];

        PrimaryDrawerItem galleryItem = new PrimaryDrawerItem();
        galleryItem.withSelectable(false);
        galleryItem.withName(R.string.gallery_name);
        galleryItem.withIcon(R.drawable.ic_photo_library_black_24dp);
        galleryItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                // The gallery entry simply finishes this activity, which returns to the screen
                // that started it.
                finish();
                return false;
            }
        });
        drawerItems[0] = galleryItem;

        PrimaryDrawerItem shareItem = new PrimaryDrawerItem();
        shareItem.withSelectable(false);
        shareItem.withName(R.string.share_with_friends);
        shareItem.withIcon(R.drawable.ic_share_black_24dp);
        shareItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem iDrawerItem) {
                // The share sheet opens first, and an analytics event is then logged with type "on
                // side menu click"; the rate item below follows the same pattern.
                shareApp();
                Bundle bundle = new Bundle();
                bundle.putString("type", "on side menu click");
                analytics.logEvent("on_share_with_friends", bundle);
                return false;
            }
        });
        drawerItems[1] = shareItem;

        PrimaryDrawerItem rateItem = new PrimaryDrawerItem();
        rateItem.withSelectable(false);
        rateItem.withName(R.string.rate_us);
        rateItem.withIcon(R.drawable.ic_thumb_up_black_24dp);
        rateItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem iDrawerItem) {
                openPlayStore();
                Bundle bundle = new Bundle();
                bundle.putString("type", "on side menu click");
                analytics.logEvent("on_rate_us", bundle);
                return false;
            }
        });
        drawerItems[2] = rateItem;

        PrimaryDrawerItem privacyItem = new PrimaryDrawerItem();
        privacyItem.withSelectable(false);
        privacyItem.withName(R.string.privacy);
        privacyItem.withIcon(R.drawable.ic_info_black_24dp);
        privacyItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem iDrawerItem) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserListActivity.this);
                builder.setTitle(getString(R.string.privacy));
                builder.setMessage(R.string.privacy_message);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.setIcon(R.drawable.ic_info_black_24dp);
                // The message TextView exists only once the dialog is shown, so it is looked up
                // after show(). A scroller and a ScrollingMovementMethod then let a long privacy
                // text scroll; the null check covers a dialog without that view.
                AlertDialog privacyDialog = builder.show();
                TextView textView = (TextView) privacyDialog.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setScroller(new Scroller(UserListActivity.this));
                    textView.setVerticalScrollBarEnabled(true);
                    textView.setMovementMethod(new ScrollingMovementMethod());
                }
                return false;
            }
        });
        drawerItems[3] = privacyItem;

        PrimaryDrawerItem feedbackItem = new PrimaryDrawerItem();
        feedbackItem.withSelectable(false);
        feedbackItem.withName(R.string.feed_title);
        feedbackItem.withIcon(R.drawable.ic_feedback_black_24dp);
        feedbackItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem iDrawerItem) {
                // Collects the screen size in pixels, the app version name, the device name and
                // the SDK level for the feedback email, so each report describes the sender's
                // device.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                PackageManager manager = UserListActivity.this.getApplicationContext().getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = info.versionName;


                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that can send email.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.developer_email)});
                // The version is appended with no separator, so an app name "Name" and version
                // "2.1" give the subject "Name2.1".
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + version);
                intent.putExtra(Intent.EXTRA_TEXT, "\n Device :" + getDeviceName()
                        + "\n System Version:" + Build.VERSION.SDK_INT
                        + "\n Display Height  :" + height + "px"
                        + "\n Display Width  :" + width+"px"
                        + "\n\n"+getString(R.string.have_problem)+ "\n");

                startActivity(Intent.createChooser(intent, "Send Email"));

                return false;
            }
        });
        drawerItems[4] = feedbackItem;

        PrimaryDrawerItem logoutItem = new PrimaryDrawerItem();
        logoutItem.withSelectable(false);
        logoutItem.withName(getString(R.string.logout));
        logoutItem.withIcon(R.drawable.ic_exit_to_app_black_24dp);
        logoutItem.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem iDrawerItem) {
                // Logout goes through the confirmation dialog rather than happening on the first
                // tap.
                confirmLogout();
                return false;
            }
        });
        drawerItems[5] = logoutItem;

        drawerBuilder.addDrawerItems(drawerItems);
        drawerBuilder.withSavedInstance(savedInstanceState);
        drawerBuilder.build();

    }

    @Override
    protected void onDestroy() {
        // The static ad's listener and the adapters' static click listener hold this activity;
        // dropping them lets the closed screen be freed.
        interstitialAd = null;
        // storyAdapter is always assigned in initViews, so this call has an adapter to act on even
        // when no load ever ran.
        storyAdapter.setOnStoryClickListener(null);
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // Set on every resume; StoryListAdapter keeps it for every adapter, so the ones that
        // onPostExecute makes later use it too.
        this.storyAdapter.setOnStoryClickListener(new StoryListAdapter.StoryClickListener() {
            @Override
            public void onStoryClick(int position, View v) {
                // Hides the overlay before leaving, as onBackPressed does, so it isn't still
                // showing when the user returns.
                if (UserListActivity.this.profileImage.isShown()) {
                    UserListActivity.this.mainLayout.setVisibility(View.GONE);
                }
                Intent i = new Intent(UserListActivity.this, StoryActivity.class);
                i.putExtra("username", UserListActivity.this.storyUsers.get(position).getUsername());
                i.putExtra("userid", UserListActivity.this.storyUsers.get(position).getUserId());
                UserListActivity.this.startActivity(i);
                UserListActivity.this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

            }
        });
    }
    /**
     * Shares a plain-text store link through a chooser; any exception is only logged, so a failure
     * to share leaves the screen as it was.
     */
    public void shareApp()
    {
        try{
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String storeLink = "https://play.google.com/store/apps/details?id="+getPackageName();
            i.putExtra(Intent.EXTRA_TEXT, storeLink);
            startActivity(Intent.createChooser(i, "Choose one"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The Boolean parameter picks the work: true searches users by the username field into
     * searchResults, false loads story users into storyUsers. The String result is null on success
     * and the exception's text on failure, and onPostExecute uses that to choose which empty-list
     * toast to show.
     */
    private class StoryLoadTask extends AsyncTask<Boolean, String, String> {
        /**
         * Starts null for each new task instance and is set only in the catch block, so a null
         * response means the fetch completed without throwing.
         */
        String result;

        private StoryLoadTask() {
        }

        protected String doInBackground(Boolean... params) {
            try {
                if (params[0]) {
                    // Clearing before adding keeps repeated searches from piling up. If the fetch
                    // throws after the clear, the list stays empty and a non-null result is
                    // returned, which leads to the failure toast.
                    searchResults.clear();
                    searchResults.addAll(StoryFetcher.searchUsers(username));
                    // result is set only when a fetch throws; otherwise the outcome is carried by
                    // the contents of searchResults and storyUsers.
                    return result;
                }
                storyUsers.clear();
                storyUsers.addAll(StoryFetcher.fetchStoryUsers(UserListActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
                result = e.toString();
            }
            return result;
        }

        /**
         * The progress bar is hidden first, so it also goes away when the load failed.
         */
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);
            if (searchMode) {
                // A new adapter is created on every completion so the RecyclerView picks up the
                // replaced contents. The click listener set in onResume carries over to it.
                storyAdapter = new StoryListAdapter(UserListActivity.this, searchResults,profileImage,mainLayout,usernameText);
                if (searchResults.size() == 0) {
                    // An empty list with a null response means the fetch succeeded but found
                    // nothing, so no_story is shown; a non-null response means it threw, so
                    // story_load_failed is shown.
                    AppUtils.showToast(UserListActivity.this, getString(response == null ? R.string.no_story : R.string.story_load_failed), Toast.LENGTH_LONG);
                }
            }
            else {
                storyAdapter = new StoryListAdapter(UserListActivity.this, storyUsers,profileImage,mainLayout,usernameText);
                // Same rule as the search branch: for example, an empty fetch gives response null
                // and the no_story toast, while an exception gives its text and the
                // story_load_failed toast.
                if (storyUsers.size() == 0) {
                    AppUtils.showToast(UserListActivity.this, getString(response == null ? R.string.no_story : R.string.story_load_failed), Toast.LENGTH_LONG);
                }
            }
            // Attaching the new adapter is what makes the loaded list appear; until this runs the
            // RecyclerView has no adapter.
            recyclerView.setAdapter(storyAdapter);
        }

        /**
         * Runs on the UI thread before doInBackground starts, so the progress bar is visible for
         * the whole load.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
