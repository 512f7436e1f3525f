package com.mivorio.dev714841.app763672;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

/**
 * Custom Glide module that sets the image decode format.
 */
public class GlideConfiguration implements a {

    /**
     * @param builder Use this in your module to customize the global configuration.
     */
    @Override
    public final void a(GlideBuilder builder) {
        // Image cache decoding format (i.e. RGB_565, ARGB_8888, ...).
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }

}
