/*
 * Full-screen pager for a list of ImageBean items passed in an Intent by start(), with one
 * fragment per item: a VideoDialogFragment for beans with a video and an ImgDialogFragment
 * otherwise. initData reads the extras, applies the LaunchOption visibility flags, filters out
 * unusable beans and builds the adapter; it uses views found in initView, so initView must run
 * first. The save and share buttons and permission results are passed to the adapter's current
 * fragment, which the adapter records on each setPrimaryItem.
 */
package com.duowan.bi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.bean.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片查看器
 */
public class ImageViewerActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ImageView backImageView;
    private TextView pageText;
    private ArrayList<ImageBean> imageBeans;

    private ImageButton saveButton;
    private ImageButton shareButton;

    private RelativeLayout bottomLayout;
    private LaunchOption launchOption;
    private ImgPreviewPagerAdapter pagerAdapter;

    /**
     * Keeps beans that are non-null and have either a non-empty path or a video; for [null, bean
     * with empty path and no video, bean with a video] only the last is kept.
     */
    private ArrayList<ImageBean> filterValid(ArrayList<ImageBean> ks) {
        ArrayList<ImageBean> res = new ArrayList<ImageBean>();
        for (ImageBean k : ks) {
            if (k == null) continue;
            if (!TextUtils.isEmpty(k.getPath()) || k.getVideo() != null) {
                res.add(k);
            }
        }
        return res;
    }

    /**
     * Called for the start index and on every page change; with the operate buttons shown, share
     * is hidden for video items, and the counter is one-based, so position 0 of 3 pages reads 1/3.
     */
    private void updatePageInfo(int position) {
        ImageBean bean = imageBeans.get(position);
        if (launchOption.showBottomOperateBtn) {
            if (bean.getVideo() != null) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
        pageText.setText(String.format("%s/%s", position + 1, pagerAdapter.getCount()));
    }

    @Override
    public int getPageId() {
        return fromSource;
    }

    /**
     * Value of the "from" extra, 0 when absent, reported as this page's id by getPageId.
     */
    private int fromSource = 0;

    @Override
    public void initData() {
        Intent args = getIntent();
        imageBeans = (ArrayList<ImageBean>) args.getSerializableExtra("img_beans");
        fromSource = args.getIntExtra("from", 0);
        launchOption = (LaunchOption) args.getSerializableExtra("launch_option");
        if (launchOption == null) {
            launchOption = new LaunchOption();
        }

        bottomLayout.setVisibility(launchOption.showBottomBar ? View.VISIBLE : View.GONE);
        if (launchOption.showBottomOperateBtn) {
            saveButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }

        // With no beans no adapter is created, so pagerAdapter stays null and the button and
        // permission handlers below skip their work.
        if (imageBeans == null || imageBeans.size() <= 0)
            return;

        // 显示图片...
        imageBeans = filterValid(imageBeans);
        if (imageBeans.size() <= 0)
            return;

        pagerAdapter = new ImgPreviewPagerAdapter(getSupportFragmentManager(), imageBeans);
        viewPager.setAdapter(pagerAdapter);
        int index = args.getIntExtra("index", 0);
        // An out-of-range start index falls back to the first page; index 5 with 3 beans opens
        // page 0.
        if (index < 0 || index >= imageBeans.size()) {
            index = 0;
        }
        viewPager.setCurrentItem(index);
        // The adapter compares this index with each position it builds, so only the starting
        // page's VideoDialogFragment is created with the flag set; it is not updated on later page
        // changes.
        pagerAdapter.setCurrentIndex(index);
        updatePageInfo(index);
    }

    @Override
    public void bindListeners() {
        backImageView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageInfo(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.image_viewer_activity);

        viewPager = (ViewPager) findViewById(R.id.vp_image_viewer);
        backImageView = (ImageView) findViewById(R.id.back_iv);
        pageText = (TextView) findViewById(R.id.tv_pages);


        saveButton = (ImageButton) findViewById(R.id.btn_save_image);
        shareButton = (ImageButton) findViewById(R.id.btn_share_image);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        // ViewPager page margin is in pixels, leaving a 10px gap between images while swiping.
        viewPager.setPageMargin(10);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so the exit zooms out, pairing with the zoom-in set in
        // start().
        overridePendingTransition(R.anim.activity_anim_none, R.anim.activity_exit_zoomout);
    }


    @Override
    public void onClick(View v) {
        // Back is matched by id, save and share by reference; save calls the current fragment's
        // onStoragePermissionGranted and share calls its onVideoHidden, and both do nothing unless
        // that fragment implements VideoActionListener.
        if (v.getId() == R.id.back_iv) {
            this.finish();
        } else if (v == saveButton) {
            if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null && pagerAdapter.getCurrentFragment() instanceof VideoActionListener) {
                ((VideoActionListener) pagerAdapter.getCurrentFragment()).onStoragePermissionGranted();
            }
        } else if (v == shareButton) {
            if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null && pagerAdapter.getCurrentFragment() instanceof VideoActionListener) {
                ((VideoActionListener) pagerAdapter.getCurrentFragment()).onVideoHidden();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to the page on screen, so a permission request made by that fragment
        // gets its answer.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void start(Context context, ArrayList<ImageBean> beans, int index, int fromSource, LaunchOption launchOption) {

        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("img_beans", beans);
        intent.putExtra("index", index);
        intent.putExtra("from", fromSource);
        intent.putExtra("launch_option", launchOption);
        context.startActivity(intent);
        // The entry animation can only be overridden on an Activity, so other contexts start the
        // viewer without the zoom-in.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_enter_zoomin, R.anim.activity_anim_none);
        }

    }

    /**
     * Serializable so it travels as the "launch_option" extra; when none is passed initData uses a
     * new instance with both flags true.
     */
    public static class LaunchOption implements Serializable {
        // 显示底部栏
        public boolean showBottomBar = true;
        //显示底部栏的按钮
        public boolean showBottomOperateBtn = true;
    }

    /**
     * Builds one DialogFragment per bean on demand and remembers the one currently shown, which
     * the activity uses for save, share and permission results.
     */
    public static class ImgPreviewPagerAdapter extends FragmentStatePagerAdapter {
        private int currentIndex = -1;

        private ArrayList<ImageBean> beans;

        private DialogFragment currentFragment;

        public DialogFragment getCurrentFragment() {
            return currentFragment;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public ImgPreviewPagerAdapter(FragmentManager fm, ArrayList<ImageBean> beans) {
            super(fm);
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // setPrimaryItem hands over the fragment for the current page, so currentFragment
            // follows swipes; the cast requires every item to be a DialogFragment, which getItem's
            // return type ensures.
            this.currentFragment = (DialogFragment) object;
        }

        @Override
        public DialogFragment getItem(int position) {
            ImageBean bean = beans.get(position);
            // A bean with a video becomes a VideoDialogFragment told whether it is the starting
            // page; any other bean becomes an ImgDialogFragment.
            return bean == null ? null : bean.getVideo() != null ? VideoDialogFragment.newInstance(bean, currentIndex == position) : ImgDialogFragment
                    .newInstance(bean);
        }
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    protected boolean shouldHandleResult() {
        return true;
    }

    @Override
    protected boolean configStatusBar(com.gyf.barlibrary.ImmersionBar manager) {
        return false;
    }
}
