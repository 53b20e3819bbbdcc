/*
 * Shows a current name above two pager tabs, names and materials, whose content is keyed by that
 * name, and a row of recently used names as tappable chips. Tapping a chip makes it the current
 * name and pushes the previous name to the front of the row. The delete button on a chip removes
 * it from the stored list. Names are stored through FaceObjImg, and the pager keyword always
 * follows setInputName. A TagEvent from the create page either selects an existing chip or stores
 * and selects a new name.
 */
package com.duowan.bi.floatwindow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.R;
import com.duowan.bi.ebevent.TagEvent;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.entity.FaceTemplateCategory;
import com.duowan.bi.floatwindow.adapter.FloatWinNamePagerAdapter;
import com.duowan.bi.floatwindow.view.FloatWinNameCandidateLayout;
import com.duowan.bi.floatwindow.view.FloatWinWeixinShareTipsView;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.EventReporter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * 起名logo及材料
 */
public class FloatWinNameMixFragment extends FloatWindowBaseFragment implements View.OnClickListener {


    private FloatWinNamePagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout nameLayout;
    private TextView nameInputView;
    private FloatWinWeixinShareTipsView weixinShareTipsView;
    private View clearButton;
    private View inputLayout;

    /**
     * The clicked view is the delete control inside a chip, so its parent is the chip. Deleting
     * the current name also empties the input text.
     */
    private View.OnClickListener delClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = ((FloatWinNameCandidateLayout)v.getParent()).getName();
            FaceObjImg.delUserName(name);
            if (nameInputView.getText().toString().equals(name)) {
                nameInputView.setText("");
            }
            nameLayout.removeView((FloatWinNameCandidateLayout)v.getParent());
            updateInputWidth(nameLayout.getChildCount() > 0);
            EventReporter.onEvent("FWRecentNameItemDel");
        }
    };

    /**
     * Removes the tapped chip first. If a name was already in the input, setInputName puts it back
     * at index 0, so the row size stays the same. Only an empty input needs the width
     * recalculated.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nameLayout.removeView(v);
            if (nameInputView.getText().toString().equals("")) {
                updateInputWidth(nameLayout.getChildCount() > 0);
            }
            String name = ((FloatWinNameCandidateLayout)v).getName();
            FaceObjImg.updateUserName(name);
            FaceObjImg.setLastUserName(name);
            setInputName(name);
            EventReporter.onEvent("FWRecentNameItemClick");
        }
    };

    /**
     * Stores the resume flag under "ext_resume" as a serializable Boolean in the arguments.
     */
    public static FloatWindowBaseFragment newInstance(boolean isResume) {
        FloatWinNameMixFragment fragment = new FloatWinNameMixFragment();
        Bundle args = new Bundle();
        args.putSerializable("ext_resume", isResume);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Swaps the current name. For example, chips [A, B] with input X, then tapping B gives chips
     * [X, A] and input B. A null or empty name hides the clear button.
     */
    private void setInputName(String inputName) {
        String oldName = nameInputView.getText().toString();
        // An empty previous name is not turned into a chip, so clearing twice adds nothing.
        if (!TextUtils.isEmpty(oldName)) {
            LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenUtils.dip2px(getActivity(), 30));
            parmas.rightMargin = ScreenUtils.dip2px(getActivity(), 10);
            addNameView(0, oldName, parmas);
        }
        nameInputView.setText(inputName);
        pagerAdapter.setKeyword(inputName);
        if (TextUtils.isEmpty(inputName)) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        // Keeps the row from growing past seven when a name is pushed in. Seven chips plus the
        // pushed-out name make eight, and the last one is dropped. With an empty input no chip is
        // removed.
        if (nameLayout.getChildCount() >= 8 && !TextUtils.isEmpty(nameInputView.getText())) {
            nameLayout.removeViewAt(nameLayout.getChildCount() -1);
        }
    }

    private void addCandidateView(String name, LinearLayout.LayoutParams parmas) {
        addNameView(-1, name, parmas);
    }

    /**
     * A negative position appends; any other value inserts there. Every chip gets the same select
     * and delete listeners.
     */
    private void addNameView(int position, String name, LinearLayout.LayoutParams parmas) {
        FloatWinNameCandidateLayout nameView = new FloatWinNameCandidateLayout(getActivity());
        nameView.setName(name);
        nameView.setOnClickListener(itemClickListener);
        nameView.setOnDelClickListener(delClickListener);
        if(position >= 0) {
            nameLayout.addView(nameView, position, parmas);
        } else {
            nameLayout.addView(nameView, parmas);
        }
    }

    /**
     * Rebuilds the row from the stored list, discarding any existing chips. The input takes its
     * natural width when there are names and the full width when there are none.
     */
    private void loadCandidateNames() {
        ArrayList<String> names = FaceObjImg.getCandidateUserNameList();
        nameLayout.removeAllViews();
        if (names.size() > 0) {
            updateInputWidth(true);
            LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenUtils.dip2px(getActivity(), 30));
            parmas.rightMargin = ScreenUtils.dip2px(getActivity(), 10);
            for (String name : names) {
                addCandidateView(name, parmas);
            }
        } else {
            updateInputWidth(false);
        }
    }

    @Override
    protected void initView() {
        ArrayList<FaceTemplateCategory> categories = new ArrayList<>();
        categories.add(new FaceTemplateCategory("NameListData", "名字表情包"));
        categories.add(new FaceTemplateCategory("MaterialListData", "装逼素材"));
        FloatWinNamePagerAdapter pagerAdapter = new FloatWinNamePagerAdapter(getChildFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);
        // The field must be set before setInputName below, which calls setKeyword on it.
        this.pagerAdapter = pagerAdapter;
        tabLayout.setViewPager(viewPager);
        // Restores the last used name before loading the chips. Because loadCandidateNames removes
        // all views, nothing setInputName might add survives.
        setInputName(FaceObjImg.getLastUserName());
        loadCandidateNames();
    }

    @Override
    protected void initData() {
        nameInputView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    public void updateInputWidth(boolean hasCandidate) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
        if (hasCandidate) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // With no chips the input spans the screen width minus 20dp.
            params.width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(getActivity(), 20);
        }
        inputLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (v == nameInputView) {
            showMessage("frag_create");
        }
        else if (v == clearButton) {
            // Clearing pushes the old name into the chip row, so chips are assumed present. The
            // stored last name becomes empty so the next start shows no name.
            setInputName(null);
            FaceObjImg.setLastUserName("");
            updateInputWidth(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(TagEvent tagEvent) {
        EventReporter.onEvent("FWCreateMixNameSuccess");
        boolean exists = false;
        for (int i=0; i<nameLayout.getChildCount(); i++) {
            FloatWinNameCandidateLayout candidateLayout = (FloatWinNameCandidateLayout) nameLayout.getChildAt(i);
            String name = candidateLayout.getName();
            // A name already in the row is selected by simulating a tap, which runs
            // itemClickListener and its storage updates.
            if(tagEvent.tag.equals(name)) {
                candidateLayout.performClick();
                exists = true;
                break;
            }
        }

        // A name equal to the current input needs nothing more.
        if (!exists) {
            exists = nameInputView.getText().toString().equals(tagEvent.tag);
        }
        if(!exists) {
            FaceObjImg.updateUserName(tagEvent.tag);
            FaceObjImg.setLastUserName(tagEvent.tag);
            // The new name is stored first, so more than one stored name means at least one other
            // exists for the chip row.
            updateInputWidth(FaceObjImg.getAllUserName().size() > 1);
            setInputName(tagEvent.tag);
        }
    }

    @Override
    public void onContentReady() {
        weixinShareTipsView.show();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View fragmentView = inflater.inflate(R.layout.float_win_name_mix_fragment, null);
        loadingBar = (ProgressBar) fragmentView.findViewById(R.id.loading_pb);
        tabLayout = (SlidingTabLayout) fragmentView.findViewById(R.id.category_tablayout);
        viewPager = (ViewPager) fragmentView.findViewById(R.id.doutu_viewpager);
        nameInputView = (TextView) fragmentView.findViewById(R.id.name_input_tv);
        nameLayout = (LinearLayout) fragmentView.findViewById(R.id.name_layot);
        clearButton = fragmentView.findViewById(R.id.btn_clear_name_input);
        inputLayout = fragmentView.findViewById(R.id.name_input_layout);
        weixinShareTipsView = (FloatWinWeixinShareTipsView) fragmentView.findViewById(R.id.weixin_share_tips_view);
        // The tips view is shown once the content is ready, with this delay set ahead of time.
        weixinShareTipsView.setDelay(1000);
        EventBus.getDefault().register(this);
        return fragmentView;
    }
    @Override
    public void onRetry() {

    }
}
