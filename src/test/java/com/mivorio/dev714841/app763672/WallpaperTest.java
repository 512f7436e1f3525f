/*
 * Robolectric tests of "Set as wallpaper" from the index's long-press menu and from the pager's
 * menu item. Without WRITE_EXTERNAL_STORAGE, both screens request it with code 2, first through a
 * rationale dialog when one is due. Once permission is granted, the photo is copied into the app's
 * one folder under the public Pictures directory, first as wallpaper.jpg and then as
 * wallpaper1.jpg. Each copy is recorded in MediaStore and offered through an ACTION_ATTACH_DATA
 * chooser. When no app can take the chooser, the test expects the system ACTION_SET_WALLPAPER
 * picker, or WallpaperManager if there is no picker, followed by a single toast on the
 * wallpaper-changed broadcast.
 */
package com.mivorio.dev714841.app763672;

import static com.mivorio.dev714841.app763672.ShareAndProviderTest.PHOTO_2;
import static com.mivorio.dev714841.app763672.ShareAndProviderTest.assetBytes;
import static com.mivorio.dev714841.app763672.ShareAndProviderTest.pickFromContextMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Set as wallpaper from both screens. */
public class WallpaperTest extends AppTest {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The file in the app's one folder under Pictures. */
    private static File inPictures(String name) {
        // Lists the folders in the public Pictures directory, and exactly one must exist. The
        // returned File names a file in that folder whether or not the file exists yet.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, folders.length);
        return new File(folders[0], name);
    }

    private static void assertAskedForPermission(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Code 2 is the value the grant test passes back to onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{PERMISSION}, request.requestedPermissions);
        // Robolectric records the request as a started activity with this action. The next call
        // must then find nothing, so no copy or chooser starts before permission is granted.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The ACTION_ATTACH_DATA chooser started on the MediaStore row inserted for the copy. */
    private static void assertAttachChooserFor(Activity activity, File copy) {
        // Only inserts into the external images table count, and only the last one is checked. In
        // the grant test, the second copy's row (wallpaper1.jpg) is the one matched, coming after
        // the first copy's row.
        List<ContentValues> inserts = shadowOf(activity.getContentResolver()).getInsertStatements()
                .stream().filter(s -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(s.getUri()))
                .map(s -> s.getContentValues()).collect(java.util.stream.Collectors.toList());
        assertEquals(copy.getAbsolutePath(), inserts.get(inserts.size() - 1).getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The chooser's data is a MediaStore content URI, not a file path.
        assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());
    }

    @Test
    public void withoutPermissionBothScreensAskWithCode2() {
        Gallery134208 index = Robolectric.setupActivity(Gallery134208.class);
        pickFromContextMenu(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0), "Set as wallpaper");
        assertAskedForPermission(index);

        Gallery134208_Content pager = PhotoPagerTest.startPager(0).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertAskedForPermission(pager);
    }

    @Test
    public void rationaleDialogAsksOnlyOnItsPositiveButton() {
        // Set before the pager starts, so the menu item shows the rationale dialog instead of
        // requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(PERMISSION, true);
        Gallery134208_Content pager = PhotoPagerTest.startPager(0).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses without requesting. Idling runs the dialog's queued click
        // handling before the test checks that no request was recorded.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(pager).getLastRequestedPermission());

        // A second menu click must show the dialog again, and the positive button then leads to
        // the code 2 request.
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertAskedForPermission(pager);
    }

    @Test
    public void grantedCopiesPhotoToPicturesAndStartsAttachChooser() throws Exception {
        Gallery134208_Content pager = PhotoPagerTest.startPager(1).get();
        // The click requests permission, and the test grants it in the shadow application and
        // delivers the result by hand. The grant lasts for the rest of the test, so the index
        // below copies at once without a request.
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        pager.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The copy must match the asset byte for byte. A later copy gets the next numbered name
        // instead of overwriting: wallpaper.jpg, then wallpaper1.jpg.
        assertArrayEquals(assetBytes(PHOTO_2), Files.readAllBytes(inPictures("wallpaper.jpg").toPath()));
        assertAttachChooserFor(pager, inPictures("wallpaper.jpg"));

        Gallery134208 index = Robolectric.setupActivity(Gallery134208.class);
        pickFromContextMenu(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1), "Set as wallpaper");
        assertArrayEquals(assetBytes(PHOTO_2), Files.readAllBytes(inPictures("wallpaper1.jpg").toPath()));
        assertAttachChooserFor(index, inPictures("wallpaper1.jpg"));
    }

    @Test
    public void withNoChooserAppTheSystemPickerOrWallpaperManagerSetsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSION, Manifest.permission.SET_WALLPAPER);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. This is how the chooser gets no app, and the test then expects the
        // picker or WallpaperManager path.
        shadowOf(app).checkActivities(true);
        Gallery134208_Content pager = PhotoPagerTest.startPager(1).get();

        // A fake system picker in the package "android" that resolves ACTION_SET_WALLPAPER.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(pager).getNextStartedActivity().getAction());

        // With the picker gone, the photo must be set through WallpaperManager, whose shadow keeps
        // the system bitmap.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), "android");
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertPhoto(1, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The first wallpaper-changed broadcast must show the success toast and the second must
        // show none. The count of 1 also means no toast was shown earlier in the test.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
