/*
 * A full-screen pager that previews the Img list passed in the launch intent, starting at the
 * requested position. Each page is a PhotoDraweeViewPreviewLayout from the inner adapter, which
 * reuses removed views. The title in the floating top bar is rebuilt from the file name whenever
 * the page changes, tapping a photo hides or shows the bar, and the share button sends the current
 * file as a gif or as a picture depending on its path.
 */
package com.duowan.bi.me;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.me.bean.Img;
import com.duowan.bi.me.view.PhotoDraweeViewPreviewLayout;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.UrlStringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import bi.photo.draweeview.OnPhotoTapListener;

/**
 * 素材详情
 */
public class LocalEditedImgPreviewActivity extends BaseActivity implements View.OnClickListener, OnPhotoTapListener {

    private ViewPager viewPager;
    private PreviewPagerAdapter adapter;
    /**
     * Read from the intent in initData and used by buildTitle and the share action. The adapter
     * holds the same entries in its own list.
     */
    private ArrayList<Img> imageList;
    private View topBar;
    private View backButton;
    private View shareButton;
    private TextView titleView2;
    private View rootLayout;

    private void bindTitleBar() {
        // The visibility read before the change decides both steps. Hiding the bar sets a black
        // root background, and showing it clears the background resource to 0.
        int visibility = topBar.getVisibility();
        topBar.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        rootLayout.setBackgroundResource(visibility == View.VISIBLE ? R.color.bi_color_bg_000000 : 0);
    }

