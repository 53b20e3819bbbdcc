/*
 * Supplies a strip of eight thumbnails spread evenly over the video's duration, each loaded
 * asynchronously by the shared frame extractor. Each row's view holder is also the load callback,
 * so a finished load lands in the row that requested it. A recycled row cancels its pending load
 * and recycles its old frame before starting a new one. Item widths split the screen width, less a
 * fixed margin, evenly among the eight items.
 */
package com.duowan.bi.videocropper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.VideoFrame;
import com.bytedance.bdtracker.VideoFrameExtractor;
import com.yy.bi.videocropper.R;

import java.util.concurrent.TimeUnit;

public class VideoThumbnailAdapter extends BaseAdapter {
    private Context context;

    private int screenWidth;
    private int durationMs;
    private int thumbnailStep;
    private VideoFrameExtractor frameExtractor;
    private float frameScale;

    private static final int SPACING = 10;

    public VideoThumbnailAdapter(Context context, int durationMs, VideoFrameExtractor ve) {
        this.context = context;
        this.durationMs = durationMs;
        this.frameExtractor = ve;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // A zero duration is replaced by 10 s, so the divisions by durationMs never divide by
        // zero.
        if (this.durationMs == 0) {
            this.durationMs = 10 * 1000;
        }

        thumbnailStep = screenWidth / this.durationMs;
    }

    @Override
    public int getCount() {
        return thumbnailCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailViewHolder holder;

        if (convertView == null) {
            holder = new ThumbnailViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.vc_item_video_thumbnail, parent, false);
            holder.frameLayout = (RelativeLayout) convertView.findViewById(R.id.video_tailor_frame);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.video_tailor_img_item);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailViewHolder) convertView.getTag();
            // A recycled holder always has a task, set when getView last filled it.
            holder.loadTask.cancel(false);
            holder.thumbnailView.setImageBitmap(null);

            if (holder.frame != null) {
                holder.frame.recycle();
                holder.frame = null;
            }
        }

        // Each item starts duration/8 later, e.g. a 16 s video requests frames at 0, 2000, … 14000
        // ms, which are passed on in nanoseconds.
        frameScale = (float)durationMs / thumbnailCount();
        ViewGroup.LayoutParams params = holder.frameLayout.getLayoutParams();
        // SPACING*2+46 dp is taken off the screen width before it is split eight ways.
        params.width = (screenWidth - DensityUtils.dpToPx(context, SPACING * 2 + 46)) / thumbnailCount();
        int frameWidth = params.width;

        holder.frameLayout.setLayoutParams(params);
        holder.loadTask = frameExtractor.loadFrame(holder, TimeUnit.MILLISECONDS.toNanos((long)(position * frameScale)));

        return convertView;

    }

    private int thumbnailCount() {
        return 8;
    }

    class ThumbnailViewHolder implements VideoFrameExtractor.FrameListener{
        RelativeLayout frameLayout;
        ImageView thumbnailView;
        AsyncTask<?, ?, ?> loadTask;
        VideoFrame frame;

        @Override
        public void onFrameLoaded(VideoFrame result, long timeUs) {
            if (result != null) {
                frame = result;
                thumbnailView.setImageBitmap(result.getBitmap());
            }

            if (thumbnailStep < screenWidth + screenWidth / durationMs) {
                thumbnailStep = thumbnailStep + screenWidth / durationMs;
            }
        }
    }
}
