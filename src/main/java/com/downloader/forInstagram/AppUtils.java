/*
 * Static helpers for downloaded items. They keep string settings in one private shared-preferences
 * file, copy captions to the clipboard, share files through a send chooser, open items in the
 * in-app image viewer or video player, and move an old storage folder into Downloads. Public share
 * and repost methods first turn a File into a FileProvider content uri, or a Uri into a File used
 * for its name and extension. They then hand both to a private method that builds the intent and
 * turns every failure into a toast. The image viewer keeps MainActivity.isImageViewerOpen and the
 * window's fullscreen flag in step with its own lifetime.
 */
package com.downloader.forInstagram;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.downloader.forInstagram.Activities.MainActivity;
import com.downloader.forInstagram.Activities.PlayerActivity;
import com.downloader.forInstagram.db.entity.DownloadItem;
import com.downloader.forInstagram.imageviewer.ImageViewer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import me.drakeet.support.toast.ToastCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class AppUtils {

    /**
     * Shows the uris in ImageViewer with the window in fullscreen. The MainActivity flag is set
     * after show() and reset, together with the fullscreen flag, in the dismiss listener, so both
     * last exactly as long as the viewer.
     */
    private static void openImageViewer(Activity context, DownloadItem item, ArrayList<Uri> uris) {
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageViewer.Builder<Uri> builder = new ImageViewer.Builder<>(context, uris, item);

        builder.hideStatusBar(false);

        builder.setOnDismissListener(() -> {
            MainActivity.isImageViewerOpen = false;
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        });
        builder.show();
        MainActivity.isImageViewerOpen = true;
    }

    /**
     * Clears every key in the preferences file read by getPreference and written by setPreference.
     * It also blanks the cookie and user id held by StoryFetcher so the in-memory session matches
     * the cleared storage. apply() writes in the background, unlike the commit() in setPreference.
     */
    public static void clearAppData(Context context) {
        SharedPreferences pref = context.getSharedPreferences("instastorysaver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear().apply();
        StoryFetcher.setCookie("");
        StoryFetcher.setUserId("");

    }


    // Recursively moves a file or folder, notifying the media scanner for every moved child.
    private static void moveDirectory(Context context, File oldFolder, File newFolder) throws IOException {
        // Directories get a target folder, a recursive move of each child, and then removal of the
        // source folder. Plain files are copied byte for byte and the source is deleted.
        if (oldFolder.isDirectory()) {
            if (!newFolder.exists()) {
                // mkdir creates only the last path component, so the parent of newFolder must
                // already exist; its result is not checked.
                newFolder.mkdir();
            }
            String[] children = oldFolder.list();
            // list() returns null when the folder cannot be read, and then no children are moved.
            if (children != null) {
                for (String filename : children) {
                    moveDirectory(context, new File(oldFolder, filename), new File(newFolder, filename));
                    // Called after the child has been moved, so the scan sees the old path gone
                    // and the new path present.
                    notifyMediaScanner(context, new File(oldFolder, filename), new File(newFolder, filename));
                }
            }
            // File.delete removes a directory only when it is empty, so the source folder stays if
            // any child could not be deleted.
            oldFolder.delete();
        } else {
            try (InputStream in = new FileInputStream(oldFolder);
                 OutputStream out = new FileOutputStream(newFolder)) {
                // read() returns -1 at end of stream, which ends the loop. A 2500-byte file, for
                // example, is copied in reads of 1024, 1024 and 452 bytes.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // The source is deleted only after the whole copy completed without an exception;
                // try-with-resources closes both streams either way.
                oldFolder.delete();
            }
        }
    }

    /**
     * Puts the item's caption on the clipboard and toasts the outcome. The caption must be
     * non-null because isEmpty() is called on it.
     */
    public static void copyItemText(Context context, DownloadItem downloadItem) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = downloadItem.getCaption();

        ClipData clip;
        int toast_msg = R.string.text_copied;
        Toast toast;

        clip = ClipData.newPlainText("copied", text);

        // With no clipboard service or an empty caption, the clipboard is left untouched and the
        // toast switches to the no-text message.
        if (clipboard == null || text.isEmpty())
            toast_msg = R.string.no_text;
        else
            clipboard.setPrimaryClip(clip);

        toast = ToastCompat.makeText(context, context.getString(toast_msg), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns an empty string when the key is absent, so callers cannot tell a missing key from a
     * stored empty value.
     */
    public static String getPreference(Context context, @NonNull String key) {
        SharedPreferences pref = context.getSharedPreferences("instastorysaver", Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * False when there is no connectivity service or no active network; true only when the active
     * network reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
        return ni != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * MIME type comes only from the extension: .jpg gives image, .mp4 gives video, and any other
     * extension leaves the type unset. The text extra puts a fixed line with the app name before
     * the caller's text.
     */
    private static void shareToInstagram(Context context, Uri fileUri, File file, String text) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            if (file.getPath().endsWith(".jpg"))
            sharingIntent.setType("image/*");
            else if (file.getPath().endsWith(".mp4"))
                sharingIntent.setType("video/*");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.downloaded_using) + " "
                    + context.getString(R.string.app_name) + " \nhttps://share-link.example/Best\n\n" + text);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Limits resolution of the send intent to the single app with this package name.
            sharingIntent.setPackage("com.instagram.android");
            try {
                context.startActivity(Intent.createChooser(sharingIntent, "Repost using"));
            } catch (android.content.ActivityNotFoundException ex) {
                ToastCompat.makeText(context, "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any other exception, including one raised while building the intent, ends in a toast
            // naming the file instead of propagating.
            ToastCompat.makeText(context, "Unknown error with file " + file.getName(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The File built from the uri path is used only for its extension and name; the uri is shared
     * as given. requireNonNull throws before anything is shared when the uri has no path.
     */
    public static void repostUriToInstagram(Context context, Uri fileUri, String text) {
        File file = new File(Objects.requireNonNull(fileUri.getPath()));
        shareToInstagram(context, fileUri, file, text);
        copyTextToClipboard(context, text);
    }

    /**
     * getUriForFile throws IllegalArgumentException for a file outside the provider's configured
     * paths, and that exception is not caught here.
     */
    public static void repostFileToInstagram(Context context, File file, String text) {
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        shareToInstagram(context, fileUri, file, text);
        copyTextToClipboard(context, text);

    }

    /**
     * Shows the text-copied toast even when there is no clipboard service and nothing was copied.
     */
    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        if (clipboard != null)
            clipboard.setPrimaryClip(clip);
        Toast toast = ToastCompat.makeText(context, context.getString(R.string.text_copied), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Writes synchronously and returns commit()'s result, which is true when the value reached
     * storage.
     */
    public static boolean setPreference(Context context, String value, @NonNull String key) {
        SharedPreferences pref = context.getSharedPreferences("instastorysaver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        return editor.commit();
    }


    /**
     * Same uri handling as repostUriToInstagram, but opens a general chooser and leaves the
     * clipboard alone.
     */
    public static void shareUri(Context context, Uri fileUri, String text) {
        File file = new File(Objects.requireNonNull(fileUri.getPath()));
        sendShareIntent(context, fileUri, file, text);
    }

    /**
     * Wraps the file in a content uri under the authority packageName + ".provider" before
     * sharing.
     */
    public static void shareFile(Context context, File file, String text) {
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        sendShareIntent(context, fileUri, file, text);
    }

    /**
     * Builds the same send intent as shareToInstagram, except that it sets no target package, so
     * any matching app may appear.
     */
    private static void sendShareIntent(Context context, Uri fileUri, File file, String text) {
        try {


            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            if (file.getPath().endsWith(".jpg"))
            sharingIntent.setType("image/*");
                else if (file.getPath().endsWith(".mp4"))
                    sharingIntent.setType("video/*");
                    // These steps run for every extension; only setType depends on .jpg or .mp4.
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.downloaded_using) + " "
                            + context.getString(R.string.app_name) + " \nhttps://share-link.example/Best\n\n" + text);
                    try {
                        context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
                    } catch (ActivityNotFoundException e) {
                        ToastCompat.makeText(context, "No application found to open this file.", Toast.LENGTH_LONG).show();
                    }

        } catch (Exception e) {
            ToastCompat.makeText(context, "Error with file " + file.getName(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Items with several files send one ACTION_SEND_MULTIPLE intent carrying a list of content
     * uris. Single items go through shareFile with the item's file path and caption.
     */
    public static void shareItem(Context context, DownloadItem item) {
        try {


            if (item.isMultiple()) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                String[] filter = new String[]{"image/*", "video/*"};
                ArrayList<Uri> arrayList = new ArrayList<>();
                for (Uri uri : item.getUris()) {
                    // Null uris and uris without a path are skipped, so the list can be shorter
                    // than item.getUris(), or even empty.
                    if (uri!=null && uri.getPath()!=null) {
                        arrayList.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(uri.getPath())));
                    }
                }
               sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The wildcard type and EXTRA_MIME_TYPES let targets that handle either images or
                // videos appear.
                sharingIntent.setType("*/*");
                sharingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                sharingIntent.putExtra(Intent.EXTRA_MIME_TYPES, filter);
                sharingIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.downloaded_using) + " "
                        + context.getString(R.string.app_name) + " \nhttps://share-link.example/Best\n\n" + item.getCaption());
                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,arrayList);
            try {
                context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
            } catch (ActivityNotFoundException e) {
                ToastCompat.makeText(context, "No application found to open this file.", Toast.LENGTH_LONG).show();

            }
            } else {
                 shareFile(context, new File(
                        item.getFilePath()), item.getCaption());


            }
        }catch (Exception e) {
            // Catches failures from either branch, including FileProvider errors in the loop
            // above.
            ToastCompat.makeText(context, "Error with file "+item.getFileName(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


    }



    /**
     * Items with several files open in the image viewer with their provider uris; single items go
     * to openMedia.
     */
    public static void openItem(Activity activity, DownloadItem item) {
        if (item.isMultiple()) {
            try {
                ArrayList<Uri> arrayList = new ArrayList<>();
                for (Uri uri : item.getUris()) {
                    if (uri!=null && uri.getPath()!=null) {
                        arrayList.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(uri.getPath())));
                    }
                }

                        openImageViewer(activity, item, arrayList);
                    }

                 catch (Exception e) {
                    // Any failure while building the list or opening the viewer shows this toast.
                    ToastCompat.makeText(activity, "No application found to open this file.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
         else {
           openMedia(activity, item);
        }
    }


    /**
     * Does nothing when the activity is null.
     */
    public static void showToast(Activity activity, String message, int duration) {
        if (activity != null) {
            ToastCompat.makeText(activity, message, duration).show();
        }
    }

    /**
     * A .jpg file opens in the image viewer as a one-element list. An .mp4 file starts
     * PlayerActivity with the uri string, a placeholder drawable and the caption. Any other
     * extension opens nothing.
     */
    public static void openMedia(Activity activity, DownloadItem item) {


        File file = new File(item.getFilePath());
        try {

            // A failure here, such as a file outside the provider paths, is caught by the outer
            // handler and shows the unknown-error toast.
            Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            try {
                if (file.getPath().endsWith(".jpg"))
                openImageViewer(activity, item, new ArrayList<>(Collections.singletonList(fileUri)));
                else if (file.getPath().endsWith(".mp4"))
                    activity.startActivity( PlayerActivity.createIntent(activity, fileUri.toString(), " ", R.drawable.ic_video_placeholder, item.getCaption()));

            } catch (ActivityNotFoundException e) {
                ToastCompat.makeText(activity, "No application found to open this file.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        } catch (Exception e) {
            ToastCompat.makeText(activity, "Unknown error with file " + file.getName(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    // Moves the old storage folder into the Downloads folder on a background thread.
    public static void moveFilesInBackground(Context context) {
        // The source is the folder at the root of external storage; the target is the folder of
        // the same name inside Downloads.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstaUtility";
        String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.
                DIRECTORY_DOWNLOADS + "/InstaUtility/";

        File oldFolder = new File(path);
        File newFolder = new File(newPath);
        try {
            // The thread starts only when the old folder exists. IOExceptions from the move are
            // reported to Crashlytics, and other exceptions thrown on that thread are not caught
            // here.
            if (oldFolder.exists()) {
                Thread thread = new Thread(() -> {
                    try {
                        moveDirectory(context, oldFolder, newFolder);
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                });

                thread.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Runs on the calling thread, whether or not a thread was started. File.delete removes
            // a directory only when it is empty.
            oldFolder.delete();

        }

    }

    /**
     * Rescans both paths so the media index can drop the old entry and add the new one.
     */
    private static void notifyMediaScanner(final Context context, final File oldFolder, final File newFolder) {
        final String[] filesToAdd = new String[] {
                oldFolder.getPath(),
                newFolder.getPath()
        };

        // Passing null MIME types lets the scanner infer them from each path. The callback runs
        // once per scanned path and only logs.
        MediaScannerConnection.scanFile(context, filesToAdd, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.d("updateFilePosition", "MediaScannerConnection path removed: " + oldFolder.getPath() +
                        "\nand path created: " + newFolder.getPath());
            }
        });
    }

}
