/*
 * Shows a single image in a zoomable PhotoView and forwards taps and long presses to an optional
 * DetailListener. The image address arrives in the arguments under "url" and is read in onCreate.
 * onCreateView then picks the loader: a non-URL or a GIF goes through the plain ImageLoader call,
 * and any other URL uses the big-image configuration. All loads use the same placeholder drawable.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.ui.widget.photoview.PhotoView;
import com.yy.mobile.ui.widget.photoview.PhotoViewAttacher;

public class GalleryImageDetailFragment extends BaseFragment {
    private String imageUrl;
    private PhotoView photoView;

    private DetailListener listener;

    /**
     * Keeping the url in the arguments rather than in a field lets it survive recreation by the
     * fragment manager.
     */
    public static GalleryImageDetailFragment newInstance(String imageUrl) {
        final GalleryImageDetailFragment f = new GalleryImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    /**
     * Loads the image with the plain ImageLoader call and the placeholder; onCreateView calls it
     * for GIF URLs.
     */
    public void hideLoadingDialog() {
            ImageLoader.loadImage(photoView, imageUrl, R.drawable.icon_default_live);
        }

    /**
     * Makes the same call as hideLoadingDialog; onCreateView uses it when imageUrl is not a URL.
     */
    public void loadFallbackImage() {
            ImageLoader.loadImage(photoView, imageUrl, R.drawable.icon_default_live);
        }

    public void loadBigImage() {
        // Uses the big-image configuration; onCreateView calls it only for URLs that are not GIFs.
        ImageLoader.loadImage(imageUrl, photoView, ImageConfig.bigImageConfig(), R.drawable.icon_default_live, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imageUrl stays null when no arguments were set, which newInstance never allows.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.photo_container);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The listener is checked on every event, so it can be set or cleared at any time.
                if(listener != null){
                    listener.onPhotoTap2();
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onLongPress();
                }
                // Returns false so the long click is not consumed and other handlers still see it.
                return false;
            }
        });

        // The URL test comes first, so isGif is only asked about strings that passed it.
        if (!MediaFilter.isUrl(imageUrl)) {
            loadFallbackImage();
            return v;
        }

        if (!ImageLoader.isGif(imageUrl)) {
            loadBigImage();
        } else {
            hideLoadingDialog();
        }

        return v;
    }

    /**
     * The listener is not saved across recreation, so the host has to set it again.
     */
    public void setDetailListener(DetailListener listener){
        this.listener = listener;
    }

    public interface DetailListener {
        void onPhotoTap2 ();
        void onLongPress ();
    }
}
