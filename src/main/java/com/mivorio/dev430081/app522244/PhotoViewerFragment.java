/*
 * Builds one page of the viewer from its arguments bundle: the title and caption text, a caption
 * panel that is shown or hidden, and the photo loaded asynchronously from assets. Everything the
 * page needs except the loader lives in the arguments, which the framework keeps when it recreates
 * the fragment, so newInstance is the only supported way to create one. setCaptionsVisible may be
 * called before or after the view exists; it always records the state, and it changes the panel
 * only once onCreateView has found it.
 */
package com.mivorio.dev430081.app522244;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    // Kept in the arguments so that a page restored by the pager shows the state last set.
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    /**
     * Set by newInstance and not kept in the arguments, so a recreated fragment starts with null
     * here.
     */
    private ImageLoader imageLoader;
    /**
     * Null until onCreateView runs; setCaptionsVisible checks for that.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // No animation here, so a page being built or restored appears in its recorded state
        // without fading.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = view.findViewById(R.id.photo);
        String path = args.getString(ARG_PATH);
        // A page the system recreated was not handed a loader: it takes the application's one.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getContext());
        }
        // The tag must be set before the load starts, because ImageLoadCallback shows the result
        // only while the tag still equals this path.
        photo.setTag(path);
        imageLoader.loadDrawable(path, new ImageLoadCallback(photo, path));
        // Registering the photo makes a long press on it build the activity's context menu.
        registerForContextMenu(photo);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        // The state is written before the null check, so a page whose view doesn't exist yet still
        // picks it up in onCreateView.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) return;
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // The visibility is already set when the fade starts. In ViewerTest only the current
            // page fades, while a live neighbour switches without an animation.
            captionPanel.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
    }
}
