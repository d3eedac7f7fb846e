/*
 * Robolectric tests for VideoPlaybackPhotoActivity, the screenshot gallery. The first test seeds
 * the logged-in user's screenshot directory on external storage and opens the gallery with the
 * intent the playback menu starts. It then drives the grid: outside edit mode a tap opens the
 * image viewer, and in edit mode taps check pictures, with the delete button shown only while a
 * picture is checked. The second test runs without granted storage permissions and passes an empty
 * permission result back, which closes the gallery.
 */
package com.app.owon.wholeallyVideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.app.CVMOREHOME.R;
import com.app.owon.adapter.PhotoListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import owon.sdk.util.PermissionsActivity;

/** From the playback menu, the screenshot gallery lists the user's PNG files, opens one, and deletes the checked ones. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackPhotoActivityTest {

    /**
     * Creates an empty file with the given name in dir and returns it.
     */
    private static File shot(File dir, String name) throws Exception {
        File f = new File(dir, name);
        new FileOutputStream(f).close();
        return f;
    }

    @Test
    public void listsOpensAndDeletesCheckedScreenshots() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The gallery's folder follows loginuser: u1 gives com.smartowon.www/u1/screenshot under
        // external storage.
        app.getSharedPreferences("owon_info", 0).edit().putString("loginuser", "u1").commit();
        File dir = new File(Environment.getExternalStorageDirectory(), "com.smartowon.www/u1/screenshot");
        assertTrue(dir.mkdirs());
        shot(dir, "a.png");
        // notes.txt is not a PNG and must be left out, so the grid counts 2.
        shot(dir, "notes.txt");
        File second = shot(dir, "b.png");

        // the playback menu's "Screenshots" opens the gallery
        VideoPlaybackActivity menu = Robolectric.buildActivity(VideoPlaybackActivity.class,
                new Intent().putExtra("channelID", Long.valueOf(1001))).setup().get();
        menu.findViewById(R.id.video_playback_photo).performClick();
        // The intent the menu started is replayed to build the gallery, so the gallery gets the
        // menu's own extras.
        VideoPlaybackPhotoActivity activity = Robolectric.buildActivity(VideoPlaybackPhotoActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.temperature_scrollView)).getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());

        // The order of the files in the adapter is not fixed, so pos is looked up as b.png's
        // index.
        int pos = ((PhotoListAdapter) adapter).getPictures().get(0).getName().equals("b.png") ? 0 : 1;

        // a tap outside edit mode opens the picture in the image viewer
        grid.performItemClick(adapter.getView(pos, null, grid), pos, pos);
        // The viewer intent's data path must be the b.png file.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(second.getPath(), view.getData().getPath());

        // edit: checking and unchecking a picture shows and hides the delete button
        View delete = activity.findViewById(R.id.delete_btn);
        activity.findViewById(R.id.right_tv).performClick();
        pos = ((PhotoListAdapter) adapter).getPictures().get(0).getName().equals("b.png") ? 0 : 1;
        // a.png is tapped twice, checked and then unchecked, so nothing is checked and delete
        // stays hidden. Checking b.png then shows it.
        grid.performItemClick(adapter.getView(1 - pos, null, grid), 1 - pos, 1 - pos);
        grid.performItemClick(adapter.getView(1 - pos, null, grid), 1 - pos, 1 - pos);
        assertEquals(View.GONE, delete.getVisibility());
        grid.performItemClick(adapter.getView(pos, null, grid), pos, pos);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // btn_define confirms the delete dialog. Idling the main looper lets the deletion and the
        // list refresh finish before the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_define).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the checked b.png is removed. The grid shrinks to 1, and with nothing checked the
        // delete button hides.
        assertFalse(second.exists());
        assertTrue(new File(dir, "a.png").exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, delete.getVisibility());
    }

    /** Without storage permission the gallery asks for it; a request that comes back empty closes the gallery. */
    @Test
    public void interruptedPermissionRequestClosesTheGallery() {
        // No permission is granted here, so setup starts PermissionsActivity for a result instead
        // of listing files.
        VideoPlaybackPhotoActivity activity = Robolectric.buildActivity(VideoPlaybackPhotoActivity.class).setup().get();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The request intent is replayed to build PermissionsActivity. It is reused below so that
        // receiveResult matches the pending request.
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // An empty grant array is the interrupted request. PermissionsActivity finishes on it, and
        // its result code is handed back to the gallery.
        permissions.onRequestPermissionsResult(0, VideoPlaybackPhotoActivity.PERMISSIONS, new int[0]);
        assertTrue(permissions.isFinishing());
        shadowOf(activity).receiveResult(ask, shadowOf(permissions).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }
}
