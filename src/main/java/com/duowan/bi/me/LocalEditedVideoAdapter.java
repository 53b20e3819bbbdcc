/*
 * Lists locally saved videos, newest first, as rows with a thumbnail, file name and modified time,
 * and switches between a browse mode and a multi-select edit mode. In browse mode a tap opens the
 * video in the image viewer, and the share button opens a share dialog whose callback routes to
 * one of several targets. In edit mode a tap toggles the row's selection flag and reports the new
 * count to the owning fragment. A long press shows the file path in either mode. When a row has no
 * thumbnail file, VideoThumbnailCache loads one and the fragment is asked to save it.
 */
package com.duowan.bi.me;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.common.bean.VideoBean;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.ShareUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.SystemShareDialog;
import com.duowan.bi.square.VideoThumbnailCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.Callbacks;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Selection lives only in each VideoItem's selected flag; the adapter keeps no separate selection
 * set.
 */
public class LocalEditedVideoAdapter extends BaseAdapter {
    private boolean editMode = false;
    private ArrayList<VideoItem> items;
    /**
     * Provides the Activity used to inflate rows and to share, and receives selection counts;
     * shareFile checks that its activity is not null.
     */
    private LocalEditedVideoBrowseFragment fragment;
    /**
     * Used only when a row's thumbPath does not name an existing file.
     */
    private VideoThumbnailCache imageLoader = new VideoThumbnailCache();
    /**
     * Row times are shown as year/month/day with 24-hour time; the formatter is used only inside
     * getView.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * One row: the video path, the path of its thumbnail image and the edit-mode selection flag.
     */
    public static class VideoItem {
        public String path;
        public String thumbPath;
        public boolean selected = false;
    }

