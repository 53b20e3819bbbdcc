/*
 * Fragment that shows the recording effect picker with two top-level categories, effects and music
 * magic, each backed by a ViewPager whose pages come from a GameTypeAdapter. The host calls
 * newInstance with its root view, then setPresenter and setRecordModel, then initComponent, and
 * afterwards showComponent or hideComponent to reveal or hide it inside the expression_fragment
 * container. When its view is created, the fragment attaches to the presenter as its PreloadView
 * and clears the loaded data. When onDataReady arrives, the effect groups are bound at once, while
 * music-magic binding waits until the second category is visible. Item clicks arrive as
 * GameItemClickEvent messages on the Sly bus, are passed to the presenter and reported to
 * analytics, and selection and list changes are posted back onto the bus.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.appsflyer.AppsFlyerLib;
import com.bi.basesdk.util.NumberParser;
import com.umeng.analytics.MobclickAgent;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameGroupState;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson.ExpressionType;
import com.bi.minivideo.main.camera.record.game.ExpressionStatisticHelper;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.minivideo.main.camera.record.game.preload.PreloadView;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.setting.RecordSettingMenu;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.ShowLoadingEvent;
import com.bytedance.bdtracker.RecordDialogsShowEvent;
import com.bytedance.bdtracker.GameSelectionUpdateEvent;
import com.bytedance.bdtracker.GameItemUpdateEvent;
import com.bytedance.bdtracker.EventTracker;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.HideLoadingEvent;
import com.bytedance.bdtracker.GameItemClickEvent;
import com.bytedance.bdtracker.GameListScrollEvent;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

/**
 * 游戏列表，分两级导航实现游戏的选择
 */
public class GameComponent extends Fragment implements PreloadView {
    private static final String TAG = "GameComponent";
    private static final String TAG_EXPRESSION_FRAGMENT = "tag_expression_fragment";
    /**
     * Host layout passed to newInstance that holds the expression_fragment container. When it is
     * null, showComponent, hideComponent and initComponent skip their fragment transactions.
     */
    private View rootView;

    private ExpressionRecordPresenter presenter;
    private RecordModel recordModel;

    /**
     * Effect groups from the presenter, null until onDataReady. Pager positions index into this
     * list in findTypeIndex and reportGameType.
     */
    private List<GameGroupState> gameTypes;

    private ViewPager pager;
    private GameTypeAdapter pagerAdapter;
    private TextView loadingText;
    private TextView emptyText;
    private View maskView;
    private PagerSlidingTabStrip tabs;
    private TextView categoryOne;
    private TextView categoryTwo;

    private ViewPager pager2;
    private GameTypeAdapter secondAdapter;

    private View categoryOneView;
    private View categoryTwoView;

    /**
     * Music-magic groups, filled only by updateMagicMusic.
     */
    private List<GameGroupState> musicMagicTypes;
    private ImageView clearButton;

    /**
     * Set when onDataReady runs while the music-magic category is hidden. resetCategory(1) then
     * calls updateMagicMusic, which clears the flag.
     */
    private boolean pendingMusicUpdate = false;

    /**
     * 首次数据设置是否设置
     */
    private boolean initialSelect = false;

    /**
     * Set when a load finds an empty item map in either category.
     */
    private boolean emptyMusic = false;
    /**
     * Category that was empty, 0 for effects and 1 for music magic, or -1 until a load finds one.
     * If both are empty, 0 is kept because effects are checked first.
     */
    private int emptyCategoryIndex = -1;

    public static GameComponent newInstance(View rootView) {
        GameComponent fragment = new GameComponent();
        fragment.rootView = rootView;
        return fragment;
    }

    public void setPresenter(ExpressionRecordPresenter presenter) {
        this.presenter = presenter;
    }

    public void setRecordModel(RecordModel model) {
        this.recordModel = model;
    }

    public GameComponent() {
        MLog.info(TAG, "new GameListComponent");
    }

