/*
 * Builds one pager page from its arguments: the photo comes from the shared ImageCache, or later
 * from an ImageLoadTask, and the title and caption follow the visibility flag. The flag is stored
 * back into the arguments on every change, so a page that Android recreates shows the captions as
 * they were last set.
 */
package com.mivorio.dev714841.app763672;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PHOTO_PATH = "photoPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String photoPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHOTO_PATH, photoPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        // A page that Android recreated was not handed a cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }

        String photoPath = args.getString(ARG_PHOTO_PATH);
        ImageView photoView = (ImageView) view.findViewById(R.id.photo);
        // The tag is set before the lookup so that a load started by a miss can match it in
        // onPostExecute.
        photoView.setTag(photoPath);
        BitmapDrawable drawable = imageCache.getDrawable(photoPath, new ImageLoadTask(photoView, photoPath));
        // On a hit no task is started, and clearing the tag gives it the same meaning a finished
        // load would.
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            photoView.setTag(null);
        }
        // Long presses on the photo open this fragment's context menu.
        registerForContextMenu(photoView);

        titleView = (TextView) view.findViewById(R.id.photo_title);
        captionView = (TextView) view.findViewById(R.id.photo_caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        // The first show is not animated; the stored flag is written back unchanged.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Before onCreateView has made the views, only the argument changes, and onCreateView
        // applies it later.
        if (titleView != null) {
            showOrHide(titleView, visible, animate);
            showOrHide(captionView, visible, animate);
        }
    }

    private static void showOrHide(View view, boolean visible, boolean animate) {
        if (animate) {
            // A 300 ms fade runs on top of the visibility change, which itself happens at once.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            view.startAnimation(fade);
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
