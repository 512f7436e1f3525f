/*
 * Runs Market239884's intent under each store setting and reads back the activity that Robolectric
 * recorded as started. The default build opens the market scheme link and falls back to the web
 * store page; the AMAZON build uses its own scheme with amazonAppId; the alternate build opens
 * nothing until a prefix is set.
 */
package com.mivorio.dev714841.app763672;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The store page link for each store build. */
public class MarketTest extends AppTest {

    private static final String PACKAGE = "com.mivorio.dev714841.app763672";

    @After
    public void restoreStore() {
        // store and alternateMarketPrefix are static, so each test puts back the GOOGLE_PLAY
        // defaults.
        FeatureFlags.store = FeatureFlags.GOOGLE_PLAY;
        FeatureFlags.alternateMarketPrefix = "";
    }

    private static String runAndGetViewedLink(Activity activity) {
        new Market239884().runIntent(activity);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null means no activity was started; otherwise the result is the action and the data
        // joined by a space.
        return started == null ? null : started.getAction() + " " + started.getData();
    }

    private static void onlyResolves(Application app, String link) {
        // With checkActivities on, Robolectric starts only intents that resolve, so the registered
        // link is the only one that can open.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
    }

    @Test
    public void googlePlayBuildOpensMarketLinkElsePlayUrlElseToast() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Activity checks are still off here, so the first link starts.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + PACKAGE, runAndGetViewedLink(activity));

        onlyResolves(RuntimeEnvironment.getApplication(), "http://elsewhere.example/");
        // Neither the market link nor the web page resolves, so nothing starts and the toast
        // shows.
        assertNull(runAndGetViewedLink(activity));
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        // Now the web page resolves, so the fallback is the link that starts.
        onlyResolves(RuntimeEnvironment.getApplication(), "http://play.google.com/store/apps/details?id=" + PACKAGE);
        assertEquals(Intent.ACTION_VIEW + " http://play.google.com/store/apps/details?id=" + PACKAGE,
                runAndGetViewedLink(activity));
    }

    @Test
    public void amazonBuildOpensAmazonAppLink() {
        FeatureFlags.store = FeatureFlags.AMAZON;
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertEquals(Intent.ACTION_VIEW + " amzn://apps/android?p=" + PACKAGE, runAndGetViewedLink(activity));
    }

    @Test
    public void amazonAppIdNeedsADetailsSublinkWithAPackage() {
        assertEquals("android?p=" + PACKAGE, FeatureFlags.amazonAppId("details?id=" + PACKAGE));
        // An empty package gives "", as does any sublink that does not start with details?id=.
        assertEquals("", FeatureFlags.amazonAppId("details?id="));
        assertEquals("", FeatureFlags.amazonAppId("developer?id=Someone"));
    }

    @Test
    public void alternateMarketBuildOpensItsLinkOrNothing() {
        FeatureFlags.store = FeatureFlags.ALTERNATE_MARKET;
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With no prefix nothing starts, and unlike the default build, no toast shows.
        assertNull(runAndGetViewedLink(activity));
        assertNull(ShadowToast.getLatestToast());

        FeatureFlags.alternateMarketPrefix = "appmarket://";
        assertEquals(Intent.ACTION_VIEW + " appmarket://details?id=" + PACKAGE, runAndGetViewedLink(activity));
    }
}