    /**
     * 初始化游戏特效和音效的一级导航的控件并设置点击事件
     *
     * @param v 根View
     */
    private void initCategoryViews(View v) {
        categoryOne = v.findViewById(R.id.layout_category1);
        categoryOne.setOnClickListener(view -> {
            resetCategory(0);
            updateEmptyText(0);
            StatisticReporter.reportTimes14101_0043();
        });

        categoryTwo = v.findViewById(R.id.layout_category2);
        categoryTwo.setOnClickListener(view -> {
            resetCategory(1);
            updateEmptyText(1);
            StatisticReporter.reportTimes14101_0044();
        });

        categoryOneView = v.findViewById(R.id.layout_category_view1);
        categoryTwoView = v.findViewById(R.id.layout_category_view2);
    }

    /**
     * 初始化游戏类型ViewPager：设置ViewPager的样式、初始化ViewPager并添加监听
     *
     * @param v 根View
     */
    private void initPagers(View v) {
        // 初始化标志位
        initialSelect = true;

        pager = v.findViewById(R.id.pager);
        pager2 = v.findViewById(R.id.pager2);

        // 设置ViewPager
        tabs = v.findViewById(R.id.tabs);
        tabs.setUnderlineColor(Color.TRANSPARENT);
        // Each tab's selected look is delegated to the adapter, which recolors it. Any error is
        // logged and swallowed, so it does not escape the strip's callback.
        tabs.setTabDecorator((position, selected, itemView) -> {
            MLog.info(TAG, "setTabDecorator position:" + position + " selected:" + selected);

            if (itemView != null) {
                try {
                    if (pagerAdapter != null) {
                        pagerAdapter.setTabSelected(itemView, position, selected);
                    }
                } catch (Throwable throwable) {
                    MLog.error(TAG, throwable);
                }
            }
        });
        setupPagers();
    }

