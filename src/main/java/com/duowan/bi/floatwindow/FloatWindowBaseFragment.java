/*
 * Holds behavior shared by the tab fragments shown in the floating window and in
 * DoutuFaceMixActivity. Most helpers check which host activity the fragment is attached to and
 * forward to it, usually doing nothing for any other host. It also builds empty and error views
 * once and reuses them, toggles a loading bar that subclasses must assign, and turns a DouTuHotImg
 * into a file: the thumbnail URL is picked by pic_type, looked up in the image cache and copied
 * into the doutu cache directory on a background thread.
 */
package com.duowan.bi.floatwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.bi.BaseFragment;
import com.duowan.bi.BiApplication;
import com.duowan.bi.R;
import com.duowan.bi.doutu.DoutuFaceMixActivity;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.floatwindow.view.FloatWinErrorLayout;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.util.Callbacks;

import java.io.File;

public abstract class FloatWindowBaseFragment extends BaseFragment {
    /**
     * Created once by getEmptyView and reused, so every empty state of this fragment shares one
     * TextView.
     */
    protected TextView emptyView;
    protected EditText searchInput;
    /**
     * Created once by showErrorView; later calls only make it visible again and change its text.
     */
    protected FloatWinErrorLayout errorLayout;
    protected RelativeLayout contentLayout;
    /**
     * Must be assigned by the subclass, as in its createView, before showLoading or hideLoading
     * runs.
     */
    protected ProgressBar loadingBar;
    protected String title;

    /** Called by the error view's retry button and by the host to load the tab again. */
    public abstract void onRetry();

    /** Called by the host just before it removes this fragment. */
    public void beforeRemove() {}

    public void onKeyboardStateChanged(boolean shown) {}

    /** Called by the host before it puts the chosen picture's path on the clipboard. */
    public void onBeforeCopyToClipboard() {}

