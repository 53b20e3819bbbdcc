/*
 * Runs the comment input bar with its attachment panel, where the user types text, picks up to a
 * set number of images or videos from tabbed resource pages, and posts them. Text changes and
 * selection changes both go through updateSubmitEnabled to keep the post button in step with
 * whether anything is entered. The panel has two containers: tab pages in a ViewPager, and a
 * child-fragment back stack for drill-down pages; switchPanel flips between them, addChildFragment
 * pushes, and notifyParentLoad pops. Back handling, taps outside the bar and the keyboard state
 * together decide when the panel hides and when the dim overlay shows. Collect gestures flip an
 * item's state at once and undo it when the callback reports failure.
 */
package com.duowan.bi.biz.comment;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.bdtracker.ResourcePageProvider;
import com.bytedance.bdtracker.CommentResourceActionListener;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.adapter.ResourceFragmentPagerAdapter;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.biz.comment.bean.EmoticonPackageBean;
import com.duowan.bi.biz.comment.view.SelectedResourceView;
import com.duowan.bi.doutu.DoutuHelper;
import com.duowan.bi.ebevent.CommentBeanEvent;
import com.duowan.bi.me.phoneverification.PhoneVerificationActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.ExpandablePopupWindow;
import com.duowan.bi.utils.LongPressPreviewManager;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.ToastHelper;
import com.facebook.common.util.UriUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixtebex.lang.utils.NetUtils;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.dralavo.commonutil.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommentInputFragment extends BaseFragment implements View.OnClickListener, CommentResourceActionListener, SelectedResourceView.OnResourceActionListener, ResBaseFragment.ViewRegistrar, ResBaseFragment.PageNavigator, ResBaseFragment.ListProvider {
    private SelectedResourceView selectedResourceView;
    private ViewGroup resourcePanel;
    private SlidingTabLayout tabStrip;
    private ViewPager contentViewPager;
    private ViewGroup tabFragmentContainer;
    private ViewGroup subFragmentContainer;
    private ResourcePageProvider tabTitleProvider;
    private View outsideView;
    private View addPicButton;
    private View postButton;
    private View clearInputButton;
    private EditText commentInput;
    private ExpandablePopupWindow resPopup;

    /**
     * Hint restored by resetInput and restoreHint; setHintText changes it, but the new hint only
     * shows after one of those calls or initData.
     */
    private String hintText = "发评论";
    /**
     * When true, backing out with text or selected items opens the discard dialog; disableInput
     * clears it and enableInput sets it again.
     */
    private boolean confirmOnExit = true;
    /**
     * Character cap applied by InputTextWatcher to the trimmed text.
     */
    private int maxLength = 200;
    private ResourceFragmentPagerAdapter pagerAdapter;
    /**
     * Makes showResourcePanel report the first tab title only once for each fragment instance.
     */
    private boolean tabStatsSent = false;

    private CommentSubmitListener submitListener;

    /**
     * Returns true only for an existing regular file larger than 10 MiB (10 * 1024 * 1024 =
     * 10485760 bytes); a null path, a missing path or a directory counts as size 0 and passes.
     */
    private boolean isOverSizeLimit(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        long size = 0;

        if (f.exists() && f.isFile()) {
            size += f.length();
        }
        return size > (10 * 1024 * 1024);
    }

    /**
     * Text is not trimmed here, so text made only of spaces still enables posting, while
     * hasContent treats it as empty.
     */
    private void updateSubmitEnabled() {
        String comment = commentInput.getText().toString();
        if (TextUtils.isEmpty(comment) && selectedResourceView.isEmpty()) {
            postButton.setEnabled(false);
        } else {
            postButton.setEnabled(true);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Gives the number of free selection slots, not an index: with a maximum of 9 and 2 items
        // selected it returns 7.
        return selectedResourceView.getMaxNumber() - selectedResourceView.getItems().size();
    }

    @Override
    public void notifyParentLoad() {
        // Pops one drill-down page. Popping reverses that entry's add and the hides it did, so the
        // page below reappears. When the last entry is popped, or none exist, the view falls back
        // to the tab pages.
        FragmentManager fragmentManager = getChildFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName()));
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.popBackStack();
            // The count was read before the pop, so 1 here means the stack is now empty.
            if (backStackEntryCount == 1) {
                switchPanel(1);
            }
        } else {
            switchPanel(1);
        }
    }

    /**
     * State 2 shows the child-fragment container and state 1 shows the tab pager container; any
     * other value changes nothing.
     */
    public void switchPanel(int state) {
        if (state == 2) {
            if (subFragmentContainer.getVisibility() != View.VISIBLE) {
                subFragmentContainer.setVisibility(View.VISIBLE);
            }
            if (tabFragmentContainer.getVisibility() == View.VISIBLE) {
                tabFragmentContainer.setVisibility(View.GONE);
            }
        } else if (state == 1) {
            if (tabFragmentContainer.getVisibility() != View.VISIBLE) {
                tabFragmentContainer.setVisibility(View.VISIBLE);
            }
            if (subFragmentContainer.getVisibility() == View.VISIBLE) {
                subFragmentContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isLazyLoad() {
        // Handles a back request in priority order: first pop a drill-down page, then close the
        // panel, then ask before discarding content. Returns true when one of these consumed the
        // request, and false to let the caller proceed.
        FragmentManager fragmentManager = getChildFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            notifyParentLoad();
            return true;
        }
        if (isResourcePanelShown()) {
            hideResourcePanel();
            return true;
        }
        if (confirmOnExit
                && (!TextUtils.isEmpty(commentInput.getText().toString()) || !selectedResourceView.isEmpty())) {
            DialogUtils.createDialog(
                    (Activity) getContext(),
                    null,
                    "确认放弃评论内容？",
                    "不发了",
                    "继续编辑");
            return true;
        }
        return false;
    }

    public void setInputText(String text) {
        commentInput.setText(text);
    }

    public void setPagerPage(int index) {
        if (contentViewPager != null) {
            contentViewPager.setCurrentItem(index);
        }
    }

    /**
     * Also hides the keyboard. enableInput does not show it again; call focusInput for that.
     */
    public void disableInput() {
        confirmOnExit = false;
        addPicButton.setEnabled(false);
        postButton.setEnabled(false);
        commentInput.setFocusable(false);
        commentInput.setFocusableInTouchMode(false);
        KeyboardUtils.hideSoftInput(getContext(), rootView);
    }

    public void enableInput() {
        confirmOnExit = true;
        addPicButton.setEnabled(true);
        // Enables posting without checking content; the next text or selection change runs
        // updateSubmitEnabled again.
        postButton.setEnabled(true);
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
    }

    public void setHint(String text) {
        commentInput.setHint(text);
    }

    public void focusInput() {
        commentInput.requestFocus();
        KeyboardUtils.showSoftInput(getContext(), commentInput);
    }

    @Override
    public void initView() {
        // Returns early if the fragment is not attached yet. The null adapter check keeps the
        // pager setup to a single run, so a second call does not replace the adapter.
        if (getContext() == null) {
            return;
        }
        if (pagerAdapter == null) {
            tabTitleProvider = new ResourcePageProvider(this);
            pagerAdapter = new ResourceFragmentPagerAdapter(getContext(), getChildFragmentManager());
            pagerAdapter.setProvider(tabTitleProvider);
            contentViewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(contentViewPager);
            tabStrip.setVisibility(View.VISIBLE);
            // Opens the second tab (index 1) by default.
            contentViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void initData() {
        commentInput.setHint(hintText);
        addPicButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        commentInput.addTextChangedListener(new InputTextWatcher());
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text field closes the panel, so the keyboard and the panel are not
                // both open.
                if (hasFocus) {
                    hideResourcePanel();
                }
            }
        });

        // A touch outside the bar first closes the panel, and also cancels through the listener
        // when nothing is entered. If the panel is closed but the keyboard is up, the touch hides
        // the keyboard. Otherwise it returns false so the touch passes through.
        outsideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isResourcePanelShown()) {
                    hideResourcePanel();
                    if (!hasContent() && submitListener != null) {
                        submitListener.onCancel();
                    }
                    return true;
                } else if (KeyboardUtils.isSoftInputShown(rootView)) {
                    KeyboardUtils.hideSoftInput(getContext(), outsideView);
                    return true;
                }
                return false;
            }
        });

        // Dims the outside area with semi-transparent black while the keyboard is up. It clears
        // the dim only when the panel is also closed, so an open panel keeps its overlay.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (KeyboardUtils.isSoftInputShown(rootView)) {
                    outsideView.setBackgroundColor(0x4C000000);
                } else if (!isResourcePanelShown()) {
                    outsideView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        selectedResourceView.setOnActionListener(this);

        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reports the selected tab's title each time the user changes tabs.
                EventReporter.reportEventDefault("CommentModuleTabClick", tabTitleProvider.getPageTitle(getContext(), position).toString());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    public boolean hasContent() {
        // Unlike updateSubmitEnabled and confirmDiscard, this trims the text, so whitespace alone
        // is not content.
        return !TextUtils.isEmpty(commentInput.getText().toString().trim())
                || !selectedResourceView.isEmpty();
    }

    public void hideResourcePanel() {
        resourcePanel.setVisibility(View.GONE);
        outsideView.setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean isResourcePanelShown() {
        return resourcePanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns false with no dialog when both the text and the selection are empty; otherwise it
     * shows the discard dialog and returns true.
     */
    public boolean confirmDiscard() {
        if (TextUtils.isEmpty(commentInput.getText().toString())
                && selectedResourceView.isEmpty()) {
            return false;
        }
        DialogUtils.createDialog(
                (Activity) getContext(),
                null,
                "确认放弃评论内容？",
                "不发了",
                "继续编辑");
        return true;
    }

    public void resetInput() {
        commentInput.setText("");
        commentInput.setHint(hintText);
        // Clears the selected items; their select state on the resource pages is not changed here.
        selectedResourceView.clearResources();
        outsideView.setBackgroundColor(Color.TRANSPARENT);
        hideResourcePanel();
    }

    public void restoreHint() {
        commentInput.setHint(hintText);
    }

    public void showResourcePanel() {
        resourcePanel.setVisibility(View.VISIBLE);
        outsideView.setBackgroundColor(0x4C000000);
        // Clearing focus keeps the focus listener from closing the panel again right away.
        commentInput.clearFocus();

        if (!tabStatsSent) {
            // Reports page 0's title, whatever page is current, the first time the panel opens.
            EventReporter.reportEventDefault("CommentModuleTabClick", tabTitleProvider.getPageTitle(getContext(), 0).toString());
            tabStatsSent = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The popup is built once, on the first resume, because its height comes from resources
        // and the screen density. Until then, registerView and unregisterView do nothing.
        if (resPopup == null) {
            int minHeight = getResources().getDimensionPixelSize(R.dimen.comment_input_viewpager_height);
            // The expanded height is the pager height plus 90dp converted to pixels.
            int maxHeight = minHeight + ScreenUtils.dpToPx(getContext(), 90.0F);
            View anchor = rootView.findViewById(R.id.image_res_layout);
            resPopup = new ExpandablePopupWindow(anchor, ViewGroup.LayoutParams.MATCH_PARENT, minHeight, ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        }
    }

    /**
     * Cancels only when the panel is closed and nothing is entered.
     */
    public void notifyIfIdle() {
        if (!isResourcePanelShown() && !hasContent() && submitListener != null) {
            submitListener.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_pic_handle:
                // Hides the keyboard before toggling the panel, so the two never overlap.
                KeyboardUtils.hideSoftInput(getContext(), commentInput);
                if (isResourcePanelShown()) {
                    hideResourcePanel();
                } else {
                    showResourcePanel();
                }
                break;
            case R.id.btn_clear_input_iv:
                setInputText("");
                break;
            case R.id.btn_post_comment:
                // Trimmed text is what goes to onSubmit.
                String comment = commentInput.getText().toString().trim();
                if ((TextUtils.isEmpty(comment) || comment.trim().equals(""))
                        && selectedResourceView.isEmpty()) {
                    ToastHelper.showError("请输入点东西吧~");
                } else {
                    // Only when the user is logged in and UserModel.needsPhoneVerify() returns
                    // true does the submit listener get called. When it returns false, the phone
                    // verification screen opens instead and nothing is submitted.
                    if (!UserModel.isLoggedIn()) {
                        NavigationUtils.openLogin(getContext());
                    } else if (!UserModel.needsPhoneVerify()) {
                        PhoneVerificationActivity.start(getContext());
                    } else if (submitListener != null) {
                        submitListener.onSubmit(comment, selectedResourceView.getItems());
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setSubmitListener(CommentSubmitListener listener) {
        submitListener = listener;
    }

    public void setHintText(String text) {
        hintText = text;
    }

    /**
     * Counts selected items per tab, using each item's "tab_id" extra; ids the provider does not
     * list are ignored. It returns "id:count" pairs joined by "|". With tabs a and b and two items
     * from a, the result is "a:2|b:0" in HashMap order, which is not fixed.
     */
    public String buildCollectStats() {
        try {
            List<CommentItem> items = selectedResourceView.getItems();
            Map<String, Integer> stats = new HashMap<>();
            String[] tabIds = tabTitleProvider.getTabIds();
            for (String tabId : tabIds) {
                stats.put(tabId, 0);
            }

            for (CommentItem item : items) {
                String tabId = (String) item.getExtra("tab_id");
                if (tabId != null) {
                    if (stats.containsKey(tabId)) {
                        stats.put(tabId, stats.get(tabId) + 1);
                    }
                }
            }

            StringBuilder buffer = new StringBuilder();
            Iterator<Map.Entry<String, Integer>> iterator = stats.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> next = iterator.next();
                buffer.append(next.getKey())
                        .append(":")
                        .append(next.getValue())
                        .append("|");
            }
            // With no tab ids the buffer is empty, so substring(0, -1) throws; the catch then
            // returns the fixed fallback string below.
            String statisticsStr = buffer.substring(0, buffer.length() - 1);
            return statisticsStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "album:0|onekey:0|favorite:0|recommend:0";
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.comment_input_fragment, null, false);
        selectedResourceView = (SelectedResourceView) findViewOf(R.id.selected_image_res_view);
        resourcePanel = (ViewGroup) findViewOf(R.id.image_res_layout);
        tabStrip = (SlidingTabLayout) findViewOf(R.id.tabstrip);
        contentViewPager = (ViewPager) findViewOf(R.id.content_viewpager);
        tabFragmentContainer = (ViewGroup) findViewOf(R.id.tab_fragment_content_layout);
        subFragmentContainer = (ViewGroup) findViewOf(R.id.sub_fragment_content_layout);
        outsideView = findViewOf(R.id.comment_input_outside);
        addPicButton = findViewOf(R.id.btn_add_pic_handle);
        postButton = findViewOf(R.id.btn_post_comment);
        clearInputButton = findViewOf(R.id.btn_clear_input_iv);
        commentInput = (EditText) findViewOf(R.id.comment_input_et);

        TextView addPicNumberTextView = (TextView) findViewOf(R.id.added_pic_num_tv);

        // The attachment panel starts hidden; only the add-picture button opens it.
        resourcePanel.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void registerView(View container, String segmentName) {
        // Passes through to the popup, which registers the container under the segment name; it
        // does nothing before onResume.
        showPopupAt(container, segmentName);
    }

    @Override
    public void unregisterView(String segmentName) {
        // Passes through to the popup, which unregisters the segment name.
        showPopupText(segmentName);
    }

    public void showPopupText(String tag) {
        if (resPopup != null) {
            resPopup.unregisterTag(tag);
        }
    }

    public void showPopupAt(View parentView, String tag) {
        if (resPopup != null) {
            resPopup.registerTouchView(parentView, tag);
        }
    }

    @Override
    public void addChildFragment(Fragment fragment, String tag) {
        // Both the fragment tag and the back-stack entry name are the class name, which lets
        // notifyParentLoad find the top fragment by entry name. Every page already on the stack is
        // hidden so that only the new one shows.
        switchPanel(2);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            fragmentTransaction.hide(fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(i).getName()));
        }
        fragmentTransaction.add(R.id.sub_fragment_content_layout, fragment, fragment.getClass().getName());
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onResourceRemoved(int position, CommentItem commentItem) {
        // select state 1: not selected
        commentItem.setSelectState(1);
        // Posts the item with select state 1 so other lists holding it can clear its checked mark;
        // afterwards the post button is rechecked.
        EventBus.getDefault().post(new CommentBeanEvent(commentItem));
        updateSubmitEnabled();
    }

    @Override
    public void onResourceAdded(CommentItem commentItem) {
        updateSubmitEnabled();
    }

    @Override
    public boolean onItemTouchUp(View view, CommentItem commentItem) {
        // Closes the long-press preview when the finger lifts; returns false, so the event is not
        // consumed.
        LongPressPreviewManager.instance.dismiss();
        return false;
    }

    /**
     * Double-tap (and LocalResFragment's long press) collects only items whose "enable_collect"
     * extra is true; a missing extra counts as false. The gesture is refused when offline, logged
     * out (uid -1), or while this path is already being collected.
     */
    @Override
    public boolean onItemDoubleTap(View view, final CommentItem item) {
        Boolean autoCollect = (Boolean) item.getExtra("enable_collect");
        if (autoCollect == null) {
            autoCollect = false;
        }
        if (autoCollect) {
            if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                ToastHelper.showText("网络有问题，无法收藏该图片~");
                return false;
            }

            long uid = UserModel.getUid();
            if (uid == -1L) {
                NavigationUtils.openLogin(getActivity() == null ? getContext() : getActivity());
                return false;
            }

            // Blocks a second request for a path whose collect request is still running.
            if (DoutuHelper.instance.isLoading(item.getPath())) {
                ToastHelper.showText("该图片正在被收藏……");
                return false;
            }

            final EmoticonPackageBean emoticonBean = (EmoticonPackageBean) item.getExtra(EmoticonPackageBean.class.getName());

            // An emoticon-package item with a non-local URI goes through the emoticon collect
            // call. Local files, and items without the bean, go through the local-path toggle.
            // True means a request was started.
            if (emoticonBean != null) {
                if (UriUtil.isLocalFileUri(item.getUri())) {
                    toggleCollect(item);
                } else {
                    collectEmoticonPackage(item, emoticonBean);
                }
            } else {
                toggleCollect(item);
            }
            return true;
        }

        return false;
    }

    private void collectEmoticonPackage(final CommentItem item, final EmoticonPackageBean emoticonBean) {
        // collect state 0: unknown, 1: collected, other: not collected
        boolean isCollect = false;
        switch (item.getState()) {
            case 0:
                // Unknown state (0) is resolved from the package id: an id containing
                // "mystoreloveemoticon" counts as already collected.
                isCollect = emoticonBean.mId.contains("mystoreloveemoticon");
                break;
            case 1:
                isCollect = true;
                break;
            default:
                isCollect = false;
                break;
        }
        // 取反
        isCollect = !isCollect;
        // Updates the state before the request starts. For example, state 2 gives isCollect false,
        // which flips to true, so the state becomes 1 and action 1 is sent. If that request fails
        // with a url equal to the item id, action 1 sets the state back to 2.
        item.setState(isCollect ? 1 : 2);
        DoutuHelper.instance.collectEmoticon(item.getId(), item.getPath(), isCollect ? 1 : 2, new DoutuHelper.CollectCallback() {
            @Override
            public void onResult(boolean success, int action, String msg, String url) {
                // Failures undo the early state change only when the returned url matches this
                // item's id; any other result is just logged.
                if (!(!success && item.getId() != null && item.getId().equals(url))) {
                    LogUtil.logDebug((Object) ("collect success:" + success + " id:" + item.getId()+" :"+msg));
                } else {
                    if (action == 1) {
                        item.setState(2);
                        ToastHelper.showText("收藏失败~");
                    } else {
                        item.setState(1);
                        ToastHelper.showText("取消收藏失败~");
                    }
                }
            }
        });
    }

    @Override
    public boolean onItemLongPress(View view, CommentItem commentItem) {
        // Returns false, so the press is not consumed by this listener.
        LongPressPreviewManager.instance.show(view.getContext(), commentItem.getPath());
        return false;
    }

    @Override
    public boolean onItemClick(View view, CommentItem commentItem) {
        return false;
    }

    protected void toggleCollect(final CommentItem item) {
        // collect state 1: collected, 2: not collected
        int state = item.getState();
        // Any state other than 1, including 0, is treated as not collected, so the toggle collects
        // it.
        boolean isCollect = state != 1;
        item.setState(isCollect ? 1 : 2);
        DoutuHelper.instance.collectLocalPath(item.getPath(), isCollect ? 1 : 2, new DoutuHelper.CollectCallback() {
            @Override
            public void onResult(boolean success, int action, String msg, String url) {
                // Undoes the early state change only for a failure whose msg equals this item's
                // path.
                if (!(!success && item.getPath() != null && item.getPath().equals(msg))) {
                    LogUtil.logDebug((Object) ("action:" + action + " success:" + success + " id:" + item.getId() + " :" + msg));
                } else {
                    if (action == 1) {
                        item.setState(2);
                    } else {
                        item.setState(1);
                    }
                }
            }
        });
    }

    /**
     * Always returns true. Select state 0 means selected and 1 means not selected. Checking an
     * item is refused, with a toast, when the selection is full, when the file is over 10 MiB, or
     * when a network image is not in the Fresco cache. Otherwise the result of addResource sets
     * the state.
     */
    @Override
    public boolean onItemCheckedChanged(CompoundButton buttonView, CommentItem commentItem, boolean isChecked) {
        // select state 0: selected, 1: not selected
        if (isChecked && selectedResourceView.containsResource(commentItem)) {
            commentItem.setSelectState(0);
            return true;
        }
        if (isChecked) {
            if (selectedResourceView.getSize() >= selectedResourceView.getMaxNumber()) {
                ToastHelper.showText("最多允许选择9项图片(视频)~");
                return true;
            }
            if (isOverSizeLimit(commentItem.getPath())) {
                ToastHelper.showText("不能超过10M");
                return true;
            }

            if (UriUtil.isNetworkUri(commentItem.getUri())) {
                // A network image can be attached only once it is cached on disk; a null cached
                // file means it has not loaded yet.
                File file = CommonUtils.getFrescoCachedFile(commentItem.getUri());
                if (file == null) {
                    ToastHelper.showText("该图片未加载");
                    return true;
                }
            }

            commentItem.setSelectState(
                    selectedResourceView.addResource(commentItem)
                            ? 0
                            : 1);
        } else {
            // Unchecking an item that is not in the selection just marks it unselected.
            if (!selectedResourceView.containsResource(commentItem)) {
                commentItem.setSelectState(1);
            } else {
                commentItem.setSelectState(
                        selectedResourceView.removeResource(commentItem)
                                ? 1
                                : 0);
            }
        }
        return true;
    }

    @Override
    public List<CommentItem> getCommentItems() {
        return selectedResourceView.getItems();
    }

    public interface CommentSubmitListener {
        void onSubmit(String comment, ArrayList<CommentItem> commentItems);

        void onCancel();
    }

    /**
     * Keeps the post button, the length cap and the clear button in step with the text.
     */
    private class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitEnabled();
            String content = s.toString().trim();
            // Truncating calls setText, which runs afterTextChanged again. The second pass is
            // within the cap, so it stops. For example, 205 trimmed characters keep the first 200
            // with the cursor at the end. Leading and trailing spaces are dropped by the cut as
            // well.
            if (content.length() > maxLength) {
                content = content.substring(0, maxLength);
                commentInput.setText(content);
                commentInput.setSelection(content.length());
                ToastHelper.showError(String.format(Locale.getDefault(), "最多只能输入%d个字符哦～", maxLength));
            }
            // The clear button shows whenever there is any raw text, even spaces only.
            if (TextUtils.isEmpty(s.toString())) {
                clearInputButton.setVisibility(View.GONE);
            } else {
                clearInputButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
