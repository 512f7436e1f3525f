/*
 * Stand-in for the ad network's banner, which is not rebuilt here: a grey strip marked "Ad" where
 * the banner would show.
 */
package com.mivorio.dev714841.app763672;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdNetworkBanner extends TextView {

    public AdNetworkBanner(Context context, AdConfig.Placement placement) {
        super(context);
        setText("Ad");
        setTag(placement);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

}
