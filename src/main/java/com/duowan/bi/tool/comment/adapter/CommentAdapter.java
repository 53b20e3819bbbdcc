/*
 * Binds a mixed comment list for a RecyclerView: type 0 count rows, type 1 section rows and type 2
 * comment rows, and each row view keeps its holder in its tag. listType, set through setListType,
 * picks the comment holder, the spanSize handed to it, the name used for favor reports and how
 * count rows are drawn. Two EventBus handlers keep the data in step: a deleted comment or reply is
 * taken out of the list, and a changed favor count is copied into the matching row. Rows that are
 * on screen are rebound in place through getChildViewAt. A holder's favor result is reported and
 * then posted as a CommentFlagEvent.
 */
package com.duowan.bi.tool.comment.adapter;

import android.content.Context;
import android.view.View;

import com.bytedance.bdtracker.CommentActionCallback;
import com.bytedance.bdtracker.CommentActionPresenter;
import com.bytedance.bdtracker.CommentHolder;
import com.bytedance.bdtracker.RemoveCommentPresenter;
import com.bytedance.bdtracker.RemoveCommentView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.CommentFlagEvent;
import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.tool.CommentSectionHolder;
import com.duowan.bi.tool.SectionTitleHolder;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.wup.ZB.CommentEx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 评论列表适配器
 */

public class CommentAdapter extends BaseMultiItemQuickAdapter<MaterialListComment, BaseViewHolder> {
    protected Context context;
    /**
     * Optional; while it is null, clicks on comment rows do nothing.
     */
    protected OnCommentClickListener clickListener;
    /**
     * Set only by setListType and passed to each comment holder's setDataIndex; listType values
     * outside 1 to 6 leave it unchanged, so it stays 0 until a known type is set.
     */
    protected int spanSize;
    /**
     * Drives createViewHolder, getFavorSourceName and bindCountItem.
     */
    protected int listType;
    /**
     * Constructor argument passed unchanged to every holder bind call.
     */
    protected int sourceType;

