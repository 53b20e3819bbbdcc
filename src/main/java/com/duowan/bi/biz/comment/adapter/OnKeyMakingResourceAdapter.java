package com.duowan.bi.biz.comment.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.ResourceTaskManager.ResourceTaskInfo;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.utils.DigitValidator;
import com.duowan.bi.view.DouTuMakingDraweeView;

import java.io.File;
import java.util.List;

/**
 * Resource list whose items may have no preview yet; such items start a making task on their view
 * and show the result once it finishes.
 */
public class OnKeyMakingResourceAdapter extends ResourceAdapter implements View.OnClickListener {

    private String makingKey;

    public OnKeyMakingResourceAdapter(Fragment context, RecyclerView recyclerView, @Nullable List<CommentItem> data) {
        super(context, recyclerView, R.layout.onekey_making_resource_item_layout, data);
    }

    public void setMakingKey(String key){
        makingKey = key;
    }

    public String getMakingKey(){
        return makingKey;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItem item) {
        if (placeholderDrawable == null) {
            placeholderDrawable = helper.getConvertView().getContext()
                    .getResources().getDrawable(R.drawable.ic_media_player_70);
        }
        if (itemCallback != null) {
            itemCallback.onBeforeBind(helper, item);
        }
        final DouTuMakingDraweeView coverDraweeView = helper.getView(R.id.video_cover_draweeview);
        coverDraweeView.setTag(item);
        coverDraweeView.setClickable(true);
        coverDraweeView.setLongClickable(true);
        coverDraweeView.setOnTouchListener(new ResourceTouchListener(recyclerView, item, getActionListener()));
        // Items with a preview skip the task entirely and just load that preview.
        if (item.getPreviewUri() != null) {
            loadImage(coverDraweeView, item.getPreviewUri());
        } else {
            // Clears the old image and its uri tag so a recycled view does not show another item's
            // picture while the task runs, and a later bind of that picture loads it again.
            coverDraweeView.setImageURI((Uri) null);
            coverDraweeView.setTag(R.id.tag_key_fresco_simple_drawee_view_uri, null);
            coverDraweeView.setOnResultListener(new DouTuMakingDraweeView.OnResultListener() {
                @Override
                public void onResult(ResourceTaskInfo taskInfo) {
                    // only apply the result if it belongs to the task currently shown by this view
                    ResourceTaskInfo currentTask = coverDraweeView.getTaskInfo();
                    // A recycled view may have started a new task since; results from a different
                    // source key or task id are ignored.
                    if (currentTask != null
                            && coverDraweeView.getTag() == item
                            && DigitValidator.isEqual(currentTask.sourceKey, taskInfo.sourceKey)
                            && DigitValidator.isEqual(currentTask.taskId, taskInfo.taskId)) {
                        item.setPreviewUri(Uri.fromFile(new File(taskInfo.resultPath)));
                        // The source uri is kept as the original once a made preview replaces it;
                        // the item then points at the made file, which is picked and uploaded.
                        item.setOriginalUri(item.getUri());
                        item.setLocalUri(item.getPreviewUri());
                        loadImage(coverDraweeView, item.getPreviewUri());
                    }
                }
            });

            coverDraweeView.startTask((ResourceTaskInfo) item.getExtra(ResourceTaskInfo.class.getName()));
        }

        CheckBox checkBox = helper.getView(R.id.check_box);
        checkBox.setTag(item);
        // Check state 0 means checked.
        checkBox.setChecked(item.getSelectState() == 0);
        checkBox.setOnCheckedChangeListener(this);
        if (itemCallback != null) {
            itemCallback.onAfterBind(helper, item);
        }
    }
}