    /**
     * 初始化所有控件
     *
     * @param v 根View
     */
    private void initViews(View v) {
        initCategoryViews(v);
        initPagers(v);

        maskView = v.findViewById(R.id.rt_view_mask);
        // Tapping the mask outside the panel closes the component through hideComponent.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                    hideComponent(getActivity().getSupportFragmentManager());
                }
            }
        });

        clearButton = v.findViewById(R.id.img_clear);
        // Clearing marks the button selected to show that no effect is active and tells the
        // presenter to drop the effect selection. The sticker flag is reset even when there is no
        // presenter.
        clearButton.setOnClickListener(view -> {
            clearButton.setSelected(true);
            if (presenter != null) {
                presenter.clearEffectSelection();
                presenter.sendNoneItemSelectEvent(ExpressionType.EFFECT);
            }
            RecordSettingMenu.stickerGameActive = false;
        });

        IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
        ExpressionInfo info = expressionCore == null ? null : expressionCore.getCurrentExpression(ExpressionType.EFFECT);
        // With no current effect, the clear button starts out selected, which matches the cleared
        // state.
        if (info == null) {
            clearButton.setSelected(true);
        }

        ProgressBar loading = v.findViewById(R.id.loading);

        loadingText = v.findViewById(R.id.loading_text);
        emptyText = v.findViewById(R.id.text_empty_data);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game_component_layout, container, false);
        MLog.info(TAG, "onCreateView");

        // initViews must run first because resetLoadingState uses loadingText and emptyText, which
        // are assigned there.
        initViews(v);

        // The fragment is attached before resetLoadingState clears the presenter's data, so the
        // reload reports back to this view.
        if (presenter != null) {
            presenter.attachView(this);
        }

        resetLoadingState();
        observeDebugCommand();

        // This registration is paired with Sly.Companion.unSubscribe(this) in onDestroy.
        Sly.Companion.subscribe(this);

        return v;
    }

    /**
     * 监听调试命令，刷新素材并Toast提示
     */
    private void observeDebugCommand() {
        // The observation is tied to this fragment's lifecycle. Only event 3 acts: it reselects
        // the default item in both categories and shows a toast, and every other event is ignored.
        OfDebugCmdLiveData.INSTANCE.observe(this, event -> {
            if (event == null) {
                return;
            }
            if (event.getEvent() == 3) {
                presenter.autoSelectDefaultItem(ExpressionType.EFFECT);
                presenter.autoSelectDefaultItem(ExpressionType.MUSIC_MAGIC);
                CustomToast.showText("已更新调试素材");
            }
        });
    }

    /**
     * 重置加载数据的状态
     */
    private void resetLoadingState() {
        // Nothing changes without a presenter. Otherwise the loading text stays visible until
        // onDataReady hides it.
        if (presenter != null) {
            loadingText.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            presenter.clearExpressionData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
        Sly.Companion.unSubscribe(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info(TAG, "onDestroyView");
        // The presenter is released with the view, while the Sly subscription lasts until
        // onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void showComponent(FragmentManager fragmentManager) {
        KLog.c(TAG, "show component");
        if (rootView != null) {
            // An already visible fragment is first hidden synchronously, so the show below starts
            // from a hidden state.
            if (isVisible()) {
                KLog.c(TAG, "show isVisible");
                fragmentManager.beginTransaction().hide(this).commitNowAllowingStateLoss();
            }
            rootView.findViewById(R.id.expression_fragment).setVisibility(View.VISIBLE);
            FragmentTransaction ft = fragmentManager.beginTransaction().setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out);
            // The first show adds the fragment to the container under its tag, and later shows
            // only reveal it.
            if (!this.isAdded()) {
                KLog.c(TAG, "replace component");
                ft.replace(R.id.expression_fragment, this, TAG_EXPRESSION_FRAGMENT)
                        .commitAllowingStateLoss();
            } else {
                KLog.c(TAG, "show component");
                KLog.c(TAG, "findFragmentByTag(TAG_EXPRESSION_FRAGMENT) : " + fragmentManager.findFragmentByTag(TAG_EXPRESSION_FRAGMENT));
                KLog.c(TAG, "isAdded() : " + this.isAdded());
                ft.show(this).commitAllowingStateLoss();
            }
        }
        // Statistics restart on every show, and ShowLoadingEvent is posted even when rootView is
        // null.
        ExpressionStatisticHelper.reset();
        Sly.Companion.postMessage(new ShowLoadingEvent());
    }

    public boolean isComponentShown() {
        // Both checks are needed because initComponent adds the fragment while its container is
        // INVISIBLE, so isVisible alone can be true while nothing is shown.
        return isVisible() && rootView != null && rootView.findViewById(R.id.expression_fragment).getVisibility() == View.VISIBLE;
    }

    public void clearPresenter() {
        if (presenter != null) {
            presenter = null;
        }
    }

    public void setupPagers() {
        // gameTypes may still be null here. The adapter copies it into its own list, so later data
        // arrives through setData rather than through a new adapter.
        pagerAdapter = new GameTypeAdapter(getActivity(), getChildFragmentManager(), gameTypes);
        pager.setAdapter(pagerAdapter);
        tabs.setViewPager(pager);
        pager.setOffscreenPageLimit(1);

        tabs.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                MLog.info(TAG, "onPageScrollStateChanged");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                MLog.info(TAG, "onPageScrolled position:" + position);
                // The post defers resumeCurrentSelect until after this scroll callback, because
                // that method calls pager.setCurrentItem.
                if (initialSelect) {
                    initialSelect = false;
                    reportGameType(position);
                    pager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeCurrentSelect(ExpressionType.EFFECT);

                        }
                    }, 0);
                }
            }

            @Override
            public void onPageSelected(int lastPosition, int position) {
                MLog.info(TAG, "onPageSelected oldPosition:" + lastPosition + " newPosition:" + position);
                reportGameType(position);
            }
        });
        tabs.setTabPaddingLeftRight(0);

        // The music-magic pager has no tab strip and shares the child fragment manager with the
        // effect pager.
        secondAdapter = new GameTypeAdapter(getActivity(), getChildFragmentManager(), musicMagicTypes);
        pager2.setAdapter(secondAdapter);
    }

    public void requestRefresh() {
        Sly.Companion.postMessage(new GameSelectionUpdateEvent());
    }

    public void selectGroup(int typeId) {
        if (presenter != null) {
            // The id is only stored on the presenter, so without a presenter this call does
            // nothing.
            presenter.setAutoSelId(typeId);
        }
    }

    /**
     * 音效更新
     */
    private void updateMagicMusic() {
        KLog.c(TAG, "updateMagicMusic");
        // Without a presenter, pendingMusicUpdate stays set, so a later switch to the category
        // tries again.
        if (presenter == null) {
            return;
        } else {
            pendingMusicUpdate = false;
        }

        musicMagicTypes = presenter.getItemList(ExpressionType.MUSIC_MAGIC);
        if (musicMagicTypes == null) {
            return;
        }
        Map<Integer, List<GameItem>> gameItemSparseArray = presenter.getItemMap(ExpressionType.MUSIC_MAGIC);
        // An empty music map sets emptyMusic but leaves emptyCategoryIndex unchanged.
        if (FP.empty(gameItemSparseArray)) {
            emptyMusic = true;
        }

        // The toast and the empty text appear only while the music-magic category is on screen.
        if (FP.empty(gameItemSparseArray) && categoryTwoView.getVisibility() == View.VISIBLE) {
            onPathChanged(GameComponent.this.getString(R.string.no_list_data));
            emptyText.setVisibility(View.VISIBLE);
        }
        bindAdapterData(secondAdapter, musicMagicTypes, gameItemSparseArray);
    }

    /**
     * 刷新父容器Tab分类导航条
     */
    private void refreshTabStrip() {
        if (tabs != null) {
            tabs.notifyDataSetChanged();
        }
    }

    /**
     * 仅当所选分类为空数据的分类时显示空数据提示
     *
     * @param index 分类下标
     */
    private void updateEmptyText(int index) {
        // Example: effects empty gives emptyCategoryIndex 0, so tapping category 0 shows the text
        // and tapping category 1 makes it INVISIBLE.
        emptyText.setVisibility(emptyMusic && index == emptyCategoryIndex ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void hideLoading() {
        // Here this callback only toasts a not-found message; no loading view changes.
        CustomToast.showResource(R.string.game_not_found);
    }

    @Override
    public void onError(String errorMessage) {
        CustomToast.showText(errorMessage);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onPathChanged(String path) {
        // Also used as a plain toast for the empty-list message.
        CustomToast.showText(path);
    }

    @Override
    public void onProgressUpdate(int position, int typeId) {

        // Non-positive group ids and negative positions are ignored, and so is an id that matches
        // no effect group.
        if (typeId <= 0 || position < 0) {
            return;
        }
        // Example: if the groups have ids 5, 7 and 9 and typeId is 7, index is 1, the pager jumps
        // to tab 1 without animation, and GameListScrollEvent tells that group's list to scroll to
        // position.
        int index = findTypeIndex(typeId);
        if (index < 0) {
            return;
        }

        pager.setCurrentItem(index, false);

        Sly.Companion.postMessage(new GameListScrollEvent(typeId, position));
    }

    @Override
    public void onDataReady(GameData gameData) {
        // The loading text is hidden even when there is no presenter.
        loadingText.setVisibility(View.GONE);

        if (presenter == null) {
            return;
        }
        gameTypes = presenter.getItemList(ExpressionType.EFFECT);
        if (gameTypes == null) {
            return;
        }

        Map<Integer, List<GameItem>> gameItemSparseArray = presenter.getItemMap(ExpressionType.EFFECT);
        Map<Integer, List<GameItem>> musicMagicItemSparseArray = presenter.getItemMap(ExpressionType.MUSIC_MAGIC);

        // 记录是否有分类数据为空
        if (FP.empty(gameItemSparseArray) || FP.empty(musicMagicItemSparseArray)) {
            emptyMusic = true;
            if (FP.empty(gameItemSparseArray)) {
                emptyCategoryIndex = 0;
            } else if (FP.empty(musicMagicItemSparseArray)) {
                emptyCategoryIndex = 1;
            }
        } else {
            emptyMusic = false;
        }

        if (FP.empty(gameItemSparseArray) && categoryOneView.getVisibility() == View.VISIBLE) {
            onPathChanged(GameComponent.this.getString(R.string.no_list_data));
            emptyText.setVisibility(View.VISIBLE);
        }

        // The effects are bound first, then the strip is refreshed so the tabs are rebuilt from
        // the new groups.
        bindAdapterData(pagerAdapter, gameTypes, gameItemSparseArray);
        refreshTabStrip();

        // Music magic is bound now only if its category is visible; otherwise resetCategory(1)
        // does it later.
        if (categoryTwoView.getVisibility() == View.VISIBLE) {
            updateMagicMusic();
        } else {
            pendingMusicUpdate = true;
        }
    }

    /**
     * 将id对应的分类的下标返回
     *
     * @param id 种类ID
     * @return 下标
     */
    private int findTypeIndex(int id) {
        // Matches the group id from getIndex, not the list position, and returns -1 when nothing
        // matches or no groups are loaded.
        if (FP.empty(gameTypes)) {
            return -1;
        }
        for (int i = 0; i < gameTypes.size(); i++) {
            if (id == gameTypes.get(i).getIndex()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemReady(GameItem gameItem) {
    }

    /**
     * 重置游戏、音乐分类Tab视图相应状态
     *
     * @param index index
     */
    private void resetCategory(int index) {
        KLog.c(TAG, "resetCategoryWithIndex index=" + index);
        // Index 0 selects effects, and any other value selects music magic.
        if (index == 0) {
            categoryOne.setBackgroundResource(R.drawable.bg_record_video_beauty_top_left);
            categoryOne.setTextColor(Color.parseColor("#FFFFFFFF"));

            categoryTwo.setBackgroundResource(R.drawable.bg_record_video_beauty_top_right_unselect);
            categoryTwo.setTextColor(Color.parseColor("#66FFFFFF"));

            categoryOneView.setVisibility(View.VISIBLE);
            categoryTwoView.setVisibility(View.INVISIBLE);
        } else {
            categoryOne.setBackgroundResource(R.drawable.bg_record_video_beauty_top_left_unselect);
            categoryOne.setTextColor(Color.parseColor("#66FFFFFF"));

            categoryTwo.setBackgroundResource(R.drawable.bg_record_video_beauty_top_right);
            categoryTwo.setTextColor(Color.parseColor("#FFFFFFFF"));

            categoryOneView.setVisibility(View.INVISIBLE);
            categoryTwoView.setVisibility(View.VISIBLE);

            // This runs the deferred music-magic binding left by onDataReady.
            if (pendingMusicUpdate) {
                updateMagicMusic();
            }
        }
    }

    /**
     * 上报游戏分类
     *
     * @param index 下标
     */
    private void reportGameType(int index) {
        // The position is used directly as an index into gameTypes, and the group's id is recorded
        // for statistics.
        GameGroupState gameGroup = gameTypes.get(index);
        if (gameGroup != null) {
            ExpressionStatisticHelper.recordTypeId(gameGroup.getIndex());
        }
    }

    @Override
    public void onStatusChanged(int position, int typeId) {
        // Item status changes are forwarded to the bus for the item lists to update.
        Sly.Companion.postMessage(new GameItemUpdateEvent(position, typeId));
    }

    public void hideComponent(FragmentManager supportFragmentManager) {
        if (rootView != null) {

            // The current choices are reported before the statistics are reset. Both bus events
            // are posted even when rootView is null.
            supportFragmentManager.beginTransaction().
                    setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .hide(this).commitAllowingStateLoss();
        }
        // 埋点上报当前的选择项
        ExpressionStatisticHelper.reportAllTypes();
        ExpressionStatisticHelper.reset();
        MLog.info(TAG, "hide");
        Sly.Companion.postMessage(new RecordDialogsShowEvent(false));
        Sly.Companion.postMessage(new HideLoadingEvent());
    }

    @MessageBinding
    public void onItemClickEvent(GameItemClickEvent event) {
        MLog.info(TAG, "onItemClickEvent mGame.name=" + (event.item != null && event.item.mGame != null ? event.item.mGame.name : null));
        GameItem gameItem = event.item;
        int pos = event.position;
        if (gameItem != null) {
            if (presenter != null) {
                // Selecting an effect deselects the clear button, and music-magic clicks leave it
                // unchanged.
                if (gameItem.type == ExpressionType.EFFECT) {
                    clearButton.setSelected(false);
                }
                presenter.selectItem(pos, gameItem);
            }
            // recordModel must have been set through setRecordModel. Capture type is "2" when
            // mCaptureDuration is above 0, else "1".
            String captureType = recordModel.mCaptureDuration > 0 ? "2" : "1";
            // Analytics are reported for every click that has an item, even without a presenter.
            EventTracker.report("20320", "0002", String.valueOf(event.typeId), "3", String.valueOf(gameItem.id),
                    String.valueOf(CameraModel.getInstance().getDraftId()), captureType);
            HashMap<String, String> map = new HashMap<>();
            map.put("typeId", String.valueOf(event.typeId));
            map.put("effectId", String.valueOf(gameItem.id));
            map.put("effectName", gameItem.getGameBean() != null ? gameItem.getGameBean().name : "none name");
            MobclickAgent.onEvent(RuntimeContext.getContext(), "ExpressionClickEvent", map);
            AppsFlyerLib.getInstance().trackEvent(RuntimeContext.getContext(), "expression_click_event", null);
            StatisticReporter.reportEffectItem(gameItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hosts that are not a BaseActivity throw ClassCastException at the cast, which is caught
        // and logged.
        if ((BaseActivity) getActivity() != null) {
            try {
                ((BaseActivity) getActivity()).setImmersiveMode();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.error(TAG, "onResume ClassCastException", e);
            }
        }
    }

    public void initComponent(FragmentManager supportFragmentManager) {
        KLog.c(TAG, "init component");
        if (rootView != null) {
            // Adds the fragment synchronously while its container is hidden, so its views exist
            // before showComponent. Nothing happens if it is already added.
            rootView.findViewById(R.id.expression_fragment).setVisibility(View.INVISIBLE);
            FragmentTransaction ft = supportFragmentManager.beginTransaction();
            if (!this.isAdded()) {
                KLog.c(TAG, "init replace");
                ft.replace(R.id.expression_fragment, this, TAG_EXPRESSION_FRAGMENT).commitNowAllowingStateLoss();

            }
        }
    }

    private void resumeCurrentSelect(ExpressionType expressionType) {

        IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
        if (expressionCore == null) {
            MLog.error(TAG,"service is null");
            return;
        }
        ExpressionInfo expressionInfo = expressionCore.getCurrentExpression(expressionType);
        if (expressionInfo == null) return;

        // The current expression stores its item id and group id as strings, and both are parsed
        // into ints.
        int selId = NumberParser.parseInt(expressionInfo.mImgId);
        int groupId = NumberParser.parseInt(expressionInfo.mType);

        // Without a presenter, position is 0, which still lets onProgressUpdate switch to the
        // group's tab.
        int position = (presenter != null) ? presenter.findItemIndex(expressionType,groupId,selId) : 0;
        MLog.info(TAG, "resumeCurSelect position:" + position + " type:" + expressionType);
        onProgressUpdate(position, groupId);
    }

    public void applyIndexes(int[] selectedIndexes) {
        if (presenter != null) {
            presenter.setAutoSelectIds(selectedIndexes);
        }
    }

    private void bindAdapterData(GameTypeAdapter adapter, List<GameGroupState> gameTypes, Map<Integer, List<GameItem>> gameItemSparseArray) {
        // Adapters are created in setupPagers, so this call does nothing before the view exists.
        if (adapter != null) {
            adapter.setData(gameTypes, gameItemSparseArray);
        }
    }
}
