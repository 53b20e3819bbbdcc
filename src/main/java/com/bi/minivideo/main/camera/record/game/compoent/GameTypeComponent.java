/*
 * Fragment that shows one category of game items in a grid and keeps that grid in step with bus
 * messages. `onCreateView` reads the category name and id from the arguments, then builds the list
 * from the data source. Scroll, selection and item-update events that match this category's
 * `typeId` scroll, mark or refresh cells. Item clicks are posted as `GameItemClickEvent`. Fully
 * visible items are reported to `ExpressionStatisticHelper` when scrolling settles, and once after
 * the category is enabled.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.ExportConstants;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.ExpressionStatisticHelper;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.GameSelectionUpdateEvent;
import com.bytedance.bdtracker.GameItemUpdateEvent;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.GameItemClickEvent;
import com.bytedance.bdtracker.GameListScrollEvent;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;

public class GameTypeComponent extends BaseLinkFragment {

    private static final String TAG = "GameTypeComponent";

    private BrickRecyclerView gameListView;
    private View rootView;
    /**
     * Supplies the items for a category id. It must be set before `onCreateView` runs, because
     * `refreshBrickData` is only called from `initListView`, and `setDataSource` does not trigger
     * a refresh.
     */
    interface DataSource2{
        List<GameItem> getGameList(int typeId);
    }

    private DataSource2 dataSource;
    private String typeName = "";
    /**
     * Stays -1 until the arguments are read; `onUpdateItem` ignores events whose `typeId` is -1.
     */
    private int typeId = -1;

    private void initListView() {
        gameListView = rootView.findViewById(R.id.game_list_view);
        gameListView.setOrientation(LinearLayout.VERTICAL);
        // The total of 20 divides evenly by both per-item column counts set in `refreshBrickData`
        // (4 and 5).
        gameListView.setNormalLayout(getContext(),4*5);
        gameListView.setEventHandler(this);
        gameListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reports on every idle state, so each settled scroll position is counted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MLog.info(TAG,"onScrollStateChanged mTypeId:"+typeId);
                    reportVisibleItems(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MLog.info(TAG,"onScrolled");
                // Reports once after `ExpressionStatisticHelper` enables this type, then clears
                // the flag. Later `onScrolled` calls skip reporting until the flag is set again.
                if (ExpressionStatisticHelper.isTypeEnabled(typeId)) {
                    ExpressionStatisticHelper.setTypeState(typeId, false);
                    MLog.info(TAG,"onScrolled mTypeId:"+typeId);
                    reportVisibleItems(recyclerView);
                }
            }
        });
        refreshBrickData();
    }

    private void refreshBrickData() {
        MLog.info(TAG,"setBrickData"+dataSource+" "+typeName+" "+typeId);
        // With no data source or an empty list, `setBrickList` is never called and the list keeps
        // whatever it showed before.
        if (dataSource != null) {
            List<GameItem> dataList = dataSource.getGameList(typeId);
            if (FP.empty(dataList)) {
                MLog.warn(TAG, "dataList empty!");
                return;
            }

            List<BrickInfo> brickList = new ArrayList<>();

            for (GameItem item : dataList) {
                BrickInfo brickInfo =new BrickInfo(GameTypeItem.ITEM_TYPE, item);
                // Recommended items get 4 columns and others 5.
                if(item.isRecommendType()){
                    brickInfo.setColumns(4);
                }else {
                    brickInfo.setColumns(5);
                }
                brickList.add(brickInfo);
            }
            gameListView.setBrickList(brickList);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_type, container, false);
        // Expects the arguments bundle given through `newInstance`; `getArguments()` is used
        // without a null check.
        typeName = getArguments().getString("KEY_TYPE_NAME");
        typeId = getArguments().getInt("KEY_TYPE_ID", -1);
        MLog.info(TAG, " Name:" + typeName);
        initListView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG, "onDestroy name:"+typeName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info(TAG, "onDestroyView name:"+typeName);
    }

    @MessageBinding
    public void onScrollToPosition(GameListScrollEvent scrollToPositionEvent) {
        MLog.info(TAG, "onScrollToPosition position:" + scrollToPositionEvent.position+ " type:" + scrollToPositionEvent.typeId);
        // Acts only on events for this category with a non-negative position no greater than the
        // item count.
        if (scrollToPositionEvent.typeId == this.typeId && scrollToPositionEvent.position >= 0 && gameListView.getCount() >= scrollToPositionEvent.position) {

            MLog.info(TAG, "onScrollToPosition position:" + scrollToPositionEvent.position);
            // 首先滚动到小表情所在位置，然后选中该位置
            gameListView.scrollToPosition(scrollToPositionEvent.position);
            // The item is only marked as selected when resuming from a draft. The flag is cleared
            // right after, so later scroll events only scroll.
            if (!AxisCenter.Companion.getService(IExpressionCore.class).isResumeFromDrart()) {
                MLog.info(TAG, "onScrollToPosition isResumeFromDrart false");
                return;
            }
            AxisCenter.Companion.getService(IExpressionCore.class).setIsResumeFromDraft(false);
            BrickInfo brickInfo = gameListView.getBrickInfo(scrollToPositionEvent.position);
            if (brickInfo == null ) return;
            GameItem gameItem = (GameItem) brickInfo.getExtra();
            if (gameItem == null) return;
            // Rebinds the cell only when the selection state actually changes.
            if (!gameItem.isSelected){
                gameItem.isSelected = true;
                gameListView.updateItem(scrollToPositionEvent.position);
            }
        }
    }

    @MessageBinding
    public void onSelectUpdate(GameSelectionUpdateEvent selectUpdate) {
        MLog.info(TAG, "onSelectUpdate" + typeName);
        // Selection can move between any items, so the whole list is refreshed rather than a
        // single cell.
        gameListView.update();
    }

    @MessageBinding
    public void onUpdateItem(GameItemUpdateEvent itemUpdateEvent) {
        if (itemUpdateEvent.typeId != -1 && itemUpdateEvent.typeId == typeId) {
            // `findViewByPosition` returns null when the cell is not laid out, for example after
            // it is scrolled off screen. In that case the adapter rebinds that position instead.
            GameTypeItem view = (GameTypeItem) gameListView.getLayoutManager().findViewByPosition(itemUpdateEvent.position);
            if (view == null) {
                MLog.info(TAG, "onItemUpdate item is null!");
                gameListView.updateItem(itemUpdateEvent.position);
                return;
            }

            MLog.info(TAG, "onItemUpdate position:"+itemUpdateEvent.position+" typeid:"+itemUpdateEvent.typeId+" thisTypeId:"+typeId);
            // For a visible cell, only the selection and progress views are refreshed, without a
            // full rebind.
            view.refreshSelectState();
            view.refreshProgress();
        } else {
            MLog.info(TAG, "onItemUpdate invalid typeId:"+itemUpdateEvent.typeId+" thisTypeId:"+typeId);
        }
    }

    public void setDataSource(DataSource2 dataSource) {
        MLog.info(TAG,"setDataSource");
        this.dataSource = dataSource;
    }

    /**
     * Attach a bundle with `KEY_TYPE_NAME` and `KEY_TYPE_ID`; `onCreateView` reads both.
     */
    public static GameTypeComponent newInstance(Bundle arguments) {
        GameTypeComponent componenet = new GameTypeComponent();
        componenet.setArguments(arguments);
        return componenet;
    }

    /**
     * 获取recyclerView当前完整可见的条目position
     */
    private void reportVisibleItems(@NonNull RecyclerView recyclerView) {
        // The layout manager must be a `GridLayoutManager`; the cast fails otherwise.
        LinearLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstCompletelyVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();

        // When no item is fully visible, both positions are `RecyclerView.NO_POSITION` (-1). The
        // loop then starts at x = -1 and breaks on the first check.
        for (int x = firstCompletelyVisibleItemPosition; x <= lastCompletelyVisibleItemPosition; x++) {
            // The item count is read on each pass, so a position past the current adapter size
            // stops the loop.
            int count = gameListView.getAdapter().getItemCount();
            if (x < 0 || x >= count) {
                break;
            }
            BrickInfo brickInfo = gameListView.getBrickInfo(x);
            if (brickInfo != null) {
                GameItem gameItem = (GameItem) brickInfo.getExtra();
                if (gameItem != null ) {
                	// Records category id and item id for every fully visible item that carries a
                	// `GameItem`.
                	ExpressionStatisticHelper.addExpressionId(gameItem.categoryID, gameItem.id);
                }

            } else {
            	MLog.warn(TAG,"brickInfo is null");
            }

        }
    }

    @OnBrickEvent(eventType = GameTypeItem.EVENT_ITEM_TYPE_CLICK, value = GameTypeItem.ITEM_TYPE)
    public void onItemSelected(BrickInfo brickInfo, Object... objects) {
        GameItem item = (GameItem) brickInfo.getExtra();
        // The position comes from the brick's index within its group, and it is sent along with
        // this fragment's `typeId`.
        int position = brickInfo.getPositionInfo().getIdxInGroup();
        MLog.info(TAG,"onItemSelected item:"+item+"position:"+position+"name:"+typeName);
        // Assigned on every click, even when the item is null and no event is posted.
        ExportConstants.emptyTag = "2";
        if (item != null) {
            Sly.Companion.postMessage(new GameItemClickEvent(typeId, position, item));
        }
    }

}
