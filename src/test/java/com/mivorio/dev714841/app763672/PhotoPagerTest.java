/*
 * Robolectric tests for the index screen Gallery134208 and the photo pager Gallery134208_Content.
 * A thumbnail tap must start the pager with its position in the "index_position" extra, and the
 * pager must open on that page and swipe. The captions menu item must toggle title and caption on
 * every page, and the choice must outlive recreation. Up must go back to the index. startPager
 * builds a fully set-up pager that the share and wallpaper tests reuse. page reaches pages through
 * the adapter's weak fragment references, so the looper is idled before lookups that follow paging
 * or recreation.
 */
package com.mivorio.dev714841.app763672;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

/** Open a photo, the pager, the captions toggle and Up. */
public class PhotoPagerTest extends AppTest {

    /**
     * Package-private so ShareAndProviderTest and WallpaperTest can open the pager too. setup()
     * takes the activity through create, start, resume and visible before the controller is
     * returned, and the caller keeps the controller so it can recreate the activity.
     */
    static ActivityController<Gallery134208_Content> startPager(int position) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("index_position", position)
                .setClassName("com.mivorio.dev714841.app763672", Gallery134208_Content.class.getName());
        return Robolectric.buildActivity(Gallery134208_Content.class, intent).setup();
    }

    /**
     * Gives null when the adapter holds no reference for that position, the reference has been
     * cleared, or the fragment has no view yet.
     */
    private static View page(Gallery134208_Content activity, int position) {
        WeakReference<Fragment> ref = activity.pagerAdapter.photoFragments.get(position);
        Fragment fragment = ref == null ? null : ref.get();
        return fragment == null ? null : fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Both views must be VISIBLE; INVISIBLE or GONE on either one counts as hidden.
     */
    private static boolean captionsShown(View page) {
        return page.findViewById(R.id.photo_title).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.photo_caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tapOnThumbnailStartsPagerAtItsPosition() {
        Gallery134208 index = Robolectric.setupActivity(Gallery134208.class);
        RecyclerView recycler = index.findViewById(R.id.recycler);
        // Child 2 is the third laid-out thumbnail, and the test expects its click to send position
        // 2.
        recycler.getChildAt(2).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery134208_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void pagerOpensOnGivenPhotoAndSwipesToAnother() throws Exception {
        final Gallery134208_Content activity = startPager(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(3, activity.pagerAdapter.getCount());
        assertTrue(((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildAt(0) instanceof AdNetworkBanner);
        final View current = page(activity, 2);
        assertEquals("Blue", text(current, R.id.photo_title));
        assertEquals("A blue photo", text(current, R.id.photo_caption));
        // The bitmap can show up later than the text, so the test waits for it before comparing.
        idleUntil(() -> bitmapOf((ImageView) current.findViewById(R.id.photo)) != null);
        assertPhoto(2, bitmapOf((ImageView) current.findViewById(R.id.photo)));

        activity.pager.setCurrentItem(0);
        // Runs the main-thread work queued by the page change before page 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        final View first = page(activity, 0);
        assertEquals("Red", text(first, R.id.photo_title));
        idleUntil(() -> bitmapOf((ImageView) first.findViewById(R.id.photo)) != null);
        assertPhoto(0, bitmapOf((ImageView) first.findViewById(R.id.photo)));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery134208_Content> controller = startPager(1);
        Gallery134208_Content activity = controller.get();

        // The first toggle hides the captions, so they start out shown. The loop needs a view for
        // all three pages while the pager sits on page 1.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        for (int position = 0; position < 3; position++) {
            assertFalse(captionsShown(page(activity, position)));
        }
        shadowOf(activity).clickMenuItem(R.id.captions);
        for (int position = 0; position < 3; position++) {
            assertTrue(captionsShown(page(activity, position)));
        }

        shadowOf(activity).clickMenuItem(R.id.captions);
        // The captions were hidden again just before recreate(), so the new activity must come
        // back with them hidden. Idling lets the restored page views attach first.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(captionsShown(page(activity, 1)));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionsShown(page(activity, 1)));
    }

    @Test
    public void upArrowOnPagerReturnsToIndexWhichHasNone() {
        Gallery134208_Content activity = startPager(0).get();
        // Bitmask test: the pager's action bar must show the Up arrow.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up must start the index and finish the pager.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(Gallery134208.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Gallery134208 index = Robolectric.setupActivity(Gallery134208.class);
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
