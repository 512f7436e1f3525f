/*
 * Starts the index activity and checks its title, thumbnails and banner. It also loads one photo
 * through ImageLoadTask to check Glide's bitmap format, and lays out a three-column
 * ColumnGridLayoutManager at a fixed width on a large and a normal screen configuration to see
 * when the column count changes.
 */
package com.mivorio.dev714841.app763672;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;


/** The index screen, Glide's decode format and the grid's columns. */
public class GalleryIndexTest extends AppTest {

    @Test
    public void startShowsTitleSquareThumbnailsAndBanner() throws Exception {
        // setupActivity takes the activity through create, start and resume, so the layout and ad
        // setup have run.
        Gallery134208 activity = Robolectric.setupActivity(Gallery134208.class);

        assertEquals("Photo Gallery", activity.getSupportActionBar().getTitle().toString());
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // Three thumbnails are expected as children, one per test photo.
        assertEquals(3, recycler.getChildCount());
        // Thumbnails load in the background, so the test waits until every one shows a bitmap.
        idleUntil(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (bitmapOf((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)) == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // Equal width and height checks that the cells are square.
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            assertPhoto(i, bitmapOf(thumbnail));
        }
        LinearLayout adLayout = activity.findViewById(R.id.contentAdLayout);
        // The banner from AdHelper's loadBannerAd is expected as the first child of the content ad
        // layout.
        assertTrue(adLayout.getChildAt(0) instanceof AdNetworkBanner);
    }

    @Test
    public void imageLoadingDecodesThroughGlideAsArgb8888() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final ImageView view = new ImageView(activity);
        String path = "Gallery134208/gallery_763672_714841_134208/photo_2.jpg";
        // The tag must name the path, or onPostExecute would leave the view alone.
        view.setTag(path);
        // execute uses the serial executor rather than the pool that getDrawable uses; the cache
        // is the task's argument.
        new ImageLoadTask(view, path).execute(ImageCache.getInstance(activity));
        // The task clears the tag once the image is set, which ends the wait.
        idleUntil(() -> view.getTag() == null);

        assertEquals(Bitmap.Config.ARGB_8888, bitmapOf(view).getConfig());
        assertPhoto(1, bitmapOf(view));
    }

    private static ColumnGridLayoutManager gridOf(int widthPx) throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView recycler = new RecyclerView(activity);
        FrameLayout root = new FrameLayout(activity);
        // A fixed size of widthPx by 500 px gives the grid a known width.
        root.addView(recycler, new FrameLayout.LayoutParams(widthPx, 500));
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(layoutManager);
        activity.setContentView(root);
        // Idling runs the pending layout pass before the span count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return layoutManager;
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-xlarge-land-mdpi")
    public void largeScreenRecomputesColumnsFromGridWidth() throws Exception {
        // A 400 px target column (1200 / 3) on a 1600 px grid gives 4 columns.
        ColumnGridLayoutManager layoutManager = gridOf(1600);
        assertEquals(4, layoutManager.getSpanCount());

        // Detached and attached again, as when a fragment comes back, it keeps the 4 columns.
        RecyclerView recycler = layoutManager.recyclerViewRef.get();
        ViewGroup root = (ViewGroup) recycler.getParent();
        root.removeView(recycler);
        root.addView(recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, layoutManager.getSpanCount());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-normal-mdpi")
    public void otherScreensKeepTheGivenColumns() throws Exception {
        // A normal screen keeps the given 3 columns even at 1600 px.
        assertEquals(3, gridOf(1600).getSpanCount());
    }
}
