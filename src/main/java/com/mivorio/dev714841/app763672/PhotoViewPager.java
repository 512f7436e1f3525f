/*
 * A plain ViewPager built from XML whose only addition is the package-visible pageState field,
 * which this class itself never reads or writes.
 */
package com.mivorio.dev714841.app763672;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager's ViewPager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * State kept for the page shown; cleared when another page is selected.
     */
    Parcelable pageState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
