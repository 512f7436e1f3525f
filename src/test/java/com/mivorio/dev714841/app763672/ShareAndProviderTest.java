/*
 * Robolectric tests for sharing photo_2.jpg and for the provider that serves assets under a
 * content URI. Sharing is checked from the index's long-press menu, the pager's Share menu item
 * and the pager photo's long-press menu. Each path must start a chooser that wraps ACTION_SEND of
 * image/jpeg, with the provider URI as the stream. The provider tests go through the application's
 * ContentResolver and compare its bytes with the asset read straight from AssetManager by
 * assetBytes. PHOTO_2, assetBytes and pickFromContextMenu are package-level so WallpaperTest can
 * use them too.
 */
package com.mivorio.dev714841.app763672;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Share from both screens, and the asset provider. */
public class ShareAndProviderTest extends AppTest {

    /**
     * Asset path relative to the assets folder. The tests expect index child 1 and pager position
     * 1 to be this photo, so file numbers run one ahead of 0-based positions.
     */
    static final String PHOTO_2 = "Gallery134208/gallery_763672_714841_134208/photo_2.jpg";
    /**
     * The provider URI is the provider's authority followed by the asset path, and the provider
     * must resolve that path back to the asset.
     */
    private static final Uri PHOTO_2_URI =
            Uri.parse("content://com.mivorio.dev714841.app763672.provider.FileAssetProvider/" + PHOTO_2);

    /** Long-presses the view and picks the context menu item with this title. */
    static void pickFromContextMenu(View view, String title) {
        assertTrue(view.performLongClick());
        // The cast needs the latest dialog to be an android.app.AlertDialog whose list items print
        // as the menu titles. Titles match exactly, the first match is clicked, and no match fails
        // the test.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (title.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        fail("no context menu item " + title);
    }

    private static void assertSharesPhoto2(Activity activity) {
        // getNextStartedActivity takes the intent off the recorded queue. That way each of the
        // three checks in the share test sees only the start made just before it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(PHOTO_2_URI, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Reads until -1 and then closes the stream, returning the whole content in memory.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] assetBytes(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    @Test
    public void shareFromIndexContextMenuAndFromPager() {
        Gallery134208 index = Robolectric.setupActivity(Gallery134208.class);
        RecyclerView recycler = index.findViewById(R.id.recycler);
        pickFromContextMenu(recycler.getChildAt(1), "Share");
        assertSharesPhoto2(index);

        Gallery134208_Content pager = PhotoPagerTest.startPager(1).get();
        shadowOf(pager).clickMenuItem(R.id.share);
        assertSharesPhoto2(pager);
        pickFromContextMenu(pager.findViewById(R.id.photo), "Share");
        assertSharesPhoto2(pager);
    }

    @Test
    public void providerServesAssetNameSizeTypeAndBytes() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        byte[] expected = assetBytes(PHOTO_2);

        // The projection is null, and the cursor must still carry the name, size, type and data
        // columns.
        Cursor cursor = resolver.query(PHOTO_2_URI, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        // The data column holds the bare file name, not a path.
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        assertEquals("image/jpeg", resolver.getType(PHOTO_2_URI));

        AssetFileDescriptor file = resolver.openAssetFileDescriptor(PHOTO_2_URI, "r");
        assertArrayEquals(expected, read(file.createInputStream()));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(PHOTO_2_URI, "image/*", null);
        assertArrayEquals(expected, read(typed.createInputStream()));
    }

    @Test
    public void providerRefusesMissingAssetsAndWrites() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri missing = Uri.parse("content://com.mivorio.dev714841.app763672.provider.FileAssetProvider/nothing.jpg");
        try {
            // A path with no asset behind it must throw FileNotFoundException with this exact
            // message.
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        // A query for a missing asset still returns a cursor, but with no size column, so
        // getColumnIndex gives -1.
        Cursor cursor = resolver.query(missing, null, null, null, null);
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));

        // The provider is read-only: insert gives null, and update and delete change 0 rows.
        assertNull(resolver.insert(PHOTO_2_URI, new ContentValues()));
        assertEquals(0, resolver.update(PHOTO_2_URI, new ContentValues(), null, null));
        assertEquals(0, resolver.delete(PHOTO_2_URI, null, null));
    }
}
