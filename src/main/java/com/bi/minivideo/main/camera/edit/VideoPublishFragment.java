/*
 * Builds the publish panel and turns its two clicks into PublishClickListener calls. Tapping the
 * cover asks for a new cover, and the publish button sends publish=true with the checkbox state
 * and the typed title. The host sets the listener, checks or hides the panel, and passes the cover
 * path in through showCover. All of these do nothing before onCreateView has run.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bi.minivideo.main.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The publish panel of the edit screen: the cover, a title, whether to save to the gallery, and
 * the publish button. Its choices go to the PublishClickListener.
 */
public class VideoPublishFragment extends Fragment {

    private View panel;
    private ImageView coverView;
    private EditText titleView;
    private CheckBox saveLocalBox;
    /**
     * May be set before or after the view exists, since the click handlers read it when a click
     * happens; while it is null, clicks are ignored.
     */
    private PublishClickListener publishClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        panel = inflater.inflate(R.layout.fragment_video_publish, container, false);
        coverView = panel.findViewById(R.id.publish_cover);
        titleView = panel.findViewById(R.id.publish_title);
        saveLocalBox = panel.findViewById(R.id.publish_save_local);
        coverView.setOnClickListener(v -> {
            if (publishClickListener != null) {
                publishClickListener.onStateReset();
            }
        });
        panel.findViewById(R.id.publish_button).setOnClickListener(v -> {
            if (publishClickListener != null) {
                // A null Editable becomes an empty title, which keeps the listener's NotNull
                // contract.
                String title = titleView.getText() == null ? "" : titleView.getText().toString();
                // publish is always true from this button; only saveLocal varies.
                publishClickListener.onStateChanged(true, saveLocalBox.isChecked(), title);
            }
        });
        return panel;
    }

    public void setPublishClickListener(PublishClickListener listener) {
        this.publishClickListener = listener;
    }

    public boolean isPublishVisible() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /** Hides the panel; animated slides it down out of sight first. */
    public void hidePublish(boolean animated) {
        if (panel == null) {
            return;
        }
        // A panel not yet laid out has height 0, so it has nowhere to slide and is hidden at once
        // instead.
        if (animated && panel.getHeight() > 0) {
            panel.animate().translationY(panel.getHeight()).setDuration(200)
                    .withEndAction(() -> {
                        panel.setVisibility(View.GONE);
                        // Resetting the offset after hiding means the panel reappears in place
                        // when it is made visible again.
                        panel.setTranslationY(0);
                    }).start();
        } else {
            panel.setVisibility(View.GONE);
        }
    }

    /** Shows the cover image saved at path; the file may have been rewritten, so no cache. */
    public void showCover(String path) {
        if (coverView == null) {
            return;
        }
        Glide.with(coverView).load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(coverView);
    }
}