    /** True when the fragment handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }
    public void onContentReady() {}

    protected void showActivityMessage(String text, boolean isLoading) {
        if (getActivity() != null) {
            if (getActivity() instanceof NewFloatWindowActivity) {
                ((NewFloatWindowActivity) getActivity()).switchFragment(text, isLoading);
            }
        }
    }

    /**
     * The host decides; with no host or an unrelated host the image counts as not selectable.
     */
    protected boolean isImageSelected(DouTuHotImg img) {
        if (getActivity() != null) {
            if (getActivity() instanceof NewFloatWindowActivity) {
                return ((NewFloatWindowActivity) getActivity()).canShareHotImg(img);
            } else if (getActivity() instanceof DoutuFaceMixActivity) {
                return ((DoutuFaceMixActivity) getActivity()).canSelectImage(img);
            }
        }
        return false;
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    protected String getImageUrl(DouTuHotImg item) {
        // pic_type 2 marks a GIF and selects fgif_thumb; any other value selects fthumb.
        boolean isGif = item.pic_type == 2;
        return isGif ? item.fgif_thumb : item.fthumb;
    }

    public void setContentHidden(boolean hidden) {
        if (contentLayout != null) {
            contentLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Inflates with the application context when the fragment has none. A null or empty message
     * leaves the text as it was, so getDefaultEmptyView shows whatever text was set last, or the
     * layout's own text.
     */
    protected View getEmptyView(String message) {
        if (emptyView == null) {
            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from(context == null ? BiApplication.getInstance() : context);
            View contentView = inflater.inflate(R.layout.float_win_empty_layout, null);
            emptyView = (TextView) contentView;
        }
        if (!TextUtils.isEmpty(message)) {
            emptyView.setText(message);
        }
        return emptyView;
    }

    protected void showMessage(String text) {
        showActivityMessage(text, false);
    }

    /**
     * Any host other than NewFloatWindowActivity, including no host, counts as full screen.
     */
    protected boolean isFullScreenMode() {
        if (getActivity() instanceof NewFloatWindowActivity) {
            return ((NewFloatWindowActivity) getActivity()).initStatusBar() == 2;
        }
        return true;
    }

    protected void refreshActivity() {
        if (getActivity() != null) {
            if (getActivity() instanceof NewFloatWindowActivity) {
                ((NewFloatWindowActivity) getActivity()).shouldReturnToMain();
            } else if (getActivity() instanceof DoutuFaceMixActivity) {
                ((DoutuFaceMixActivity) getActivity()).shouldReturnToMain();
            }
        }
    }

    protected View getDefaultEmptyView() {
        return getEmptyView(null);
    }

    @Override public void onPause() {
        super.onPause();
        if (getActivity() instanceof NewFloatWindowActivity) {
            ((NewFloatWindowActivity) getActivity()).setPopupText(FloatWindowBaseFragment.this.getClass().getName());
        }
    }

    /**
     * Subclasses opt in by overriding getTrackedViews; each returned view gets a popup keyed by
     * this fragment's class name.
     */
    @Override public void onResume() {
        super.onResume();
        View[] views = getTrackedViews();
        if (views != null && getActivity() instanceof NewFloatWindowActivity) {
            NewFloatWindowActivity activity = (NewFloatWindowActivity) getActivity();
            for (View v : views) {
                activity.showPopupAt(v, this.getClass().getName());
            }
        }
    }

    protected View[] getTrackedViews() { return null; }

    /**
     * Calls the host's hideTabLayout; hideActivityPanel does the reverse.
     */
    protected void showActivityPanel() {
        if (getActivity() != null) {
            if (getActivity() instanceof NewFloatWindowActivity) {
                ((NewFloatWindowActivity) getActivity()).hideTabLayout();
            }
        }
    }

    protected void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    protected boolean isReady() {
        return getActivity() != null && isAdded() && !isViewDestroyed();
    }

    protected void hideActivityPanel() {
        if (getActivity() != null) {
            if (getActivity() instanceof NewFloatWindowActivity) {
                ((NewFloatWindowActivity) getActivity()).showTabLayout();
            }
        }
    }

    protected void showLoading() { loadingBar.setVisibility(View.VISIBLE); }

    /**
     * hideActivityPanel calls showTabLayout on the host, so a reset ends with the default tab
     * selected and the tab layout shown.
     */
    protected void resetActivityPanel() {
        if (getActivity() != null) {
            if (getActivity() instanceof NewFloatWindowActivity) {
                ((NewFloatWindowActivity) getActivity()).resetToDefaultTab();
                hideActivityPanel();
            }
        }
    }

    protected View createRetryView(View.OnClickListener listener) {
        return showErrorView("拉取失败，点击重试", "戳我再试试", listener);
    }

    /**
     * The click listener is bound only when the layout is first created; a listener passed on a
     * later call is not used.
     */
    protected View showErrorView(String content, String retry, View.OnClickListener listener) {
        if (errorLayout == null) {
            errorLayout = new FloatWinErrorLayout(getActivity());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            errorLayout.setLayoutParams(layoutParams);
            errorLayout.setOnBtnRefreshClickListener(listener);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
        errorLayout.setErrorText(content, retry);
        return errorLayout;
    }

    /**
     * Looks in the image cache by thumbnail URL; on a miss it calls loadImage and looks once more,
     * and the result can still be null.
     */
    private File loadImageFile(SimpleDraweeView imageView, DouTuHotImg item) {
        if (item == null) { return null; }
        String imageUrl = getImageUrl(item);
        if (TextUtils.isEmpty(imageUrl)) { return null; }
        File imageFile = CommonUtils.getFrescoCachedFileByUrl(imageUrl);
        if (imageFile == null) {
            loadImage(imageView, item);
            imageFile = CommonUtils.getFrescoCachedFileByUrl(imageUrl);
        }
        return imageFile;
    }

    protected void showImagePreview(View itemView, final DouTuHotImg item, int position, int x, int y) {
        if (getActivity() != null) {
            if (getActivity() instanceof NewFloatWindowActivity) {
                ((NewFloatWindowActivity) getActivity()).showLongPressPreview(itemView, item, position, x, y);
            } else if (getActivity() instanceof DoutuFaceMixActivity) {
                ((DoutuFaceMixActivity) getActivity()).showPreview(item);
            }
        }
    }

    /**
     * imageFile may be null when a copy failed. For DoutuFaceMixActivity an event is reported
     * after the file is handed over.
     */
    protected void applyImageFile(final DouTuHotImg item, File imageFile) {
        if (getActivity() != null) {
            if (getActivity() instanceof NewFloatWindowActivity) {
                ((NewFloatWindowActivity) getActivity()).onDoutuPicked(item, imageFile);
            } else if (getActivity() instanceof DoutuFaceMixActivity) {
                ((DoutuFaceMixActivity) getActivity()).onImageReady(item, imageFile);
                EventReporter.reportEvent(getContext(), "ZBEmojiChangeFaceCountClicked");
            }
        }
    }

    /**
     * Invokes the callback with null when no cached file is found or the copy fails, otherwise
     * with the copy in the doutu cache directory, named after the image URL. On success the answer
     * arrives later from the copy thread's callback.
     */
    public void downloadImageFile(final SimpleDraweeView imageView, final DouTuHotImg item, final Callbacks.ResultCallback<File, Void> callback) {
        File imageFile = loadImageFile(imageView, item);
        if (imageFile == null) {
            callback.invoke(null);
            return;
        }

        File downloadDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
        final File target = new File(downloadDir, UrlStringUtils.getFileName(getImageUrl(item)));
        MediaFileUtils.copyFileAsync(imageFile, target, new ThreadUtils.Callback1<Boolean>() {
            @Override public void accept(Boolean res) {
                if (!res || !target.exists()) {
                    callback.invoke(null);
                } else {
                    callback.invoke(target);
                }
            }
        });
    }

    public void loadImage(SimpleDraweeView imageView, DouTuHotImg item) {
        String imageUrl = getImageUrl(item);
        CommonUtils.evictImageCacheByUrl(imageView, imageUrl);
    }

}