    /**
     * With source retention the annotation only marks setListType's argument and does no checking
     * at run time.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface BizListType{}

    public interface CommentDisplayType{}

    public interface FavorSourceType{}

    public CommentAdapter(Context context, int type) {
        super(null);
        // The three registered types are the values convert switches on: 2 comment, 1 separator, 0
        // count.
        addItemType(2, R.layout.material_edit_list_comment_item);
        addItemType(1, R.layout.material_edit_list_separate_item);
        addItemType(0, R.layout.material_edit_list_comment_count_item);
        this.context = context;
        this.sourceType = type;
    }

    public void setClickListener(OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Example: setListType(5) sets spanSize to 4, while setListType(0) keeps whatever spanSize was
     * there before.
     */
    public void setListType(@BizListType int listType) {
        this.listType = listType;
        switch (listType) {
            case 1:
            case 2:
                spanSize = 3;
                break;
            case 3:
            case 4:
                spanSize = 0;
                break;
            case 5:
            case 6:
                spanSize = 4;
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EBCommentDetailChildComment eb) {
        // Skips null events, events without a comment, and events whose hashCode() equals this
        // adapter's hashCode(); the favor callbacks below pass the adapter's own hashCode() when
        // they build a CommentFlagEvent.
        if (eb == null || eb.hashCode() == hashCode() || eb.comment == null) {
            return;
        }
        Iterator<MaterialListComment> iterator = getData().iterator();
        while (iterator.hasNext()) {
            MaterialListComment comment = iterator.next();
            // Items are compared until one matches the comment or its parent; the loop ends there.
            if (null == comment || null == comment.commentEx) {
                continue;
            }

            // A top-level row whose lComId matches is removed and the whole list is redrawn;
            // otherwise, a row whose id equals the event's parent id has that reply removed from
            // vChildComment and its child count lowered by one.
            if (eb.comment.lComId == comment.commentEx.lComId) {
                iterator.remove();
                notifyDataSetChanged();
                break;
            } else if (comment.commentEx.lComId == eb.comment.lParentComId) {
                Iterator<CommentEx> ite = comment.commentEx.vChildComment.iterator();
                while (ite.hasNext()) {
                    CommentEx upper = ite.next();
                    if (upper.lComId == eb.comment.lComId) {
                        // The count is lowered only when the reply is found in vChildComment, so
                        // the same event received twice lowers it once.
                        comment.commentEx.iChildComNum--;
                        ite.remove();
                        break;
                    }
                }
                // The parent is rebound only when its row's view is on screen and carries a
                // CommentHolder tag; a row off screen shows the new child list when it is bound.
                int position = getData().indexOf(comment);
                View convertView = getChildViewAt(position);
                if (convertView == null) {
                    break;
                }
                Object tag = convertView.getTag();
                if (tag == null || !(tag instanceof CommentHolder)) {
                    break;
                }
                ((CommentHolder) tag).bind(this, comment
                        , position, sourceType);
                break;
            }
        }

        // Runs after the loop whether or not anything was removed: when one row is left and it is
        // a count or separator row, that row is dropped too and loading more is ended, so for
        // example [count, comment] becomes an empty list.
        if (getData().size() == 1) {
            MaterialListComment comment = getData().get(0);
            if (null != comment && (comment.type == 0
                    || comment.type == 1)) {
                getData().remove(comment);
                loadMoreEnd();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(CommentFlagEvent event) {
        // Same skip rules as the delete handler.
        if (event == null || event.hashCode() == hashCode() || event.comment == null) {
            return;
        }
        int itemCount = getData().size();
        for (int i = 0; i < itemCount; i++) {
            MaterialListComment comment = getData().get(i);
            if (comment == null) {
                continue;
            }
            CommentEx commentBean = comment.commentEx;
            if (commentBean == null) {
                continue;
            }
            if (commentBean.lComId != event.comment.lComId) {
                continue;
            }
            // Only the favor count and operate flag are copied, and only into the first matching
            // row; the rest of that row's comment stays as it was.
            comment.commentEx.iFavorNum = event.comment.iFavorNum;
            comment.commentEx.iOperate = event.comment.iOperate;
            // The row is rebound only when a CommentHolder view of index i is on screen; a row off
            // screen shows the new counts when it is bound.
            View convertView = getChildViewAt(i);
            if (convertView == null) {
                return;
            }
            Object tag = convertView.getTag();
            if (tag == null || !(tag instanceof CommentHolder)) {
                return;
            }
            ((CommentHolder) tag).bind(this, comment
                    , i, sourceType);
            break;
        }
    }

    /**
     * 取列表中指定位置（跳过header）的子View，取不到时返回null
     */
    public View getChildViewAt(int position) {
        View view = null;
        // Header rows are added to the position; a row off screen, an exception or a missing
        // RecyclerView gives null instead of throwing.
        try {
            // Example: with one header view, data index 3 is looked up as adapter position 4.
            view = getRecyclerView() == null
                    ? null
                    : getRecyclerView().getLayoutManager().findViewByPosition(position + getHeaderLayoutCount());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return view;
    }


    @Override
    protected void convert(BaseViewHolder helper, MaterialListComment item) {
        // indexOf compares with equals, so equal items share the first index; any item type other
        // than 0, 1 or 2 goes to bindDefaultItem.
        int position = getData().indexOf(item);
        switch (item.getItemType()) {
            case 0:
                bindCountItem(position, helper.getConvertView(), item);
                break;
            case 2:
                bindCommentContent(position, helper.getConvertView(), item, sourceType);
                break;
            case 1:
                bindCommentItem(position, helper.getConvertView(), item);
                break;
            default:
                bindDefaultItem(position, helper.getConvertView(), item);
                break;
        }
    }

    /**
     * Within this class it is called only for a view whose tag holds no CommentHolder yet, so the
     * holder chosen here stays with that view even if listType changes later.
     */
    protected CommentHolder createViewHolder(Context context, View rootView) {
        // 1, 3, 5 and an unset listType (0) get the holder that likes and deletes; 2 and 4/6 their
        // detail holders.
        switch (listType) {
            case 2:
                return new RemoveCommentView(context, rootView);
            case 4:
            case 6:
                return new RemoveCommentPresenter(context, rootView);
            default:
                return new CommentActionPresenter(context, rootView);
        }
    }

    protected View bindCommentContent(int position, View itemView, MaterialListComment item,
                                      int sourceType) {
        CommentHolder holder;
        // Views are recycled, so the holder stored in the tag on first bind is reused rather than
        // rebuilt.
        if (itemView.getTag() instanceof CommentHolder) {
            holder = (CommentHolder) itemView.getTag();
        } else {
            holder = createViewHolder(context, itemView);
            itemView.setTag(holder);
        }

        // A null item hides the row and returns before any binding or listener is set.
        if (item == null) {
            itemView.setVisibility(View.GONE);
            return itemView;
        }

        holder.bind(this, item, position, sourceType);
        holder.setDataIndex(spanSize);
        // Each of these views sends a click to clickListener together with this row's item.
        setItemClickListener(holder.rootView, item, position);
        setItemClickListener(holder.contentGrid, item, position);
        setItemClickListener(holder.replyOneText, item, position);
        setItemClickListener(holder.replyTwoText, item, position);
        setItemClickListener(holder.replyOneGrid, item, position);
        setItemClickListener(holder.replyTwoGrid, item, position);
        setItemClickListener(holder.replyMoreText, item, position);
        setItemClickListener(holder.replyOneLayout, item, position);
        setItemClickListener(holder.replyTwoLayout, item, position);
        // A new callback is set on every bind. Both outcomes are reported under
        // getFavorSourceName() with buildCommentKey plus "-true" or "-false", then posted as a
        // CommentFlagEvent carrying this adapter's hashCode(), the result and the comment.
        holder.setCallback(new CommentActionCallback() {
            @Override
            public void onFavorSucceeded(MaterialListComment mc) {
                if (mc == null) {
                    return;
                }
                EventReporter.reportEventDefault(getFavorSourceName(), buildCommentKey(mc) + "-true");
                EventBus.getDefault().post(new CommentFlagEvent(CommentAdapter.this.hashCode(), true, mc.commentEx, 1));
            }

            @Override
            public void onFavorFailed(MaterialListComment mc) {
                if (mc == null) {
                    return;
                }
                EventReporter.reportEventDefault(getFavorSourceName(), buildCommentKey(mc) + "-false");
                EventBus.getDefault().post(new CommentFlagEvent(CommentAdapter.this.hashCode(), false, mc.commentEx, 1));
            }
        });
        return itemView;
    }

    /**
     * 点赞时事件上报标志
     */
    public String getFavorSourceName() {
        // Types 5, 6 and any other value give an empty name, so favors from those lists are
        // reported under an empty event name.
        switch (listType) {
            case 1:
                return "FavorFromMaterialEdit";
            case 2:
                return "FavorFromMaterialEditCommentDetail";
            case 3:
                return "FavorFromDiscoverDetail";
            case 4:
                return "FavorFromDiscoverCommentDetail";
            default:
                return "";
        }
    }

    /**
     * 构建计数统计的item key
     */
    public String buildCommentKey(MaterialListComment item) {
        // Example: lMomId 7, lComId 42, iOperate 1 and lParentComId 0 give "7-42-1-0"; a null item
        // or comment gives "".
        if (item == null || item.commentEx == null) {
            return "";
        }
        return item.commentEx.lMomId + "-" + item.commentEx.lComId + "-" +
                item.commentEx.iOperate + "-" + item.commentEx.lParentComId;
    }

    protected void setItemClickListener(View view, MaterialListComment item, int position) {
        // clickListener is read when the click happens, so a listener set after binding still gets
        // clicks; view must not be null.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCommentClick(v, item);
                }
            }
        });
    }

    /**
     * Binds type 1 rows, and through bindDefaultItem any unknown type, with a SectionTitleHolder
     * kept in the view's tag.
     */
    protected View bindCommentItem(int position, View itemView, MaterialListComment item) {
        SectionTitleHolder holder;
        if (itemView.getTag() instanceof SectionTitleHolder) {
            holder = (SectionTitleHolder) itemView.getTag();
        } else {
            holder = new SectionTitleHolder(context, itemView);
            itemView.setTag(holder);
        }

        if (item == null) {
            itemView.setVisibility(View.GONE);
            return itemView;
        }

        holder.bind(item, position);
        return itemView;
    }

    protected View bindDefaultItem(int position, View itemView, MaterialListComment item) {
        return bindCommentItem(position, itemView, item);
    }

    protected View bindCountItem(int position, View itemView, MaterialListComment item) {
        CommentSectionHolder holder;
        if (itemView.getTag() instanceof CommentSectionHolder) {
            holder = (CommentSectionHolder) itemView.getTag();
        } else {
            holder = new CommentSectionHolder(context, itemView);
            itemView.setTag(holder);
        }

        if (item == null) {
            itemView.setVisibility(View.GONE);
            return itemView;
        }
        // Only listType 1 draws the count row with bindWithCount and true; every other type uses
        // plain bind.
        if (listType == 1) {
            holder.bindWithCount(item, position, true);
        } else {
            holder.bind(item, position);
        }
        return itemView;
    }

    /**
     * Receives the clicked view, which can be the row itself or any of its reply parts, together
     * with that row's item.
     */
    public static interface OnCommentClickListener {
        void onCommentClick(View view, MaterialListComment item);
    }
}
