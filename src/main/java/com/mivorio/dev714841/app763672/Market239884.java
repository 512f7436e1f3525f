/*
 * Opens the store page named by the Market239884_sublink string through
 * FeatureFlags.openMarketLink, choosing the store by flag: an Amazon app link with a web fallback,
 * an alternate store's link, or a market link with a Play web fallback.
 */
package com.mivorio.dev714841.app763672;

import android.content.Context;
import android.widget.Toast;

public class Market239884 {

    public void runIntent(Context ctx) {
        String sublink = ctx.getApplicationContext().getResources().getString(R.string.Market239884_sublink);

        if (FeatureFlags.isAmazonStore()) {
            String asin = FeatureFlags.amazonAppId(sublink);
            // An empty ID opens nothing and shows a toast instead.
            if (asin.length() > 0) {
                FeatureFlags.openMarketLink(
                        ctx,
                        "amzn://apps/" + asin,
                        "http://www.amazon.com/gp/mas/dl/" + asin
                );
            } else {
                Toast.makeText(ctx, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (FeatureFlags.usesAlternateMarket()) {
            String link = FeatureFlags.alternateMarketLink(ctx, sublink);

            // A null or empty alternate link opens nothing, silently.
            if ((link != null) && (!link.equals(""))) {
                FeatureFlags.openMarketLink(ctx, link, link);
            }

        } else {
            // The web fallback path depends on the sublink prefix: "details?" and "developer?" go
            // under the Play apps path over http, "dev?" goes under it over https, and anything
            // else goes to the store root.
            FeatureFlags.openMarketLink(
                    ctx, "market://" + sublink, !sublink.startsWith("details?") &&
                            !sublink.startsWith("developer?") ? !sublink.startsWith("dev?") ? "http://play.google.com/store/" + sublink : "https://play.google.com/store/apps/" + sublink : "http://play.google.com/store/apps/" + sublink
            );
        }
    }   // runIntent()

}