    private static class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView shareButton;
        public ImageView checkBox;
        public RelativeLayout checkLayout;
        public SimpleDraweeView thumbnail;
    }

    public LocalEditedVideoAdapter(LocalEditedVideoBrowseFragment fragment) {
        this.items = new ArrayList<VideoItem>();
        this.fragment = fragment;
    }

    /**
     * Scans all items on every call; returns 0 when items is null.
     */
    private int getSelectedCount() {
        int count = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).selected == true) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        // setItems can store null, in which case there are no rows.
        return items == null ? 0 : items.size();

    }

    @Override
    public Object getItem(int position) {
        // Rows are reached by position inside getView, so no item object is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.mixed_video_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_video_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_mix_time);
            viewHolder.shareButton = (TextView) convertView.findViewById(R.id.tv_share_video);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.iv_checkbox_btn);
            viewHolder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_checkbox_layout);
            viewHolder.thumbnail = (SimpleDraweeView) convertView.findViewById(R.id.iv_video_thumbnail);
            ImageView playBtnView = (ImageView) convertView.findViewById(R.id.iv_play_btn);
            convertView.findViewById(R.id.rl_video_text_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final VideoItem item = items.get(position);
        // A recycled row still shows the previous thumbnail, so a placeholder drawable is set
        // before the new one loads.
        viewHolder.thumbnail.setImageResource(R.drawable.user_msg_draft_delete_bg);

        final String path = item.path;
        File videoFile = new File(item.path);
        // The name and time come from the file itself and are set only when the path is an
        // existing regular file.
        if (videoFile.isFile() && videoFile.exists()) {
            viewHolder.title.setText(videoFile.getName());
            viewHolder.time.setText(dateFormat.format(videoFile.lastModified()));
        }
        // Listeners are created again on every bind, so each one holds this position's item and
        // path.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.icon_checked);
                    // Flips the flag and redraws only this row's checkbox without notifying the
                    // adapter; the fragment then receives a full recount.
                    item.selected = !item.selected;
                    if (item.selected) {
                        viewHolder.checkBox.setBackgroundResource(R.drawable.icon_checked);
                    } else {
                        viewHolder.checkBox.setBackgroundResource(R.drawable.icon_unchecked);
                    }
                    fragment.updateSelectedCount(getSelectedCount());
                } else {
                    openImage(v.getContext(), path);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Context context = v.getContext();
                // The dialog needs an Activity; any other context shows the path in a toast
                // instead.
                if (context instanceof Activity) {
                    AlertDialogWrapper dialog = new AlertDialogWrapper((Activity) context);
                    dialog.setMessage("\u6587\u4ef6\u8def\u5f84\uff1a" + path);
                    dialog.setPositiveText("\u786e\u5b9a");
                    dialog.setListener((dialogInterface, which) -> dialogInterface.dismiss());
                    dialog.show();
                } else {
                    ToastHelper.showText("\u6587\u4ef6\u8def\u5f84\uff1a" + path);
                }
                // Returning true consumes the long press so the click does not also fire.
                return true;
            }
        });
        // Edit mode shows the check area with the item's current state and hides the share button;
        // browse mode does the reverse.
        if (editMode) {
            viewHolder.checkLayout.setVisibility(View.VISIBLE);
            if (item.selected) {
                viewHolder.checkBox.setBackgroundResource(R.drawable.icon_checked);
            } else {
                viewHolder.checkBox.setBackgroundResource(R.drawable.icon_unchecked);
            }
            viewHolder.shareButton.setVisibility(View.GONE);
        } else {
            viewHolder.checkLayout.setVisibility(View.GONE);
            viewHolder.shareButton.setVisibility(View.VISIBLE);
        }


        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File shareFile = new File(path);
                // 分享本地视频文件
                shareFile(shareFile);
            }
        });

        File f = new File(item.thumbPath);
        if (f.isFile() && f.exists()) {
            AbstractDraweeController ctr = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("file://" + item.thumbPath))
                    .setAutoPlayAnimations(true)
                    .build();
            viewHolder.thumbnail.setController(ctr);
        } else {
            viewHolder.thumbnail.setTag(path);
            imageLoader.load(path, viewHolder.thumbnail);
            // The cast requires the fragment's activity to be a BaseActivity.
            LocalEditedVideoBrowseFragment.saveVideoThumbnail((BaseActivity)fragment.getActivity(),path,false);
        }
        return convertView;
    }

    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = true;
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<VideoItem> items) {
        this.items = items;
        // Sorts the passed list in place, because this.items is the caller's own list, so the
        // caller sees the new order too.
        Collections.sort(this.items, new ModifiedTimeComparator());
        this.notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            // deselectAll already refreshes, so leaving edit mode notifies twice, while entering
            // it notifies once.
            deselectAll();
        }
        this.notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // Returns true for a null or empty list; otherwise stops at the first unselected item.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).selected) {
                    return false;
                }
            }
        }
        return true;
    }

    private void openImage(Context context, String path) {
        File bigimgFile = new File(path);
        // If the file was removed after the list was built, an error toast is shown instead of the
        // viewer.
        if (bigimgFile.exists()) {
            ImageBean imageBean = new ImageBean();
            imageBean.setPath(path);
            imageBean.setImgSaveType(2);
            imageBean.setGif(false);
            // The same path is given as both VideoBean arguments; the single bean opens at index 0
            // with the bottom bar hidden.
            imageBean.setVideo(new VideoBean(path, path));
            ArrayList<ImageBean> imageBeans = new ArrayList<>();
            imageBeans.add(imageBean);
            ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
            option.showBottomBar = false;
            NavigationUtils.openImageViewer(context, imageBeans, 0, 0, option);
        } else {
            ToastHelper.showError("\u8be5\u6587\u4ef6\u5df2\u88ab\u5220\u9664\uff01");
        }
    }

    private void shareFile(File shareFile) {
        // A missing file ends with an error toast before any dialog is built.
        if (shareFile.exists()) {
        } else {
            ToastHelper.showError("\u8be5\u6587\u4ef6\u5df2\u88ab\u5220\u9664\uff01");
            return;
        }

        //分享视频框
        final Activity activity = fragment.getActivity();
        // With the fragment no longer attached there is no Activity, and no dialog is shown.
        if (activity == null) return;
        // The dialog gets this file's absolute path and a video-material share source;
        // setDouyinVisible shows that entry and the community entry is hidden.
        SystemShareDialog systemShareDialog = new SystemShareDialog(activity, null, shareFile.getAbsolutePath(), ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);
        systemShareDialog.setDouyinVisible(true);
        systemShareDialog.setCommunityVisible(false);
        systemShareDialog.setShareCallback(new Callbacks.ResultCallback<String, Void>() {
            @Override
            public Void invoke(String bean) {
                // The callback receives a target id, either an app package name or a link_
                // keyword; an empty id, or one that matches no branch, does nothing.
                if (TextUtils.isEmpty(bean))
                    return null;
                if ("com.tencent.mm".equals(bean)) {
                    try {
                        EventReporter.reportEventDefault("FlowImageResultShareBtnClick", "\u5fae\u4fe1\u597d\u53cb");
                        // The two package-name branches pass the file to shareVideoToApp; if the
                        // target app cannot be started, an error toast is shown.
                        ShareUtils.shareVideoToApp(activity, shareFile, bean);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                        ToastHelper.showError("\u542f\u52a8\u5931\u8d25\uff01");
                    }
                } else if ("com.tencent.mobileqq".equals(bean)) {
                    try {
                        EventReporter.reportEventDefault("FlowImageResultShareBtnClick", "QQ\u597d\u53cb");
                        ShareUtils.shareVideoToApp(activity, shareFile, bean);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                        ToastHelper.showError("\u542f\u52a8\u5931\u8d25\uff01");
                    }
                } else if ("link_qzone_share".equals(bean)) {
                    try {
                        EventReporter.reportEventDefault("FlowImageResultShareBtnClick", "QQ\u7a7a\u95f4");
                        // The two link_ branches only start the target app by package name; no
                        // file is attached.
                        Intent intent = activity.getPackageManager()
                                .getLaunchIntentForPackage("com.tencent.mobileqq");
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                        ToastHelper.showError("\u542f\u52a8\u5931\u8d25\uff01");
                    }
                } else if ("link_moment_share".equals(bean)) {
                    //微信朋友圈
                    EventReporter.reportEventDefault("FlowImageResultShareBtnClick", "\u5fae\u4fe1\u670b\u53cb\u5708");
                    try {
                        Intent intent = activity.getPackageManager()
                                .getLaunchIntentForPackage("com.tencent.mm");
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        // This branch catches any exception, not only ActivityNotFoundException,
                        // and shows a long toast.
                        Toast.makeText(activity, "\u8bf7\u624b\u52a8\u6253\u5f00\u670b\u53cb\u5708\u8fdb\u884c\u5206\u4eab", Toast.LENGTH_LONG).show();
                    }
                } else if ("com.smile.gifmaker".equals(bean)) {
                    //快手
                    EventReporter.reportEventDefault("FlowImageResultShareBtnClick", "\u5feb\u624b");
                    // The last two branches hand the file to dedicated helpers and report their
                    // event.
                    ShareUtils2.shareVideo(activity, shareFile);
                } else if ("com.ss.android.ugc.aweme".equals(bean)) {
                    //抖音
                    ShareUtils.shareVideoToDouyin(activity, shareFile.getAbsolutePath());
                    EventReporter.reportEventDefault("FlowImageResultShareBtnClick", "\u6296\u97f3");
                }

                return null;
            }
        });
        systemShareDialog.show();
    }

    /**
     * Newest first. A missing file
     * reports a last-modified time of 0, so it sorts after existing ones. Null items compare as
     * equal.
     */
    private class ModifiedTimeComparator implements Comparator<VideoItem> {
        @Override
        public int compare(VideoItem a, VideoItem b) {
            // If a file is modified at 100 and b at 200, the result is 1, so b sorts before a.
            if (a == null || b == null) {
                return 0;
            }
            File fa = new File(a.path);
            File fb = new File(b.path);
            if (fa.lastModified() < fb.lastModified()) {
                return 1;
            } else if (fa.lastModified() > fb.lastModified()) {
                return -1;
            }
            return 0;
        }
    }
}
