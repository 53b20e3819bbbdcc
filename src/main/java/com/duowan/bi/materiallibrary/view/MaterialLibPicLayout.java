/*
 * The cell owns one SimpleDraweeView that fills it. showDetail sets the view's aspect ratio from
 * the original's size and loads the resized picture, or the original when no resized address
 * exists.
 */
package com.duowan.bi.materiallibrary.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.duowan.bi.materiallibrary.bean.TuKuDetail;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One picture cell of the library list: the resized picture at the original's aspect ratio.
 */
public class MaterialLibPicLayout extends FrameLayout {

    private final SimpleDraweeView imageView;

    public MaterialLibPicLayout(Context context) {
        this(context, null);
    }

    public MaterialLibPicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new SimpleDraweeView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showDetail(TuKuDetail item) {
        if (item == null) {
            return;
        }
        // Example: a 600x400 original gives a ratio of 1.5, so the view's height is two thirds of
        // its width. With a missing or zero size, the ratio set earlier stays.
        if (item.img_original_width > 0 && item.img_original_height > 0) {
            imageView.setAspectRatio(item.img_original_width / (float) item.img_original_height);
        }
        String url = !TextUtils.isEmpty(item.img_resize) ? item.img_resize : item.img_original;
        // With neither address set, the image shown earlier stays.
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageURI(Uri.parse(url));
        }
    }
}
