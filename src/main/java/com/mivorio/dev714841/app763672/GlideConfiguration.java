package com.mivorio.dev714841.app763672;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

/**
 * Custom Glide module that sets the image decode format.
 */
public class GlideConfiguration implements GlideModule {

    /**
     * @param builder Use this in your module to customize the global configuration.
     */
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Image cache decoding format (i.e. RGB_565, ARGB_8888, ...).
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }

}
