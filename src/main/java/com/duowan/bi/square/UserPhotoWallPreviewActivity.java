/*
 * Shows a swipeable full-screen preview of image paths passed in the Intent built by start, with
 * an edit button that opens UserPhotoWallEditActivity. initData reads the extras, drops empty
 * entries and builds an ImgPreviewPagerAdapter holding one ImgDialogFragment per image, then jumps
 * to the requested index. getPageId reports the from_topic extra, which defaults to 4. finish
 * plays a zoom transition unless the edit button has cleared animateOnFinish.
 */
package com.duowan.bi.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.ImgDialogFragment;
import com.duowan.bi.common.bean.ImageBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserPhotoWallPreviewActivity extends BaseActivity implements View.OnClickListener {
    public ViewPager viewPager;
    private TextView editButton; //编辑按钮
    /**
     * Read from the "index" extra; an index past the end of the filtered list falls back to page
     * 0.
     */
    private int currentIndex = 0;

    /**
     * 来自哪个话题,默认是4
     */
    private int topicSource = 4;
    /**
     * Cleared only by the edit button, so handing over to the edit screen skips the zoom
     * transition.
     */
    private boolean animateOnFinish = true;

    /**
     * TextUtils.isEmpty also catches null entries. Example: [a, "", null, b] becomes [a, b].
     */
    private ArrayList<String> filterNonEmpty(ArrayList<String> pics) {
        ArrayList<String> result = new ArrayList<>();
        for (String pic : pics) {
            if (!TextUtils.isEmpty(pic)) {
                result.add(pic);
            }
        }
        return result;
    }

    @Override
    public int getPageId() {
        return topicSource;
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.user_photo_wall_preview_activity);
        viewPager = findViewById(R.id.vp_image_viewer);
        editButton = findViewById(R.id.btn_photo_wall_edit);
        viewPager.setPageMargin(10);
        return true;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        topicSource = intent.getIntExtra("from_topic", 4);
        ArrayList<String> files = (ArrayList<String>) intent.getSerializableExtra("files");
        // A missing or empty list leaves the pager without an adapter.
        if (files == null || files.size() <= 0) {
            return;
        }
        files = filterNonEmpty(files);//滤除空字符串
        // Filtering can empty a non-empty list, so the size is checked again.
        if (files.size() > 0) {
            currentIndex = intent.getIntExtra("index", 0);
            ImgPreviewPagerAdapter adapter = new ImgPreviewPagerAdapter(getSupportFragmentManager(), files);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex < files.size() ? currentIndex : 0);
        }
    }

    @Override
    public void bindListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UserPhotoWallPreviewActivity.this, "userphotowallsetbtnclick");
                startActivity(new Intent(UserPhotoWallPreviewActivity.this, UserPhotoWallEditActivity.class));
                // Cleared before finish so the overridden finish skips the zoom animation.
                animateOnFinish = false;
                finish();
            }
        });
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void finish() {
        super.finish();
        if (animateOnFinish) {
            overridePendingTransition(R.anim.activity_anim_finish_zoomin, R.anim.activity_anim_finish_zoomout);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    public static void start(Context context, ArrayList<String> files, int currentIndex, int fromId) {
        Intent intent = new Intent(context, UserPhotoWallPreviewActivity.class);
        intent.putExtra("files", files);
        intent.putExtra("index", currentIndex);
        intent.putExtra("from_topic", fromId);
        context.startActivity(intent);
    }

    /**
     * Builds every fragment up front in the constructor, each carrying its ImageBean under the key
     * "ext_img_bean".
     */
    public static class ImgPreviewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        public ImgPreviewPagerAdapter(FragmentManager fm, ArrayList<String> files) {
            super(fm);
            ArrayList<ImageBean> images = ImageBean.createImageBeans(files, "", 2);
            for (int i = 0; i < images.size(); i ++) {
                Fragment fragment = new ImgDialogFragment();
                ImageBean img = images.get(i);
                Bundle arg = new Bundle();
                arg.putSerializable("ext_img_bean", img);
                fragment.setArguments(arg);
                fragments.add(fragment);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null instead of indexing when the list is empty.
            return fragments.size() == 0 ? null : fragments.get(position);
        }
    }
}
