/*
 * Shows one cell of the emoticon upload grid: bindData picks either the add tile or a picture cell
 * from the item, then sets the delete button and the state label from the item's edit mode. The
 * child views are found in onFinishInflate, so the cell must come from its layout and be inflated
 * before bindData runs. Cells are meant to be rebound to different items, so every branch sets the
 * visibility of each child it shows and clears what does not apply.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.EmoticonCoverItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * One cell of the emoticon upload grid (layout create_doutu_pkg_list_item_layout): the add tile,
 * or a picture with a delete button and its upload state (waiting, progress, failed, uploaded).
 */
public class CreateEmoticonPkgItemView extends FrameLayout {

    /**
     * Told when the add tile asks for pictures and when a picture's delete button is pressed.
     */
    public interface PkgItemListener {
        void onAdd();

        void onDelete(int position);
    }

    /**
     * These four child views are null until onFinishInflate has run, so bindData depends on the
     * view having been inflated from XML.
     */
    private SimpleDraweeView imageView;
    private ImageView addView;
    private ImageView deleteView;
    private TextView stateView;

    public CreateEmoticonPkgItemView(Context context) {
        super(context);
    }

    public CreateEmoticonPkgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (SimpleDraweeView) findViewById(R.id.pkg_item_img_sdv);
        addView = (ImageView) findViewById(R.id.pkg_item_add_iv);
        deleteView = (ImageView) findViewById(R.id.pkg_item_delete_iv);
        stateView = (TextView) findViewById(R.id.pkg_item_state_tv);
    }

    /**
     * The position is captured by the delete callback, so it is the index at bind time; rebinding
     * the cell replaces the callback along with it.
     */
    public void bindData(EmoticonCoverItem item, final int position, final PkgItemListener listener) {
        // A null item leaves the cell exactly as its last bind left it.
        if (item == null) {
            return;
        }
        // The add tile hides the picture, the delete button and the state label, so a recycled
        // picture cell shows none of its old parts.
        if (item.isAddItem()) {
            addView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
            return;
        }
        addView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // imageUrl is read as a local file path; an empty path gives a null Uri, which clears the
        // picture.
        Uri uri = TextUtils.isEmpty(item.imageUrl) ? null : Uri.fromFile(new File(item.imageUrl));
        // The last Uri is kept in the view's tag, so rebinding the same file does not reload it
        // and the picture does not flicker; a null Uri always passes through and clears the
        // picture.
        if (uri == null || !uri.equals(imageView.getTag())) {
            imageView.setImageURI(uri);
            imageView.setTag(uri);
        }
        // A picture can be taken out while it waits or after a failure, not during or after upload.
        boolean removable = item.editMode == EmoticonCoverItem.MODE_WAITING || item.editMode == EmoticonCoverItem.MODE_FAILED;
        deleteView.setVisibility(removable ? View.VISIBLE : View.GONE);
        // The click listener is removed when the picture cannot be deleted, so a reused cell never
        // keeps a delete action from an earlier item.
        deleteView.setOnClickListener(removable && listener != null ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        } : null);
        switch (item.editMode) {
            case EmoticonCoverItem.MODE_UPLOADING:
                stateView.setVisibility(View.VISIBLE);
                // In upload mode the percentage shown is item.selectedIndex followed by '%', so
                // the value 42 shows "42%".
                stateView.setText(item.selectedIndex + "%");
                break;
            case EmoticonCoverItem.MODE_FAILED:
                stateView.setVisibility(View.VISIBLE);
                stateView.setText("上传失败");
                break;
            case EmoticonCoverItem.MODE_UPLOADED:
                stateView.setVisibility(View.VISIBLE);
                stateView.setText("已上传");
                break;
            // Any other mode, waiting included, hides the state label.
            default:
                stateView.setVisibility(View.GONE);
                break;
        }
    }
}
