/*
 * Shows materials as image cards in a two-column grid, sizing each card from the image's original
 * aspect ratio and opening a preview screen on tap. Card width is half the screen width less
 * spacing, and height follows the height-to-width ratio. That ratio is cached per material id in a
 * map shared by every instance, and a missing ratio falls back to a square card. A tap asks the
 * preview provider for paging data, then starts MaterialPreviewActivity with the full list, the
 * index and the source mode.
 */
package com.duowan.bi.materiallibrary;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.util.FastClickUtil;
import com.bi.baseui.utils.PlaceholderColors;
import com.bytedance.bdtracker.AxisCenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.materiallibrary.bean.MorePreviewData;
import com.duowan.bi.materiallibrary.bean.TuKuDetail;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MaterialLibRvAdapter extends BaseQuickAdapter<TuKuDetail, MaterialLibRvAdapter.MaterialLibViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private static final String TAG = "MaterialLibRvAdapter";

    private int screenWidth;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private String source;
    private PreviewProvider previewProvider;
    /**
     * Static, so ratios stay cached across adapters and screens, keyed by sId; entries are never
     * removed here.
     */
    private static final Map<Integer, Double> ratioCache = new HashMap<>();

    /**
     * Supplies the preview paging data; openPreview does nothing until a provider is set and
     * returns non-null data.
     */
    interface PreviewProvider {
        MorePreviewData getPreviewData();
    }

    class MaterialLibViewHolder extends BaseViewHolder {

        MaterialLibViewHolder(View view) {
            super(view);
        }
    }

    public MaterialLibRvAdapter(Activity activity, String progressMode) {
        super(R.layout.material_lib_rv_item_layout);
        this.activity = activity;
        this.source = progressMode;

        // The screen width is measured once at construction, so later rotation or resizing does
        // not update it.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Both spacings are 0dp, so the width formulas reduce to screenWidth / 2.
        horizontalSpacing = dipToPixels(activity, 0);
        verticalSpacing = dipToPixels(activity, 0);

        // The adapter handles its own clicks, but a later setOnItemChildClickListener call
        // replaces the child-click handler.
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    private Activity activity;

    private void bindItemViews(final MaterialLibViewHolder holder, TuKuDetail cateItem, int position) {
        final View mainLayout = holder.getView(R.id.item_layout);
        final View imageLayout = holder.getView(R.id.cover_sdv);
        // Both sizes are set before the image loads, so the card takes its size from the stored
        // ratio rather than from the loaded image.
        sizeItemLayout((Activity) mContext, mainLayout, cateItem);
        sizeCoverView((Activity) mContext, imageLayout, cateItem);
        loadCoverImage(holder, cateItem, position);

        holder.setAssociatedObject(cateItem);
    }

    public void setPreviewProvider(PreviewProvider previewProvider) {
        this.previewProvider = previewProvider;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Keeps out positions from a list that shrank; openPreview repeats these bounds checks.
        if (position >= 0 && !mData.isEmpty()) {
            if (position >= mData.size()) {
                return;
            }
            openPreview(position);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (position >= 0 && mData.size() > 0) {
            openPreview(position);
        }
    }


    public boolean isDataEmpty() {
        return getData().isEmpty();
    }

    /**
     * Uses the position as the id, so ids shift with items when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void convert(final MaterialLibViewHolder helper, TuKuDetail item) {
        MLog.info(TAG, "#convert getLayoutPosition():" + helper.getLayoutPosition());

        TuKuDetail cateItem = item;

        bindItemViews(helper, cateItem, helper.getPosition());
        addCoverClickListener(helper);
    }

    private void sizeItemLayout(Activity activity, View mainLayout, TuKuDetail item) {
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        // Worked example: on a 1080px-wide screen with zero spacing the width is 540; a 400x600
        // image has ratio 1.5, giving a height of 810; without sizes the height is 540, a square.
        params.width = (screenWidth - 3 * verticalSpacing - 1 * horizontalSpacing) / 2;
        double ratio = getAspectRatio(activity, item);
        if (ratio > 0) {
            params.height = (int) (params.width * ratio) + dipToPixelOffset(0);
        } else {
            int watchWidth = screenWidth / 2;
            params.height = watchWidth + dipToPixelOffset(0);
        }
    }

    private void addCoverClickListener(final BaseViewHolder helper) {
        helper.addOnClickListener(R.id.cover_sdv);
    }

    private int dipToPixelOffset(int dimension) {
        return dipToPixels(mContext, dimension);
    }

    private void loadCoverImage(MaterialLibViewHolder holder, TuKuDetail item, int position) {
        ImageView imageView = holder.getView(R.id.cover_sdv);
        Uri coverImageUri;
        // The grid shows the resized image, while the fragment's download path fetches
        // img_original; the placeholder color is picked from the adapter position.
        coverImageUri = Uri.parse(item.img_resize);
        AxisCenter.Companion.getService(IImageService.class).loadUrl(coverImageUri.toString(), imageView,
                PlaceholderColors.INSTANCE.getColor(holder.getAdapterPosition()), true, true, -1);
    }

    private void sizeCoverView(Activity activity, View imageView, TuKuDetail item) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Same width as the card, and the height matches the card's because the card adds only a
        // zero offset, so the cover fills the card.
        params.width = (screenWidth - 3 * verticalSpacing - 1 * horizontalSpacing) / 2;
        double ratio = getAspectRatio(activity, item);
        if (ratio > 0) {
            params.height = (int) (params.width * ratio);
        } else {
            params.height = screenWidth / 2;
        }
    }

    private double getAspectRatio(Activity activity, TuKuDetail item) {
        // A cached 0 counts as missing, so an item whose sizes were unknown is measured again on
        // later binds.
        Double ratio = ratioCache.get(item.sId);
        if (ratio == null || ratio == 0) {
            ratio = computeAspectRatio(activity, item.img_original_width, item.img_original_height);
            ratioCache.put(item.sId, ratio);
        }
        return ratio;
    }

    /**
     * Height over width, e.g. 400x600 gives 1.5. Zero width yields 0, which fails the ratio > 0
     * check so the square fallback applies.
     */
    private double computeAspectRatio(Activity activity, int width, int height) {
        if (width == 0) {
            return 0;
        }
        return (double) height / (width * 1.0);
    }

    private int dipToPixels(Context context, int dipValue) {
        // applyDimension scales by screen density, and adding 0.5 before the cast rounds to
        // nearest; e.g. 5dp at density 2.625 is 13.125px and becomes 13.
        final float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
        return (int) (scale + 0.5);
    }

    /**
     * Public so the fragment can open the preview directly in save mode; the bounds are checked
     * again because callers outside this adapter may pass any position.
     */
    public void openPreview(int position) {
        if (position < 0 || mData.isEmpty()) {
            return;
        }
        if (position >= mData.size()) {
            return;
        }
        MorePreviewData previewData = null;
        if (previewProvider != null) {
            previewData = previewProvider.getPreviewData();
        }
        if (previewData == null) {
            return;
        }
        MaterialPreviewActivity.start(activity, (ArrayList<TuKuDetail>) mData, position, previewData, source);
    }
}
