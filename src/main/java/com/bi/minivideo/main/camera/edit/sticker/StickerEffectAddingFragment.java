/*
 * Hosts a sliding sticker panel with two pager tabs: a sticker grid built from a server URL and an
 * emoji grid built from the emoji provider's resource ids. Picking a sticker slides the panel down
 * and hands the sticker object to the base-class listener. Picking an emoji writes its bitmap as a
 * PNG under the sticker path, reusing an existing non-empty file. It does this off the main
 * thread, then hands over the file path and reports the fragment hidden. A tap on the root view
 * that no child consumes sends null. The panel slides back up whenever the fragment becomes
 * visible or resumes while visible.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bi.basesdk.util.FileUtils;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EffectAddingBaseFragment;
import com.bi.minivideo.widget.SlidingTabLayout;
import com.dralavo.commonutil.util.DensityUtil2;
import com.dralavo.module.emoji.EmojiEntry;
import com.dralavo.module.emoji.EmojiProvider;
import tv.athena.klog.api.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class StickerEffectAddingFragment extends EffectAddingBaseFragment {

    /**
     * Sticker tab page; its click handler slides the panel away and forwards the chosen sticker.
     */
    private StickerGridFragment gridFragment;

    /**
     * URL and entrance id travel in the arguments and are read back in `onCreateView`, so creating
     * the fragment any other way leaves `getArguments()` null there.
     */
    public static StickerEffectAddingFragment newInstance(int entranceId, String serverApiUrl) {
        Bundle args = new Bundle();
        args.putString("ARG_STICKER_URL", serverApiUrl);
        args.putInt("ARG_ENTRANCE_ID", entranceId);
        StickerEffectAddingFragment fragment = new StickerEffectAddingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Slides the sticker panel down out of view.
     */
    private void showPanel() {
        // Skips when there is no panel yet, the fragment is hidden, or the panel is not visible,
        // so repeated calls do not start another slide-down.
        if (container == null || isHidden() || container.getVisibility() != View.VISIBLE) {
            return;
        }
        final StickerEffectAddingFragment fragment = this;
        // Posting defers until after layout so `getHeight` is measured; the 100 ms animation moves
        // the panel by its own height, fully below its resting place. Inside the lambda `this` is
        // also the fragment, so both listener arguments are the same instance.
        container.post(() -> {
            int height = container.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", 0, height);
            animator.setDuration(100);
            animator.addListener(new HideOnAnimationEnd(this, fragment));
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        });
    }

    /**
     * Slides the sticker panel back up into view.
     */
    private void hidePanel() {
        // Reverse of the slide-down, from its own height back to 0; unlike it there is no guard
        // here, so callers check visibility first.
        container.post(() -> {
            int height = container.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", height, 0);
            animator.setDuration(100);
            animator.addListener(new ShowOnAnimationStart(this));
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        });
    }

    /**
     * Panel view that both animations move; it starts `INVISIBLE`, so the slide-down guard skips
     * it until it is shown.
     */
    View container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sticker_effect_adding, container, false);
        this.container = contentView.findViewById(R.id.container_sticker);
        this.container.setVisibility(View.INVISIBLE);

        ViewPager viewPager = contentView.findViewById(R.id.sticker_content_view);

        SlidingTabLayout tabLayout = contentView.findViewById(R.id.sticker_title_indicator);

        final StickerEffectAddingFragment fragment = this;
        // Only clicks that no child consumes reach here; with no listener set, nothing happens.
        contentView.setOnClickListener(v -> {
            // slide the panel away and submit no sticker
            if (listener != null) {
                showPanel();
                listener.onFragmentData(fragment, null);
            }
        });

        // Defaults apply only when an argument is missing from the bundle.
        String serverApiUrl = getArguments().getString("ARG_STICKER_URL", "http://decal-api.example/decal/common");
        int entranceId = getArguments().getInt("ARG_ENTRANCE_ID", 2);

        gridFragment = StickerGridFragment.newInstance(null, entranceId, serverApiUrl);
        // Unlike the root click, this handler does not check the listener for null.
        gridFragment.setOnStickerClickListener((sticker, stickerId) -> {
            // submit stickers data
            showPanel();
            listener.onFragmentData(this, sticker);
        });
        EmojiProvider emojiProvider = new EmojiProvider();
        // Emoji resource ids, kept in provider order, become the emoji tab's items.
        ArrayList<Integer> emojiList = new ArrayList<>();
        for (EmojiEntry item : emojiProvider.getEmojis()) {
            emojiList.add(item.resId);
        }
        StickerGridFragment emojiFragment = StickerGridFragment.newInstance(emojiList, entranceId, serverApiUrl);
        // The emoji item is an Integer resource id, unboxed for `saveEmoji`.
        emojiFragment.setOnStickerClickListener((sticker, stickerId) -> saveEmoji((Integer) sticker));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(gridFragment);
        fragments.add(emojiFragment);
        StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithTitles(viewPager, new String[]{getString(R.string.edit_effect_sticker), getString(R.string.edit_effect_emoji)});
        //设置indicator的长度
        int usefulScreenWidth = DensityUtil2.convertPxToDp(DensityUtil2.getScreenWidth()) - 50;
        int indicatorWidth = usefulScreenWidth / fragments.size();
        tabLayout.setIndicatorWidth(indicatorWidth);


        return contentView;
    }

    private void saveEmoji(int resource) {
        final String stickersPath = getStickerPath();
        // Non-positive resource ids and an empty sticker path are ignored silently, so the
        // listener is not called.
        if (resource <= 0 || TextUtils.isEmpty(stickersPath)) {
            return;
        }
        // One file per resource id, e.g. id 2131230900 gives `emoji_2131230900.png`; `Locale.US`
        // keeps the digits ASCII.
        String emojiPath = String.format(Locale.US, "%s/emoji_%d.png", stickersPath, resource);
        final File file = new File(emojiPath);
        // `File.length` is 0 for a missing file too, so both missing and empty files are
        // regenerated.
        if (file.length() > 0) {
            listener.onFragmentData(this, emojiPath);
            listener.onFragmentHidden(this);
            KLog.info("StickerAddFragment", "Emoji %d Exist, skip compress", resource);
            return;
        }
        // 保存到本地png
        io.reactivex.Observable.just(resource)
                .map(integer -> BitmapFactory.decodeResource(getResources(), integer))
                .subscribeOn(Schedulers.io())
                .map(bitmap -> compressToFile(emojiPath, bitmap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Runs on the main thread; decoding and the PNG write both ran on the io
                    // scheduler, since `subscribeOn` covers the whole upstream chain.
                    listener.onFragmentData(this, s);
                    listener.onFragmentHidden(this);
                    KLog.info("StickerAddFragment", "save emoji Success?");
                }, e -> {
                    // Any decode or write failure, including a null bitmap rejected by RxJava's
                    // `map`, ends here; the listener is not called and the panel stays.
                    CustomToast.showResource(R.string.failed_to_add_emoji);
                    KLog.error("StickerAddFragment", "save emoji failed,", e);
                });
    }

    // Writes the bitmap as PNG to the given path and always recycles it.
    static String compressToFile(String path, Bitmap bitmap) throws Exception {
        // A save exception still propagates after the bitmap is recycled, reaching the Rx error
        // handler.
        try {
            FileUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100);
        } finally {
            bitmap.recycle();
        }
        return path;
    }

    public void dismissPanel() {
        // Public route to the guarded slide-down.
        showPanel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Slides in only on the change to shown, and only if the view is actually visible.
        if (hidden || !isVisible()) {
            return;
        }
        hidePanel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume slides the panel in only while visible, so a hidden fragment stays down.
        if (!isVisible()) {
            return;
        }
        hidePanel();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fixed page list: position 0 is stickers and 1 is emoji, the same order as the tab titles.
     */
    private class StickerPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        StickerPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
