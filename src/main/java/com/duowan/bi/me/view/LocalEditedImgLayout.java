/*
 * Shows one locally edited image as a thumbnail that works in one of two modes. bind() stores a
 * copy of the image list and the current image, shows or hides the checkbox according to the mode,
 * and loads the picture. In check mode a tap flips the checkbox, which writes the flag back to the
 * Img and forwards it to an optional listener. Otherwise a tap opens the full preview at the
 * image's position in the list. Calling setState after bind changes what a tap does, but checkbox
 * visibility only updates on the next bind.
 */
package com.duowan.bi.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.me.LocalEditedImgPreviewActivity;
import com.duowan.bi.me.bean.Img;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义本地已编辑的图片对象布局
 *
 */
public class LocalEditedImgLayout extends RelativeLayout implements View.OnClickListener{

    private SimpleDraweeView imageView;
    private CheckBox checkBox;
    private Context context;
    /**
     * Defaults to check mode, so taps toggle selection until setState(false) is called.
     */
    private boolean checkMode = true;

    public LocalEditedImgLayout(Context context) {
        this(context, null);
    }

    public LocalEditedImgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Img currentImg;
    private ArrayList<Img> images;

    public LocalEditedImgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.me_local_edited_img_layout, this);
        setOnClickListener(this);
        this.context = context;
        imageView = findViewById(R.id.img_sdv);
        checkBox = findViewById(R.id.img_checkbox);
        checkBox.setOnCheckedChangeListener(checkChangeListener);
    }

    public void bind(List<Img> images, Img img) {
        // The list is copied, so later changes to the caller's list do not shift the index used to
        // open the preview.
        this.images = new ArrayList<>(images);
        currentImg = img;
        if (checkMode) {
            checkBox.setVisibility(View.VISIBLE);
            // currentImg is assigned first because setChecked fires checkChangeListener when the
            // state changes, and that listener writes to currentImg and notifies the outside
            // listener during binding.
            checkBox.setChecked(img.isSelected());
        } else {
            checkBox.setVisibility(View.GONE);
        }
        FrescoUtils.loadImageAutoPlay(imageView, img.getPath(), false);
    }

    @Override
    public void onClick(View v) {
        if (checkMode) {
            checkBox.setChecked(!checkBox.isChecked());
            return;
        }
        if (images == null || images.size() <= 0) return;
        // indexOf relies on Img equality, and an image missing from the list (index -1) opens
        // nothing.
        int index = images.indexOf(currentImg);
        if (index >= 0)
            LocalEditedImgPreviewActivity.launch(context, images, index);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    public void setState(boolean state) {
        checkMode = state;
    }

    private CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * Every checkbox change, from a tap or from bind, is mirrored into the bound Img before the
     * external listener sees it.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            currentImg.setSelected(isChecked);
            if (null != checkedListener)
                checkedListener.onCheckedChanged(buttonView, isChecked);
        }
    };
}
