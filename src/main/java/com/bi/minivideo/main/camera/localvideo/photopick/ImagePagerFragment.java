/*
 * Shows a list of image paths as swipeable pages and reports page changes to a PageListener.
 * onCreateView reads the start position and type from saved state or arguments and the path list
 * from the arguments, installs the page-change listener, then builds an ImageViewagerAdapter over
 * the paths. Each selection is forwarded with that page's path from urls, and positions near
 * either end also fire onNearEnd or onNearStart on a later main-thread pass. setDetailListener
 * must be called before the view is created, because the adapter receives that listener only once,
 * in setupAdapter.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册ViewPagerFragment
 */
public class ImagePagerFragment extends BaseFragment {

    FixedTouchViewPager pager;
    private ImageViewagerAdapter adapter;
    private int currentPosition;
    private List<String> urls = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance; newInstance resets it to 0 and
     * onCreateView overwrites it from saved state or arguments.
     */
    private static int pickType;

    private PageListener pageListener;
    private GalleryImageDetailFragment.DetailListener detailListener;

    public interface PageListener {
        /**
         * Receives the selected index, the adapter's page count and the path shown at that index.
         */
        void onPageSelected2(int position, int count, String path);

        /**
         * 滚动到靠近尾部时的回调
         */
        void onNearEnd();

        /**
         * 滚动到靠近起点时的回调
         */
        void onNearStart();
    }

    /**
     * ViewPager reports onPageSelected only when the current item changes, so starting on page 0
     * gives no callback and the manual notify covers it; any other start position gets a real
     * callback, because the page-change listener is installed before this runs.
     */
    private void setupAdapter(List<String> urls) {
        adapter = new ImageViewagerAdapter(getChildFragmentManager(), urls, detailListener);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);

        if (currentPosition == 0) {
            notifyInitialPage();
        }
    }

    /**
     * 开始显示的hack
     */
    private void notifyInitialPage() {
        // Reads urls.get(0), so it expects a non-empty list.
        if (pageListener != null) {
            pageListener.onPageSelected2(0, getPhotoCount(), urls.get(0));
        }
    }

    /**
     * 选中的是倒数第二张
     */
    private boolean isNearEnd(int position) {
        if (pager.getAdapter() == null) {
            return false;
        }
        // Example: with 5 pages only position 3 qualifies; with 2 or fewer pages this is never
        // true.
        return pager.getAdapter().getCount() > 2 && position == pager.getAdapter().getCount() - 2;
    }

    /**
     * 选中的是第三张，或总数不超过两张
     */
    private boolean isNearStart(int position) {
        if (pager.getAdapter() == null) {
            return false;
        }
        // Example: with 5 pages only position 2 returns true here; with 1 or 2 pages every
        // position does, and with 0 pages none does.
        if (pager.getAdapter().getCount() > 2 && position == 2) {
            return true;
        }
        return pager.getAdapter().getCount() == 2
                || pager.getAdapter().getCount() == 1;
    }

    private int getPhotoCount() {
        if (pager.getAdapter() == null) {
            return 0;
        }

        return pager.getAdapter().getCount();
    }

    public void hideLoadingDialog() {
        // Replaces any earlier page-change listener; only onPageSelected does work, and scroll and
        // state events are ignored.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {

                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(ImagePagerFragment.class.getSimpleName(), "zs ---onPageSelected  CoreFactory arg0 " + arg0);
                }
                if (pageListener != null) {
                    // urls and the adapter hold the same paths in the same order, so the pager
                    // index is also an index into urls.
                    pageListener.onPageSelected2(arg0, getPhotoCount(), urls.get(arg0));
                }

                if (isNearEnd(arg0)) {
                    // post defers the callback to a later main-thread message, after this
                    // selection callback has returned; on a 3-page pager, position 1 counts as
                    // near the end and position 2 as near the start.
                    pager.post(new Runnable() {

                        @Override
                        public void run() {
                            if (pageListener != null) {
                                pageListener.onNearEnd();
                            }

                        }
                    });
                }

                if (isNearStart(arg0)) {
                    pager.post(new Runnable() {

                        @Override
                        public void run() {
                            if (pageListener != null) {
                                pageListener.onNearStart();
                            }

                        }
                    });
                }


            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mn_im_image_pager_layout, container,
                false);
        pager = (FixedTouchViewPager) v.findViewById(R.id.pager);
        // On restore urls is read back from the arguments, which the fragment keeps across it.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("state_position");
            pickType = savedInstanceState.getInt("params_type", 0);
        } else {
            currentPosition = getArguments().getInt("params_cur_pos");
            pickType = getArguments().getInt("params_type", 0);
        }
        ArrayList<String> arrayList = getArguments().getStringArrayList("params_urls");
        if (arrayList != null) {
            this.urls = arrayList;
        } else {
            this.urls = new ArrayList<String>();
        }
        // The listener goes on before the adapter, so the selection made in setupAdapter already
        // reaches it.
        hideLoadingDialog();
        setupAdapter(urls);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // If the view was never created nothing is written, and a later restore then reads
        // position 0 and type 0.
        if (pager != null) {
            outState.putInt("state_position", pager.getCurrentItem());
            outState.putInt("params_type", pickType);
        }
    }

    /**
     * The path list and start page are stored in the arguments, which onCreateView reads back.
     */
    public static ImagePagerFragment newInstance(ArrayList<String> urls, int curpos) {
        pickType = 0;
        ImagePagerFragment frag = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("params_urls", urls);
        args.putInt("params_cur_pos", curpos);
        args.putInt("params_type", pickType);
        frag.setArguments(args);
        return frag;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Must be set before onCreateView; later changes do not reach the adapter that has already
     * been built.
     */
    public void setDetailListener(GalleryImageDetailFragment.DetailListener detailListener) {
        this.detailListener = detailListener;
    }
}
