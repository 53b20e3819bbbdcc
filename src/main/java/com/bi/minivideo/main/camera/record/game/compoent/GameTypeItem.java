/*
 * Renders one game item cell: thumbnail, name, music tag icon, selection frame, download progress
 * and download icon. `setData` binds a `GameItem` and decides whether the cell is clickable. It
 * dims the thumbnail and tag to 102/255 alpha when disabled, based on record break points,
 * music-expression rules and the item's expand JSON. `refreshSelectState` and `refreshProgress`
 * redraw from the stored item without a full rebind. Clicks are forwarded to the brick event
 * handler only while the cell is enabled.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.baseui.widget.RectProgressBar;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.DecorationInfo;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.IDecoration;
import yang.brickfw.SetBrickData;

/**
 * Registered under `ITEM_TYPE`, the same key used by `GameTypeItemHolder` and by the `BrickInfo`
 * objects built in `GameTypeComponent`.
 */
@BrickView(GameTypeItem.ITEM_TYPE)
public class GameTypeItem extends FrameLayout  implements IDecoration {
    private static final String TAG = "GameTypeItem";

    private TextView nameText;
    private ImageView thumbImage;
    private FrameLayout selectedLayout;
    private ImageView selectImage;
    private ImageView progressBgImage;
    private RectProgressBar rectProgress;
    private ImageView downloadImage;
    private ImageView tagIcon;
    /**
     * Gates the click listener; it is set in `setData`, `disableItem` and `enableItem`.
     */
    private boolean enabled = true;
    private Context context;

    public final static int EVENT_ITEM_TYPE_CLICK = 100;

    /**
     * Clicks are dropped while this handler is null.
     */
    @BrickEventHandler(value = ITEM_TYPE)
    public IBrickEventHandler eventHandler;

    protected final static String ITEM_TYPE = "GAME_TYPE_ITEM_TYPE";

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SetBrickData(ITEM_TYPE)
    public void setData(GameItem item) {
        MLog.debug(GameTypeItem.class.getSimpleName(), "gameItem:" + item);
        // A null item leaves the previous binding, including `gameItem`, unchanged.
        if (item == null) return;

        this.gameItem = item;

        if (item.getGameBean() != null) {
            // For itemType 0 the thumbnail is a fixed drawable. The cell is enabled only when
            // there are no record break points; otherwise the thumbnail is dimmed to 255*40/100 =
            // 102.
            if (this.gameItem.itemType==0){
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.expression_clear));

                // only the thumbnail alpha changes here, the tag icon is left as is
                if (AxisCenter.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints() <= 0) {
                    this.enabled = true;
                    ImageViewUtil.updateImageViewAlpha(thumbImage, 255);
                } else {
                    this.enabled = false;
                    ImageViewUtil.updateImageViewAlpha(thumbImage, 255 * 40 / 100);
                }
            }else {
                //推荐表情使用新的URL尝试
                if(!FP.empty(item.getGameBean().recommendPic)){
                    ImageLoader2.loadUrlWithPlaceholder(item.getGameBean().recommendPic, thumbImage, R.drawable.panel_buffer_image);
                }else {
                    ImageLoader2.loadUrlWithPlaceholder(item.getGameBean().thumb, thumbImage, R.drawable.panel_buffer_image);
                }
            }
            nameText.setText(item.getGameBean().name);
            // Runs after the itemType 0 block. For operation types "1" or "2" it can override the
            // enabled state set there.
            setVoiceExpressionIcon(item.getGameBean());