    /**
     * 标题构建
     * @param position 图片位置
     * @return CharSequence
     */
    private CharSequence buildTitle(int position) {
        String imgPath = imageList.get(position).getPath();
        String description = "";
        String date = "";

        if (!TextUtils.isEmpty(imgPath)) {
            String name = new File(imgPath).getName();
            if (!TextUtils.isEmpty(name)) {
                // The name up to its first dot is split on underscores. The first part is the
                // description. The second part, if present, is read as epoch milliseconds and
                // formatted yyyy-MM-dd, or shown as it is when it is not a number. For example,
                // "cat_abc.png" gives "cat" and "abc", while "cat.png" gives only "cat".
                String[] splits = name.substring(0, name.indexOf(".")).split("_");
                if (splits.length > 0) {
                    description = splits[0];
                }

                if (splits.length > 1) {
                    try {
                        long tamp = Long.valueOf(splits[1]);
                        date = new SimpleDateFormat("yyyy-MM-dd").format(tamp);
                    } catch (NumberFormatException e) {
                        date = splits[1];
                    }
                }
            }
        }

        // When both parts are empty the title falls back to "素材图片", and a single non-empty part is
        // returned as plain text.
        if (TextUtils.isEmpty(description)) {
            if (TextUtils.isEmpty(date)) {
                return "素材图片";
            }

            return date;
        } else {
            if (TextUtils.isEmpty(date)) {
                return description;
            }

            int firstTextLength = description.length();
            int secondTextLength = date.length();

            // For "cat" and "abc" the text is "cat\nabc". The 14dp span covers 0 to 3 and the 10dp
            // span covers 4 to 7, skipping the newline at index 3.
            CharSequence title = description + "\n" + date;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);

            AbsoluteSizeSpan firstSpan = new AbsoluteSizeSpan(DensityUtils2.dpToPx(14.0F));
            spannableStringBuilder.setSpan(firstSpan, 0, firstTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan secondSpan = new AbsoluteSizeSpan(DensityUtils2.dpToPx(10.0F));
            spannableStringBuilder.setSpan(secondSpan, firstTextLength + 1, firstTextLength + 1 + secondTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableStringBuilder;
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        // Both extras are written by launch(). The start position defaults to -1 when it is
        // missing.
        imageList = (ArrayList<Img>) getIntent().getSerializableExtra("ext_img_list");
        int position = getIntent().getIntExtra("ext_start_position", -1);

        // 展示图片标题和时间
        setTitle2(buildTitle(0));

        // Passing true clears the adapter's list first, so it holds exactly the images from the
        // intent.
        adapter.setImages(imageList, true);

        // Keeps three pages on each side of the current one alive, so fewer views pass through
        // destroyItem and instantiateItem.
        viewPager.setOffscreenPageLimit(3);

        // currentItem->从指定位置开始
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        adapter.setTapListener(this);

        // Each page change rebuilds the title from that position's file name.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 左右滑动时，触发标题显示变化
                setTitle2(buildTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_edited_img_preview_activity);
        viewPager = findViewById(R.id.content_vp);
        backButton = findViewById(R.id.back_iv);
        shareButton = findViewById(R.id.share_tv);
        titleView2 = findViewById(R.id.title_tv);
        topBar = findViewById(R.id.float_top_bar);
        rootLayout = findViewById(R.id.root_layout);
        // 图片滑动，需要通过PagerAdapter进行缓存管理
        adapter = new PreviewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        return true;
    }

    /**
     * A public entry point to the same bar toggle that photo taps use.
     */
    public void onBarToggle() {
        bindTitleBar();
    }

    public void shouldReturnToMain() {
        // Does nothing when the list is missing, the index is outside it, or the entry has no
        // path. UrlStringUtils.isGif on the path picks emoji sharing for gifs and picture sharing
        // for everything else, each with its own share source constant.
        int currentItem = viewPager.getCurrentItem();
        if (imageList != null && currentItem < imageList.size()) {
            Img img = imageList.get(currentItem);
            if (img != null && !TextUtils.isEmpty(img.getPath())) {
                boolean isGif = UrlStringUtils.isGif(img.getPath());
                File file = new File(img.getPath());
                if (isGif) {
                    ShareUtils.shareEmoji(this, file, ShareEntity.SHARE_FROM_GIF_MATERIAL_RESULT);
                } else {
                    ShareUtils.sharePic(this, file, ShareEntity.SHARE_FROM_PIC_MATERIAL_RESULT);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.share_tv:
                shouldReturnToMain();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        bindTitleBar();
    }

    private void setTitle2(CharSequence chars) {
        titleView2.setText(chars);
    }

    /**
     * The list travels as a Serializable extra under "ext_img_list" and is read back with a cast
     * in initData. The start index travels under "ext_start_position".
     */
    public static void launch(Context context, ArrayList<Img> imageList, int position) {
        Intent intent = new Intent(context, LocalEditedImgPreviewActivity.class);
        intent.putExtra("ext_img_list", imageList);
        intent.putExtra("ext_start_position", position);
        context.startActivity(intent);
    }

    /**
     * Each page object is its view: instantiateItem returns the view it adds, and isViewFromObject
     * compares by identity.
     */
    private class PreviewPagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * Used first in, first out: destroyItem appends at the tail, and instantiateItem pops from
         * the head.
         */
        private LinkedList<PhotoDraweeViewPreviewLayout> recycledViews = null;
        private ArrayList<Img> images;
        private OnPhotoTapListener tapListener;

        public PreviewPagerAdapter(Context context) {
            super();
            this.context = context;
            this.recycledViews = new LinkedList<PhotoDraweeViewPreviewLayout>();
            this.images = new ArrayList<>();
        }

        public void setTapListener(OnPhotoTapListener listener) {
            tapListener = listener;
        }

        /**
         * 当要销毁给定的位置处的View时调用，View会被回收以便复用。
         * @param container 当前界面。
         * @param position 当前需要销毁第几页。
         * @param object 当前需要销毁的对象。
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycledViews.add((PhotoDraweeViewPreviewLayout) object);
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns "" for a position past the list, for a null entry, or for a missing name.
            if (position < images.size()) {
                Img img = images.get(position);
                if (img != null) {
                    String name = img.getName();
                    if (name != null) {
                        return name;
                    }
                }
            }

            return "";
        }

        public void setImages(List<Img> newImages, boolean isRestore) {
            // Passing false appends the new images after the current ones.
            if (isRestore) {
                this.images.clear();
            }

            this.images.addAll(newImages);
            this.notifyDataSetChanged();
        }

        /**
         * 新建将要滑入的view，优先复用已回收的view。
         * @param container 父容器
         * @param position 将要滑入的view的位置
         * @return PhotoDraweeViewPreviewLayout 返回将要滑入的view
         */
        @Override
        public PhotoDraweeViewPreviewLayout instantiateItem(ViewGroup container, int position) {
            PhotoDraweeViewPreviewLayout imageView = null;
            if (recycledViews.size() > 0) {
                imageView = recycledViews.pop();
            }

            // Only a newly made view receives tapListener, and a recycled view keeps the one it
            // got at creation, so setTapListener has to run before the first pages are built.
            if (imageView == null) {
                imageView = new PhotoDraweeViewPreviewLayout(context);
                imageView.setOnTapListener(tapListener);
            }

            Img video = images.get(position);
            // A null entry keeps its slot but shows an INVISIBLE view. Visibility is set on each
            // call because a recycled view may still carry its previous state.
            if (video != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImgPath(video.getPath());
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }

            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so the pages match the list that setImages replaced.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
