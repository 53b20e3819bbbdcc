/*
 * Hosts a two-tab pager of saved material (pictures and videos), with a manage/done toggle in the
 * title bar and a bottom bar holding the select-all and delete buttons. The tab fragments take
 * part through two interfaces. SelectionCallback carries the edit-mode flag, and EditableFragment
 * exposes a bottom bar state plus the select-all and delete actions. Button clicks and page
 * switches are routed to whichever fragment the pager currently shows, looked up through the
 * adapter's list. The fragments push bar updates back through applyActionState.
 */
package com.duowan.bi.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.me.bean.BottomEditBarState;
import com.duowan.bi.me.view.LocalEditedBrowseViewPager;
import com.duowan.bi.utils.CommonUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * 保存素材
 */
public class LocalEditedBrowseActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private LocalEditedBrowseViewPager viewPager;
    private LocalEditedPagerAdapter pagerAdapter;
    private ImageView manageButton;
    private TextView doneButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private View bottomBar;

    /**
     * 设置编辑状态
     * @param edit 是否处于编辑状态
     */
    private void setEditMode(boolean edit) {
        if (edit) {
            manageButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            manageButton.setEnabled(false);

            //初始化默认数值
            selectAllButton.setText("全选");
            deleteButton.setText("删除");
            deleteButton.setTextColor(0xff999999);
        } else {
            manageButton.setEnabled(true);
            doneButton.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        }

        // Once the bars are switched, the same flag goes to the shown fragment if it implements
        // SelectionCallback, so its list enters or leaves edit mode together with the activity's
        // bars.
        Fragment showingFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (showingFragment instanceof LocalEditedBrowseActivity.SelectionCallback) {
            LocalEditedBrowseActivity.SelectionCallback selectionCallback = (LocalEditedBrowseActivity.SelectionCallback) showingFragment;
            selectionCallback.setEditMode(edit);
        }
    }

    /**
     * Forwards a select-all press to the current EditableFragment, which switches between all and
     * none selected. Nothing happens when the shown fragment does not implement that interface.
     */
    private void shouldReturnToMain() {
        EditableFragment editableFragment = initStatusBar();
        if (editableFragment != null) {
            editableFragment.toggleSelectAll();
        }
    }

    /**
     * Forwards a delete press to the current EditableFragment, which removes its selected items.
     */
    private void bindTitleBar() {
        EditableFragment editableFragment = initStatusBar();
        if (editableFragment != null) {
            editableFragment.deleteSelected();
        }
    }

    /**
     * Returns the fragment the pager shows if it implements EditableFragment, and null otherwise,
     * so every caller checks for null.
     */
    private EditableFragment initStatusBar() {
        Fragment viewPagerSelectedFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (viewPagerSelectedFragment instanceof LocalEditedBrowseActivity.EditableFragment) {
            return (LocalEditedBrowseActivity.EditableFragment) viewPagerSelectedFragment;
        }

        return null;
    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public void initData() {
        // The pictures tab is added only when the material cache directory is available, while the
        // video tab is added every time. The list therefore holds one or two fragments, in that
        // order.
        File editedImgDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.MATERIAL);
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (editedImgDir != null) {
            fragments.add(LocalEditedImgBrowseFragment.newInstance(editedImgDir.getAbsolutePath()));
        }
        fragments.add(new LocalEditedVideoBrowseFragment());
        // Relies on viewPager having been found in initView.
        pagerAdapter = new LocalEditedPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void bindListeners() {
        manageButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        // tabLayout与ViewPager之间互相关联
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The activity's bars are first matched to the new page's own edit flag, and that
                // step resets the delete and select-all texts to their defaults. The page's stored
                // BottomEditBarState is applied afterwards so it overrides those defaults.
                // Swapping the two steps would leave the default texts showing.
                Fragment viewPagerSelectedFragment = pagerAdapter.getItem(position);
                if (viewPagerSelectedFragment instanceof LocalEditedBrowseActivity.SelectionCallback) {
                    LocalEditedBrowseActivity.SelectionCallback selectedCallback = (LocalEditedBrowseActivity.SelectionCallback) viewPagerSelectedFragment;
                    setEditMode(selectedCallback.isEditMode());
                }

                EditableFragment editableFragment = initStatusBar();
                if (editableFragment != null) {
                    BottomEditBarState actionState = editableFragment.getActionState();
                    applyActionState(actionState);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.me_user_local_collection_activity);
        tabLayout = findViewById(R.id.pager_tag_strip);
        viewPager = findViewById(R.id.content_pager);
        selectAllButton = findViewById(R.id.tv_select_all_btn);
        deleteButton = findViewById(R.id.tv_delete_selected_btn);
        bottomBar = findViewById(R.id.ll_bottom_btn_layout);
        setTitleText("保存素材");
        manageButton = setRightIcon(R.drawable.ic_menu_remove);
        doneButton = setRightText("完成");
        doneButton.setVisibility(View.GONE);
        manageButton.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onClick(View view) {
        // Entering edit mode also passes false to the custom pager's setScrollable, and Done
        // passes true again. Delete and select-all presses only reach the current fragment.
        if (view == manageButton) {
            setEditMode(true);
            viewPager.setScrollable(false);
        } else if (view == doneButton) {
            setEditMode(false);
            viewPager.setScrollable(true);
        } else if (view == deleteButton) {
            bindTitleBar();
        } else if (view == selectAllButton) {
            shouldReturnToMain();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }

    /**
     * Copies a fragment's bar state into the delete button (colour, text, and enabled flag from
     * isChecked) and into the select-all label. A null state leaves the bar as it is.
     */
    public void applyActionState(BottomEditBarState actionState) {
        if (actionState != null) {
            deleteButton.setTextColor(actionState.getColor());
            deleteButton.setText(actionState.getDeleteText());
            deleteButton.setEnabled(actionState.isChecked());
            selectAllButton.setText(actionState.getSelectAllText());
        }
    }

    private static class LocalEditedPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        LocalEditedPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a position past the end of the list, which the callers' instanceof
            // checks treat as no fragment.
            return fragments != null && fragments.size() > position ? fragments.get(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment the FragmentManager already holds, such
            // as one restored after recreation, instead of the list entry. Writing it back into
            // the list keeps getItem, and every callback routed through it, pointing at the
            // attached fragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled as pictures and every other position as video.
            return position == 0 ? "图片" : "视频";
        }
    }

    /**
     * Implemented by a tab fragment that has an edit mode. The activity reads the flag when the
     * page changes and sets it on manage and done.
     */
    public interface SelectionCallback {
        boolean isEditMode();
        void updateSelectedCount(int selectedCount);
        void setEditMode(boolean editMode);
    }

    /**
     * Implemented by a tab fragment that feeds the bottom bar: it supplies the current bar state
     * and performs select-all and delete.
     */
    public interface EditableFragment {
        BottomEditBarState getActionState();
        void toggleSelectAll();
        void deleteSelected();
    }
}
