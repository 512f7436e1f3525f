/*
 * Base for the app's Robolectric tests. It polls the main looper while image loads run on the
 * AsyncTask pool, and after each test it waits for that pool to drain. The bitmap helpers compare
 * loaded images with the known colour of each test photo.
 */
package com.mivorio.dev714841.app763672;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: Robolectric as the host, and the waits for background image loads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final int[] PHOTO_COLORS = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0};

    /** Runs the main looper while background image loads go on, until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds, before the timeout assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling runs the onPostExecute calls that background loads have posted.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Glide outlives a test, and the main looper's queue does not: a load left running would hold
     * up the next test's load of the same photo.
     */
    @After
    public void finishImageLoads() throws InterruptedException {
        idleUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // A last idle delivers the results of loads that finished during the wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap bitmapOf(ImageView view) {
        // Null when the view shows nothing or shows a drawable that is not a bitmap.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The bitmap holds the photo's colour, within what JPEG changes. */
    static void assertPhoto(int index, Bitmap bitmap) {
        int expected = PHOTO_COLORS[index];
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Shifts 0, 8 and 16 compare the blue, green and red bytes of the centre pixel, each
        // within 4; alpha is not checked.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals((expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 4);
        }
    }
}
