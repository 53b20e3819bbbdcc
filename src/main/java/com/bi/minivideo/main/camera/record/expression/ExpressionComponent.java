/*
 * Shows one category of stickers, chosen by typeKey, in a grid whose cell 0 clears the current
 * sticker. Items come from the IExpressionCore service. When the core has none cached, they are
 * requested once the fragment is both created and visible, and onExpressionSuccess fills the
 * adapter. A click moves the item's ExpressionInfo.downloadState: state 1 starts a download whose
 * StickerDownloadCallback reports progress and passes the file to the core, while state 3 applies
 * the sticker or, on a repeat click, cancels it. The selected position and type are read from the
 * core on every getView, so tabs render one shared selection.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.baseui.widget.progressbar.RoundProgressbarWithProgress;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.main.expression.DownloadCallback;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.CancelFaceStickerEvent;
import com.bytedance.bdtracker.ExpressionToggleEvent;
import com.bytedance.bdtracker.ExpressionsLoadedEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class ExpressionComponent extends BaseLinkFragment {

    private static final String TAG = "ExpressionComponent";

    private PullToRefreshGridView expressionList;
    private View rootView;
    /**
     * Set before the network check in loadExpressions, so a failed check still blocks further
     * automatic loads from the two lifecycle hooks.
     */
    private boolean dataRequested;
    private ExpressionAdapter adapter;
    /**
     * Category key used to fetch data and to filter ExpressionsLoadedEvent. It keeps "1" unless
     * the "type_key" argument overrides it in onCreateView.
     */
    private String typeKey = "1";

    /**
     * The load needs both created and visibleHint; whichever of setUserVisibleHint or
     * onActivityCreated runs second triggers it.
     */
    private boolean created;
    private boolean visibleHint;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHint = isVisibleToUser;
        if (!dataRequested && created && visibleHint) {
            loadExpressions(true);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This covers the case where the fragment was already visible before its activity was
        // created. created is set only afterwards, so setUserVisibleHint cannot load until this
        // point.
        if (!dataRequested && visibleHint) {
            loadExpressions(true);
        }
        created = true;
    }

    private void loadExpressions(boolean showLoading) {
        IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
        // Returns before dataRequested is set, so a later visibility change retries once the
        // service exists.
        if (expressionCore == null) {
            return;
        }
        List<ExpressionInfo> list = expressionCore.getExpressionData(typeKey);
        // Cached data was already handed to the adapter in onCreateView, so no request is needed.
        if (list != null && list.size() > 0) {
            return;
        }
        dataRequested = true;
        if (checkNetwork()) {
            // Both callers in this file pass true; with false, any spinner still showing is hidden
            // instead.
            if (showLoading) {
                showLoading();
            } else {
                hideLoading();
            }
            expressionCore.requestExpressionList(typeKey);
        }
    }


    /**
     * 表情事件监听
     */
    @MessageBinding
    public void onExpressionSuccess(ExpressionsLoadedEvent event) {
        ArrayList<ExpressionInfo> expressionInfos = event.getExpressions();
        String tag = event.getTypeId();
        MLog.info(TAG, "onExpressionSuccess");
        // Loading is hidden before the type filter, so an event for another tab also ends this
        // tab's spinner.
        hideLoading();
        if (!typeKey.equals(String.valueOf(tag))) {
            return;
        }
        // updateData keeps the previous items when the list is null or empty.
        adapter.updateData(expressionInfos);
        if (adapter.getCount() == 0) {
            showNoData(R.drawable.icon_default_live, "暂无数据");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "type_key" falls back to "1"; without any arguments, the field default
            // stays.
            typeKey = bundle.getString("type_key", "1");
        }
        rootView = inflater.inflate(R.layout.fragment_expression_layout, container, false);
        expressionList = rootView.findViewById(R.id.expression_list);
        // A transparent selector means pressed cells get no highlight; selection is drawn by each
        // cell's own selected image instead.
        expressionList.getRefreshableView().setSelector(R.drawable.transparent);
        IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
        // Without the service, the grid starts with only the clear cell at position 0.
        List<ExpressionInfo> data = expressionCore == null ?
                new ArrayList<>() : expressionCore.getExpressionData(typeKey);
        adapter = new ExpressionAdapter(data);
        expressionList.setAdapter(adapter);
        // Pull-to-refresh is turned off, so the widget acts as a plain grid.
        expressionList.setMode(PullToRefreshBase.Mode.DISABLED);
        return rootView;
    }

    /**
     * Used by StickerDownloadCallback to redraw after a download error.
     */
    public ExpressionAdapter getAdapter(){
        return adapter;
    }

    @MessageBinding
    public void decompressFaceStickerFileSuccess(ExpressionToggleEvent event){
        MLog.info(TAG, "[decompressFaceStickerFileSuccess] shouldUse="
                + event.isEnabled() + ", mExpressionExtInfo=" + event.getExpression());
        // Only redraws every cell so state written by the core shows up; the event's fields are
        // just logged.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pass a Bundle holding "type_key" to pick the category read in onCreateView.
     */
    public static ExpressionComponent newInstance(Bundle args) {
        ExpressionComponent expressionComponent = new ExpressionComponent();
        expressionComponent.setArguments(args);
        return expressionComponent;
    }

    /**
     * Receives download events for one sticker and writes the results into that shared
     * ExpressionInfo. position is the grid position (cell 0 being the clear cell) that refreshItem
     * turns into a visible child. The fragment is reached through parentRef, and each use first
     * checks that it is still there.
     */
    public  class StickerDownloadCallback implements DownloadCallback {

        final ExpressionInfo info;
        final int position;
        final WeakReference<ExpressionComponent> parentRef;

        public StickerDownloadCallback(ExpressionInfo info, int position, ExpressionComponent parent){
            this.parentRef = new WeakReference<>(parent);
            this.info = info;
            this.position = position;
        }

        @Override
        public void onErrorResponse(RequestError error) {
            MLog.error(TAG, "Face Sticker Download error : " + error);
            // Returns the item to state 1, in which a click starts the download again. The full
            // redraw shows the download icon through applyDownloadState.
            info.downloadState = 1;
            if (parentRef != null && parentRef.get() != null && parentRef.get().getAdapter() != null) {
                parentRef.get().getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(ProgressInfo progress) {
            if (!MLog.isLogLevelAboveDebug()) MLog.debug(TAG, progress.toString());
            long hasGot  = progress.getProgress();
            long total = progress.getTotal();
            // Progress is only applied once bytes have arrived. For example, 512 of 2048 bytes
            // gives 25. An unknown total (zero) leaves the progress unchanged.
            if (hasGot > 0 && total > 0) {
                // Computed in long, so hasGot * 100 cannot overflow int before the division.
                info.downloadProgress = (int)(hasGot * 100 / total);
                if (parentRef != null && parentRef.get() != null) {
                    // refreshItem rebinds only this cell and only if it is on screen, so each
                    // progress tick avoids a full notifyDataSetChanged.
                    parentRef.get().refreshItem(position, info);
                }
            }
        }

        @Override
        public void onResponse(Object response) {
            // State 4 renders like state 2 in applyDownloadState, with the progress bar visible
            // and alpha 77, while the core decompresses the file.
            info.downloadState = 4;
            IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
            if (expressionCore != null) {
                expressionCore.decompressAndUseFaceStickerFile(info);
            }
            if (parentRef != null && parentRef.get() != null) {
                parentRef.get().refreshItem(position, info);
            }
        }

        /**
         * Left empty; completion is handled in onResponse and failure in onErrorResponse.
         */
        @Override
        public void onResult(Object response) {

        }

    }

    /**
     * Click handler for one sticker cell. position is the grid position, which is also what the
     * core stores as the click position and what getView compares against.
     */
    class ItemClickListener implements View.OnClickListener {

        final ExpressionInfo info;
        final int position;

        ItemClickListener(ExpressionInfo info, int position) {
            this.info = info;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            MLog.info(TAG, "[onClick->ExpressionInfo] expInfo=" + info);
            IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
            if (expressionCore == null) {
                MLog.info(TAG, "IExpressionCore is null");
                return;
            }
            // Only states 1 and 3 act. State 2 and any other value fall straight through to the
            // statistics report below.
            switch (info.downloadState) {
                case 3:
                    // Blocks another apply while the core is still processing; returning here also
                    // skips the report.
                    if (expressionCore.isProcessingSticker()) {
                        Toast.makeText(getActivity(), "表情正在处理，请稍候", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The typeKey comparison keeps an equal position in another tab from counting
                    // as a repeat click.
                    if(position == expressionCore.getClickPosition() && typeKey.equals(expressionCore.getClickType())){
                        // 如果选中的是相同表情，则每个tab都不选中
                        CancelFaceStickerEvent expressionClickEvent = new CancelFaceStickerEvent(info.operationType, GroupExpandJson.ExpressionType.EFFECT);
                        Sly.Companion.postMessage(expressionClickEvent);
                        // -1 equals no grid position, so every cell, including the clear cell,
                        // shows as unselected.
                        expressionCore.setClickPosition(-1, "-1");
                        expressionCore.setCurrentExpression(null, GroupExpandJson.ExpressionType.EFFECT);

                        // The flag is cleared directly because nothing is being applied after a
                        // cancel.
                        expressionCore.setIsProcessingSticker(false);
                        adapter.notifyDataSetChanged();
                        return;
                    }else {
                        // State 4 shows the progress bar while decompressing. The processing flag
                        // is set before the call so further clicks get the toast.
                        info.downloadState = 4;
                        expressionCore.setCurrentExpression(info, GroupExpandJson.ExpressionType.EFFECT);
                        expressionCore.setIsProcessingSticker(true);
                        expressionCore.setClickPosition(position, typeKey);
                        expressionCore.decompressAndUseFaceStickerFile(info);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // Selection and current expression are stored before the download starts, so
                    // the cell already shows as selected. State 2 turns repeat clicks into no-ops
                    // until a callback changes it.
                    expressionCore.setClickPosition(position, typeKey);
                    expressionCore.setCurrentExpression(info, info.getEffectType());
                    info.downloadState = 2;
                    adapter.notifyDataSetChanged();
                    expressionCore.downloadStickerFile(info, new StickerDownloadCallback(info, position, ExpressionComponent.this));
                    break;
                case 2:
                    break;
                default:
            }
            if (info != null )  {
                StatisticReporter.reportEvent20609_0005(info.mImgId,"2");
            }
        }
    }

    class ExpressionAdapter extends BaseAdapter {

        /**
         * The adapter keeps its own list, but the ExpressionInfo objects in it are the same ones
         * the callbacks and click handlers mutate.
         */
        private List<ExpressionInfo> data = new ArrayList<>();
        /**
         * Overwritten from the core on each getView call, not kept between calls.
         */
        private int clickPosition;
        private String clickType;

        /**
         * A null or empty list leaves the adapter with only the clear cell.
         */
        ExpressionAdapter(List<ExpressionInfo> data) {
            if (data != null && data.size() > 0) {
                this.data.clear();
                this.data.addAll(data);
            }
        }

        public void updateData(List<ExpressionInfo> expressionInfos) {
            if (expressionInfos != null && expressionInfos.size() > 0) {
                data.clear();
                data.addAll(expressionInfos);
                notifyDataSetChanged();
            }
        }

        class ViewHolder {
            ImageView thumb;
            ImageView selected;
            ImageView voice;
            ImageView status;
            RelativeLayout layoutItem;
            RoundProgressbarWithProgress progress;
        }


        // 第0项为“不使用表情”，其余项对应 data 中的表情
        @Override
        public int getCount() {
            return data.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ExpressionInfo.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled views carry their ViewHolder as a tag; refreshItemView relies on that same
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.expression_vertical_item, null);
                viewHolder = new ViewHolder();
                viewHolder.layoutItem = (RelativeLayout) convertView.findViewById(R.id.face_sticker_item_layout_one);
                viewHolder.thumb = (ImageView) convertView.findViewById(R.id.face_sticker_item_thumb_one);
                viewHolder.selected = convertView.findViewById(R.id.face_sticker_item_selected_one);
                viewHolder.status = convertView.findViewById(R.id.face_sticker_item_status_one);
                viewHolder.voice = convertView.findViewById(R.id.face_sticker_item_voice_one);
                viewHolder.progress = convertView.findViewById(R.id.prog_express_download);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            IExpressionCore core = AxisCenter.Companion.getService(IExpressionCore.class);
            if (core == null) {
                KLog.error(TAG, "service is null");
                // Without the service the view comes back unbound, so a recycled view keeps its
                // previous content.
                return convertView;
            }
            clickPosition = core.getClickPosition();
            clickType = core.getClickType();
            if (position == 0) {
                viewHolder.voice.setVisibility(View.GONE);
                viewHolder.status.setVisibility(View.GONE);
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.thumb.setImageDrawable(getResources().getDrawable(R.drawable.expression_disabled));
                // The clear cell shrinks its thumb to 28dp. Sticker cells reset it to MATCH_PARENT
                // because a recycled view may come from either kind.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.thumb.getLayoutParams();
                layoutParams.width = (int) ScreenUtils.dpToPx(28, getContext());
                layoutParams.height = (int) ScreenUtils.dpToPx(28, getContext());
                viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (core.isProcessingSticker()) {
                            Toast.makeText(getActivity(), "贴纸正在处理，请稍后", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ExpressionInfo expressionInfo = core.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
                        // This is the operation type of the sticker being cleared, or "0" when
                        // none is set; it is carried in the cancel event.
                        String operationType = expressionInfo == null ? "0" : expressionInfo.operationType;
                        core.setCurrentExpression(null, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
                        // Position 0 marks the clear cell as selected in every tab, since its
                        // check at the end of this branch ignores the type.
                        core.setClickPosition(0, "-1");
                        notifyDataSetChanged();
                        CancelFaceStickerEvent expressionClickEvent = new CancelFaceStickerEvent(operationType, GroupExpandJson.ExpressionType.EFFECT);
                        Sly.Companion.postMessage(expressionClickEvent);
                    }
                });
                if (clickPosition == 0) {
                    viewHolder.selected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selected.setVisibility(View.GONE);
                }
            } else {
                // Grid position p maps to data index p - 1. For example, with 3 items, positions 1
                // to 3 read indexes 0 to 2; the guard skips binding for anything past the list.
                if (data.size() >= position) {
                    ExpressionInfo expInfo = data.get(position - 1);
                    // Clears a recycled view's old image before the new thumbnail loads at the
                    // end.
                    viewHolder.thumb.setImageDrawable(null);
                    viewHolder.thumb.setImageResource(0);
                    viewHolder.thumb.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    viewHolder.thumb.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                    viewHolder.layoutItem.setOnClickListener(new ItemClickListener(expInfo, position));
                    // 被选中
                    if ((clickPosition == position) && (typeKey.equals(clickType))) {
                        viewHolder.selected.setVisibility(View.VISIBLE);
                    } else
                        viewHolder.selected.setVisibility(View.GONE);
                    applyDownloadState(expInfo, viewHolder);
                    // Only operationType "1" and "2" show the voice icon and go through the music
                    // checks below.
                    if (!StringUtils.isEmpty(expInfo.operationType)&&
                            (expInfo.operationType.equals("1") || expInfo.operationType.equals("2"))) {
                        if (!StringUtils.isEmpty(expInfo.operationType)&&expInfo.operationType.equals("1")) {
                            viewHolder.voice.setImageResource(R.drawable.icon_exp_with_music);
                        } else if (!StringUtils.isEmpty(expInfo.operationType)&&expInfo.operationType.equals("2")) {
                            viewHolder.voice.setImageResource(R.drawable.icon_exp_change_music);
                        }
                        ISmallVideoCore smallVideoCore = AxisCenter.Companion.getService(ISmallVideoCore.class);
                        // The value becomes 2 when getRecordBreakPoints() > 0, and 3 when the core
                        // forbids music expressions; 3 wins when both hold. Any non-zero value
                        // disables the cell.
                        int musicExpressionDisableType = 0;
                        if (smallVideoCore.getRecordBreakPoints() > 0) {
                            musicExpressionDisableType = 2;
                        }
                        IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
                        if (expressionCore.isMusicExpressionForbidden()) {
                            musicExpressionDisableType = 3;
                        }

                        if (musicExpressionDisableType > 0) {
                            MLog.info(TAG, "[getView] music expression disable, "
                                    + "musicExpressionDisableType=" + musicExpressionDisableType + ", imgId="+ expInfo.mImgId);
                            // Removing the listener set above makes the cell unclickable. The
                            // alpha of 102 is applied after applyDownloadState, so it overrides
                            // that state's alpha.
                            viewHolder.layoutItem.setOnClickListener(null);
                            ImageViewUtil.updateImageViewAlpha(viewHolder.thumb, 102);
                            ImageViewUtil.updateImageViewAlpha(viewHolder.voice, 102);
                        }

                        viewHolder.voice.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.voice.setVisibility(View.GONE);
                    }

                    // operationType "5" is disabled the same way, but only when break points exist
                    // and a music path is set.
                    if (!StringUtils.isEmpty(expInfo.operationType)&&expInfo.operationType.equals("5")) {
                        ISmallVideoCore smallVideoCore = AxisCenter.Companion.getService(ISmallVideoCore.class);
                        // getCurrentMusicPath is checked with BlankUtil, so a blank path keeps the
                        // cell clickable even after break points.
                        if (smallVideoCore.getRecordBreakPoints() > 0 && !BlankUtil.isBlank(core.getCurrentMusicPath())) {
                            viewHolder.layoutItem.setOnClickListener(null);
                            ImageViewUtil.updateImageViewAlpha(viewHolder.thumb, 102);
                            ImageViewUtil.updateImageViewAlpha(viewHolder.voice, 102);
                        }
                    }
                    // The thumbnail loads last, after the image was cleared, so the recycled view
                    // shows the new URL.
                    ImageLoader2.loadUrlDefault(expInfo.mThumbnailUrl, viewHolder.thumb);
                }
            }
            return convertView;
        }

        /**
         * Updates only the download-related part of a cell. The tag check skips views that getView
         * did not build.
         */
        public void refreshItemView(View convertView, ExpressionInfo info) {
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                applyDownloadState(info, viewHolder);
            }
        }
    }

    /**
     * Converts a grid position to a child index by subtracting the first visible position. For
     * example, a first visible of 4 and a position of 6 give child 2. Off-screen items are skipped
     * because getView binds them when they scroll in.
     */
    public void refreshItem(int position, ExpressionInfo info) {
        int visibleFirstPosition = expressionList.getRefreshableView().getFirstVisiblePosition();
        int visibleLastPosition = expressionList.getRefreshableView().getLastVisiblePosition();
        if (position >= visibleFirstPosition && position <= visibleLastPosition) {
            View view = expressionList.getRefreshableView().getChildAt(position - visibleFirstPosition);
            adapter.refreshItemView(view, info);
        }
    }

    /**
     * States 2 and 4 show progress at alpha 77. State 3 hides both status and progress, and state
     * 1 shows the download icon; both restore alpha 254. Any other value only logs, so a recycled
     * view keeps whatever it showed before.
     */
    private void applyDownloadState(ExpressionInfo info, ExpressionAdapter.ViewHolder viewHolder) {
        if (info.downloadState == 4 || info.downloadState == 2) {
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
            viewHolder.progress.setProgress(info.downloadProgress);
            ImageViewUtil.updateImageViewAlpha(viewHolder.voice, 77);
            ImageViewUtil.updateImageViewAlpha(viewHolder.thumb, 77);
        } else if (info.downloadState == 3) {
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
            ImageViewUtil.updateImageViewAlpha(viewHolder.voice, 254);
            ImageViewUtil.updateImageViewAlpha(viewHolder.thumb, 254);
        } else if (info.downloadState == 1) {
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.status.setImageResource(R.drawable.expression_download);
            viewHolder.progress.setVisibility(View.GONE);
            ImageViewUtil.updateImageViewAlpha(viewHolder.voice, 254);
            ImageViewUtil.updateImageViewAlpha(viewHolder.thumb, 254);
        } else {
            MLog.info(TAG, "sticker download status error");
        }
    }

}