            ItemExpandJson json = item.getGameBean().getExpandJsonObj();
            // Applied last, so it can only disable the cell; `setNormalEnable` never re-enables
            // it.
            if (json != null && json.itemEnable == 0) { //为0时表示该item失效
                setNormalEnable(item.getGameBean());
            }
		}
        // Selection and progress are bound even when the item has no `GameBean`.
        setSelectState(item);
        setProgress(item);
    }

    private void setVoiceExpressionIcon(GameBean gameBean) {
        if (gameBean == null) return;
        String operationType = gameBean.operationType;
        // Types "1" and "2" differ only in the icon; both apply the same music enable rules.
        if ("1".equals(operationType)) {
            showTagIcon(R.drawable.icon_exp_with_music);
            setMusicItemEnable(gameBean);

        } else if ("2".equals(operationType)) {
            showTagIcon(R.drawable.icon_exp_change_music);
            setMusicItemEnable(gameBean);

        } else {
            // Items without a music type hide the tag and are re-enabled, except itemType 0,
            // whose state is set in setData.
            tagIcon.setVisibility(GONE);
            // Reads the `gameItem` that `setData` just stored.
            if (gameItem == null || gameItem.itemType != 0) {
                enableItem();
            }
        }
    }

    private void setMusicItemEnable(GameBean gameBean) {
        if (gameBean == null) return;
        // A nonzero code disables the cell. It is 2 when record break points exist, and 3 when
        // music expressions are forbidden, which takes precedence. The value only reaches the log.
        int setMusicItemEnable = 0;
        if (AxisCenter.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
            setMusicItemEnable = 2;
        }
        if (AxisCenter.Companion.getService(IExpressionCore.class).isMusicExpressionForbidden()) {
            setMusicItemEnable = 3;
        }
        if (setMusicItemEnable > 0) {
            MLog.info(TAG, "[setMusicItemEnable] music expression disable, setMusicItemEnable=" + setMusicItemEnable + ", id=" + gameBean.id + " " + gameBean.name);
            disableItem();
        } else {
            enableItem();
        }
    }

    private void setNormalEnable(GameBean gameBean) {
        if (gameBean == null) return;
        // Only record break points matter here; with none, the cell keeps its current enabled
        // state.
        int setMusicItemEnable = 0;
        if (AxisCenter.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
            setMusicItemEnable = 2;
        }

        if (setMusicItemEnable > 0) {
            MLog.info(TAG, "[setNormalEnable] setMusicItemEnable=" + gameBean.id);
            disableItem();
        }

    }

    private void showTagIcon(int resId) {
        tagIcon.setVisibility(VISIBLE);
        tagIcon.setImageResource(resId);
    }

    /**
     * The last bound item, used by the refresh methods and by `updateDecoration`.
     */
    private GameItem gameItem;

    private void setProgress(GameItem gameItem) {
        MLog.debug(GameTypeItem.class.getSimpleName(), "setProgress gameItem:" + gameItem.downloadState);
        // State 1 shows the progress bar. Any other state hides it.
        if (gameItem.downloadState == 1) {
            MLog.info(GameTypeItem.class.getSimpleName(), "gameItem showLoading");
            showLoading(gameItem);
        } else {
            MLog.info(GameTypeItem.class.getSimpleName(), "gameItem hideLoading");
            hideLoading();
        }
        // The download icon shows for states 0 and 3. For example, state 2 hides both the progress
        // bar and the download icon.
        if (gameItem.downloadState == 0 || gameItem.downloadState == 3) {
            downloadImage.setVisibility(VISIBLE);
        } else {
            downloadImage.setVisibility(GONE);
        }
    }

    private void setSelectState(GameItem gameItem) {
        MLog.debug(GameTypeItem.class.getSimpleName(), "setSelectState gameItem:" + gameItem.isSelected);
        // Drives the frame's selected drawable state, with the check image shown or hidden to
        // match.
        selectedLayout.setSelected(gameItem.isSelected);

        if (gameItem.isSelected) {
            selectImage.setVisibility(VISIBLE);
        } else {
            selectImage.setVisibility(GONE);
        }
    }

    private void showLoading(GameItem gameItem) {
        rectProgress.setProgress(gameItem.progeress);
        rectProgress.setVisibility(VISIBLE);
        progressBgImage.setVisibility(VISIBLE);
        // `INVISIBLE` rather than `GONE` keeps the selection frame's space in the layout while the
        // progress bar is shown.
        selectedLayout.setVisibility(INVISIBLE);
    }

    private void hideLoading() {
        rectProgress.setVisibility(GONE);
        progressBgImage.setVisibility(GONE);
        selectedLayout.setVisibility(VISIBLE);
    }

    public GameTypeItem(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public GameTypeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Does nothing before the first non-null `setData`.
     */
    public void refreshSelectState() {
        if (gameItem != null) {
            setSelectState(gameItem);
        }
    }

    public void refreshProgress() {
        if (gameItem != null) {
            setProgress(gameItem);
        }
    }

    @Override
    public void updateDecoration(DecorationInfo decorationInfo) {
        if(gameItem == null){
            return;
        }

        // Recommended items get a 10dp left divider and others 15dp, converted to pixels with the
        // app context.
        if(gameItem.isRecommendType()){
            decorationInfo.setDividerLeft(0, DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 10));
        }else {
            decorationInfo.setDividerLeft(0, DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 15));
        }
    }

    private void initViews(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.item_game_type, this);
        nameText = view.findViewById(R.id.tv_name);
        thumbImage = view.findViewById(R.id.img_thumb);
        selectedLayout = view.findViewById(R.id.layout_selected);
        selectImage = view.findViewById(R.id.img_select);
        progressBgImage = view.findViewById(R.id.img_bg_progress);
        rectProgress = view.findViewById(R.id.rect_progress);
        downloadImage = view.findViewById(R.id.img_download);
        tagIcon = view.findViewById(R.id.img_tag_icon);

        // On API 21 and up, the thumbnail is clipped to rectangle corners rounded by 1dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            thumbImage.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    int cornerRadius = DimenConverter.dip2px(GameTypeItem.this.context, 1);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            thumbImage.setClipToOutline(true);
        }


        progressBgImage = view.findViewById(R.id.img_bg_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applies the same 1dp rounded clip as the thumbnail to the progress background.
            progressBgImage.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    int cornerRadius = DimenConverter.dip2px(GameTypeItem.this.context, 1);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            progressBgImage.setClipToOutline(true);
        }

        // Clicks on disabled cells are ignored and no event is posted.
        view.setOnClickListener(v -> {
            if (enabled&&eventHandler != null) {
                eventHandler.handleBrickEvent(EVENT_ITEM_TYPE_CLICK);
            }
        });
    }

    /**
     * 255*40/100 = 102 of 255, applied to both the thumbnail and the tag icon.
     */
    private void disableItem() {
        this.enabled = false;
        ImageViewUtil.updateImageViewAlpha(thumbImage, 255 * 40 / 100);
        ImageViewUtil.updateImageViewAlpha(tagIcon, 255 * 40 / 100);
    }

    private void enableItem() {
        this.enabled = true;
        ImageViewUtil.updateImageViewAlpha(thumbImage, 255);
        ImageViewUtil.updateImageViewAlpha(tagIcon, 255);
    }
}
