/*
 * Binds comment attachments into a grid of covers, each with a selection checkbox and a status
 * icon. Each row's cover is tagged with its item and gets a touch listener, type 1 items get a
 * cover overlay, and images load at 300x300 only when the uri changes. Checkbox changes and clicks
 * go to the action listener, and ResourceBindListener hooks run before and after each bind.
 * Subclasses reuse the layout-taking constructor, loadImage and the shared fields.
 */
package com.duowan.bi.biz.comment.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.CommentResourceActionListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.VideoCoverDraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

public class ResourceAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Loaded from resources on the first bind and reused for every later type 1 row.
     */
    protected Drawable placeholderDrawable;
    protected RecyclerView recyclerView;

    protected CommentResourceActionListener actionListener;
    /**
     * Optional; when null the bind hooks are skipped.
     */
    protected ResourceBindListener itemCallback;

    public void setActionListener(CommentResourceActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CommentItem item = (CommentItem) buttonView.getTag();
        // A true return from the listener rejects the change. The box is reset to the item's state
        // with the listener detached, so the reset does not call this method again.
        if (actionListener != null && item != null
                && actionListener.onItemCheckedChanged(buttonView, item, isChecked)) {
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(item.getSelectState() == 0);
            buttonView.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The item is read from the view tag set during bind; untagged views are ignored.
        CommentItem item = (CommentItem) v.getTag();
        if (actionListener != null && item != null) {
            actionListener.onItemClick(v, item);
        }
    }

    public CommentResourceActionListener getActionListener() {
        return actionListener;
    }

    public ResourceAdapter(Fragment context, RecyclerView recyclerView, @Nullable List<CommentItem> data) {
        // Uses the default row layout; the fragment argument is not kept.
        super(R.layout.resource_item_layout, data);
        this.recyclerView = recyclerView;
        new ResizeOptions(300, 300);
    }

    public void setItemCallback(ResourceBindListener callback) {
        this.itemCallback = callback;
    }

    public ResourceAdapter(Fragment context, RecyclerView recyclerView,
                           @LayoutRes int layoutResId, @Nullable List<CommentItem> data) {
        // For subclasses with their own row layout, which must contain the ids their bind code
        // looks up.
        super(layoutResId, data);
        this.recyclerView = recyclerView;
        new ResizeOptions(300, 300);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItem item) {
        if (placeholderDrawable == null) {
            placeholderDrawable = helper.getConvertView().getContext()
                    .getResources().getDrawable(R.drawable.ic_media_player_70);
        }
        if (itemCallback != null) {
            itemCallback.onBeforeBind(helper, item);
        }
        final VideoCoverDraweeView coverDraweeView = helper.getView(R.id.video_cover_draweeview);
        coverDraweeView.setTag(item);
        coverDraweeView.setClickable(true);
        coverDraweeView.setLongClickable(true);
        coverDraweeView.setOnTouchListener(new ResourceTouchListener(recyclerView, item, getActionListener()));
        // Only type 1 items show the cover overlay, which gets placeholderDrawable below.
        coverDraweeView.setShowCoverImage(item.getType() == 1);

        loadImage(coverDraweeView, item.getPreviewUri());
        if (item.getType() == 1) {
            coverDraweeView.setCoverDrawable(placeholderDrawable);
        }

        CheckBox checkBox = helper.getView(R.id.check_box);
        checkBox.setTag(item);
        // Checked means selectState 0.
        checkBox.setChecked(item.getSelectState() == 0);
        checkBox.setOnCheckedChangeListener(this);
        // The status icon is bound with the pressed flag false.
        setStatusIcon((ImageView) helper.getView(R.id.favor_iv), item.getState(), false);
        if (itemCallback != null) {
            itemCallback.onAfterBind(helper, item);
        }
    }

    /**
     * State 1 shows the icon activated and state 2 shows it not activated, both then fading out; 0
     * or any other value hides it. isPressed is not read.
     */
    public void setStatusIcon(View iconView, int currentSts, boolean isPressed) {
        if (iconView == null) {
            return;
        }
        switch (currentSts) {
            case 1:
                iconView.setVisibility(View.VISIBLE);
                iconView.setActivated(true);
                playFadeAnimation(iconView);
                break;
            case 2:
                iconView.setVisibility(View.VISIBLE);
                iconView.setActivated(false);
                playFadeAnimation(iconView);
                break;
            case 0:
                iconView.setVisibility(View.GONE);
                break;
            default:
                iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates one checkbox in place instead of rebinding; the adapter position is the data index
     * plus header rows, e.g. index 2 with one header is position 3. If the lookup or cast throws,
     * the whole list is rebound instead.
     */
    public void refreshCheckState(CommentItem item) {
        try {
            int position = getData().indexOf(item);
            if (position >= 0 && position < getData().size()) {
                CheckBox checkBox = (CheckBox) getViewByPosition(position + getHeaderLayoutCount(), R.id.check_box);
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(item.getSelectState() == 0);
                checkBox.setOnCheckedChangeListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try{
                notifyDataSetChanged();
            }catch (Exception rebindError){
                rebindError.printStackTrace();
            }
        }
    }

    /**
     * The view is visible while the animation runs and gone when it ends, so a status icon flashes
     * and then disappears.
     */
    public void playFadeAnimation(final View view) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in_and_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * The last loaded uri lives in a view tag. A null uri or the same uri again does nothing, so
     * rebinding an unchanged row does not restart the load and a null uri keeps the previous
     * picture.
     */
    public void loadImage(final SimpleDraweeView draweeView, Uri uri) {
        final Uri oldUri = (Uri) draweeView.getTag(R.id.tag_key_fresco_simple_drawee_view_uri);
        if (uri != null && (oldUri == null || !oldUri.equals(uri))) {
            draweeView.setTag(R.id.tag_key_fresco_simple_drawee_view_uri, uri);
            FrescoUtils.loadUriImageInternal(draweeView, uri,
                    new ResizeOptions(300, 300), null, true);
        }
    }
}
