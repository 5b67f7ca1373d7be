/*
 * Robolectric tests of AppUtils on real files in the external Download/InstaUtility folder, with
 * native graphics so pictures decode. item copies sample picture or video files into that folder
 * and wraps them in a DownloadItem. chosen unwraps the intent inside the next chooser the activity
 * started. The tests cover opening items, sharing one or several files, reposting to Instagram
 * with the caption on the clipboard, copying an empty caption, clearing the stored session, and
 * moving an older top-level folder into Downloads in the background.
 */
package com.downloader.forInstagram;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.forInstagram.Activities.MainActivity;
import com.downloader.forInstagram.Activities.PlayerActivity;
import com.downloader.forInstagram.db.entity.DownloadItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;

/** AppUtils's media helpers on real files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsTest {
    private Activity activity;
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Download/InstaUtility");

    @Before
    public void launch() throws Exception {
        // FileProvider keeps each authority's roots, and every test has its own external storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creates the folder that item copies into; item does not create it itself.
        dir.mkdirs();
    }

    private DownloadItem item(String caption, String... names) throws IOException {
        Uri[] uris = new Uri[names.length];
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            // Each name ending in .mp4 gets the sample video and any other name gets the sample
            // picture, so the file type follows the extension. An existing copy is overwritten.
            Files.copy(new File("stubs/instagram/data", names[i].endsWith(".mp4") ? "surf.mp4" : "alice.jpg").toPath(), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            uris[i] = Uri.fromFile(file);
        }
        // The item's path is the first file's, and its URIs are file URIs. With two or more names,
        // isMultiple is true.
        return new DownloadItem(new File(dir, names[0]).getPath(), caption, Arrays.asList(uris));
    }

    private Intent chosen() {
        // Expects the next started activity to be a chooser and returns the intent it wraps. If
        // nothing was started, it throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void openShowsViewerForPicturesAndPlayerForVideo() throws IOException {
        // Two pictures open the ImageViewer dialog with two pages and the caption.
        // MainActivity.isImageViewerOpen stays set until the dialog is dismissed and the looper
        // has run.
        AppUtils.openItem(activity, item("two", "a.jpg", "b.jpg"));
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals(2, ((RecyclerView) viewer.findViewById(R.id.viewer_pager)).getAdapter().getItemCount());
        assertEquals("two", ((TextView) viewer.findViewById(R.id.viewer_caption)).getText().toString());
        assertTrue(MainActivity.isImageViewerOpen);
        viewer.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.isImageViewerOpen);

        // A single picture also opens the viewer dialog.
        AppUtils.openItem(activity, item("one", "c.jpg"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A video opens PlayerActivity with a content URI from the app's FileProvider under its
        // external root, not the file URI the item holds. Building the player from that intent
        // then shows the item's caption.
        AppUtils.openItem(activity, item("clip", "v.mp4"));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.downloader.forInstagram.provider/external/Download/InstaUtility/v.mp4", play.getStringExtra("uri"));
        Activity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertEquals("clip", ((TextView) player.findViewById(R.id.txt_caption)).getText().toString());
    }

    @Test
    public void shareSendsFilesWithCaption() throws IOException {
        AppUtils.shareItem(activity, item("one", "a.jpg"));
        Intent single = chosen();
        assertEquals("image/*", single.getType());
        assertEquals("content", ((Uri) single.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(single.getStringExtra(Intent.EXTRA_TEXT).endsWith("one"));

        AppUtils.shareItem(activity, item("two", "a.jpg", "v.mp4"));
        Intent multiple = chosen();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, multiple.getAction());
        assertEquals(2, multiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void repostGoesToInstagramAndCopiesCaption() throws IOException {
        AppUtils.repostFileToInstagram(activity, new File(item("tag", "v.mp4").getFilePath()), "tag");
        Intent repost = chosen();
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals("video/*", repost.getType());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("tag", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An empty caption is not copied; a no_text toast is shown instead.
        AppUtils.copyItemText(activity, item("", "a.jpg"));
        assertEquals(activity.getString(R.string.no_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearAppDataDropsSession() {
        // After clearAppData, the stored cookie reads back as an empty string.
        AppUtils.setPreference(activity, "sessionid=1", "cookie");
        AppUtils.clearAppData(activity);
        assertEquals("", AppUtils.getPreference(activity, "cookie"));
    }

    @Test
    public void oldFolderMovesIntoDownloads() throws Exception {
        // An old folder directly under external storage holds a one-byte file. After the move it
        // must sit under the Downloads folder with the same relative path and content, and the old
        // top folder must be gone.
        File old = new File(Environment.getExternalStorageDirectory(), "InstaUtility/2024");
        old.mkdirs();
        Files.write(new File(old, "x.jpg").toPath(), new byte[]{7});
        AppUtils.moveFilesInBackground(activity);
        File moved = new File(dir, "2024/x.jpg");
        // The move runs on another thread. The loop polls up to 250 times, 20 ms apart (about 5
        // s), until the old top folder disappears.
        for (int i = 0; i < 250 && old.getParentFile().exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(moved.exists());
        assertFalse(old.getParentFile().exists());
        assertArrayEquals(new byte[]{7}, Files.readAllBytes(moved.toPath()));
    }
}
