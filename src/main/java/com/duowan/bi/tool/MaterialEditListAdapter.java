/*
 * Adapts a list of MaterialListComment items for a BiBaseListView, giving each row one of three
 * kinds from the item's type field: a comment-count header, a separator, or a full comment row.
 * The list type set through setListType picks both the style index applied to comment rows and the
 * CommentViewHolder subclass that createHolder builds. Comment rows pass clicks to an optional
 * CommentClickListener and, on like or unlike, report an event and post a CommentFlagEvent on the
 * default EventBus. The two subscriber methods handle such events by updating or removing matching
 * comments and rebinding visible rows, using the listView field that getView captures.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.ebevent.CommentFlagEvent;
import com.duowan.bi.ebevent.EBCommentDetailChildComment;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.biger.BiBaseListView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Row kinds are 0 for the count header, 1 for the separator and 2 for a comment; any other item
 * type is drawn as a separator.
 */
public class MaterialEditListAdapter extends BaseListAdapter<MaterialListComment> {

    /**
     * Expected to hold 1 to 6, the values that setListType, createHolder and getFavorSource branch
     * on.
     */
    protected @BizListType
    int listType;
    /**
     * Taken from the parent of the first getView call; the event handlers and refreshCountItem use
     * it to reach visible rows.
     */
    protected BiBaseListView listView;
    /**
     * Style index handed to each comment holder's setSelectedIndex; set from listType or directly
     * through setItemStyle.
     */
    protected int itemStyle;
    protected int sourceType;
    /**
     * May be null, in which case clicks bound by bindClickListener do nothing.
     */
    protected CommentClickListener commentClickListener;

    public MaterialEditListAdapter(Context context, int sourceType) {
        super(context);
        this.sourceType = sourceType;
    }

    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * Reached only from the default branch of getView, which this class's getItemViewType never
     * yields.
     */
    protected View getDefaultView(int position, View convertView, ViewGroup parent) {
        return getSeparatorView(position, convertView, parent);
    }

    /**
     * Types 1 and 2 give style 3, 3 and 4 give 0, 5 and 6 give 4; for example setListType(5)
     * stores 5 and sets itemStyle to 4. Any other value is still stored but leaves itemStyle
     * unchanged.
     */
    public void setListType(int listType) {
        this.listType = listType;
        switch (listType) {
            case 1:
            case 2:
                itemStyle = 3;
                break;
            case 3:
            case 4:
                itemStyle = 0;
                break;
            case 5:
            case 6:
                itemStyle = 4;
                break;
        }
    }


    public BiBaseListView getListView() {
        return listView;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item or a type outside 0 to 2 falls back to 1, keeping every result within the
        // three types getViewTypeCount declares.
        MaterialListComment comment = items.get(position);
        if (comment != null) {
            int type = comment.type;
            if (type == 0) {
                return 0;
            } else if (type == 1) {
                return 1;
            } else if (type == 2) {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the values getItemViewType can return, so the list only recycles a view into
        // a row of the same kind.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the first parent is kept; the cast requires the adapter to be attached to a
        // BiBaseListView.
        if (listView == null) {
            listView = (BiBaseListView) parent;
        }

        final int type = getItemViewType(position);
        switch (type) {
            case 0:
                convertView = getCommentCountView(position, convertView, parent);
                break;
            case 1:
                convertView = getSeparatorView(position, convertView, parent);
                break;
            case 2:
                convertView = getCommentView(position, convertView, parent, sourceType);
                break;
            default:
                convertView = getDefaultView(position, convertView, parent);
        }
        return convertView;
    }

    /**
     * List type 1 and any unknown value give CommentActionItem, 2 gives CommentDeleteHelper, 3 and
     * 5 MaterialCommentPresenter, 4 and 6 CommentDeleteHandler. It runs only when a comment row is
     * inflated, so a later change of listType does not replace holders already attached to
     * recycled views.
     */
    protected CommentViewHolder createHolder(final Context context, final View convertView) {
        CommentViewHolder holder;
        switch (listType) {
            case 1:
                holder = new CommentActionItem(context, convertView);
                break;
            case 2:
                holder = new CommentDeleteHelper(context, convertView);
                break;
            case 3:
            case 5:
                holder = new MaterialCommentPresenter(context, convertView);
                break;
            case 4:
            case 6:
                holder = new CommentDeleteHandler(context, convertView);
                break;
            default:
                holder = new CommentActionItem(context, convertView);
                break;
        }
        return holder;
    }

    //点赞和取消点赞
    @Subscribe
    public void onEventMainThread(CommentFlagEvent event) {
        if (event == null) {
            return;
        }
        //判断是不是本List发出的事件
        if (event.hashCode() == hashCode()) {
            return;
        }


        if (event.comment == null) {
            return;
        }

        // Finds the first item whose comment id equals the event's and rebinds only its on-screen
        // row; if that row is not among the visible children, the method returns before copying,
        // so the stored item keeps its old values.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            MaterialListComment listComment = items.get(i);
            if (listComment == null) {
                continue;
            }
            if (listComment.commentEx == null) {
                continue;
            }

            //判断评论Id
            if (listComment.commentEx.lComId != event.comment.lComId) {
                continue;
            }
            // Turns the adapter position into a child index; for example item 7 with first visible
            // position 5 and one header gives 7 - 5 + 1 = 3. A negative result makes getChildAt
            // return null, which ends the method below.
            final int index = i - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
            if (index >= listView.getChildCount()) {
                return;
            }
            final View convertView = listView.getChildAt(index);
            if (convertView == null) {
                return;
            }
            final Object tag = convertView.getTag();
            if (tag == null) {
                return;
            }
            if (!(tag instanceof CommentViewHolder)) {
                return;
            }
            // Only the favor count and the operate flag are copied; the rest of the stored comment
            // stays as it was.
            listComment.commentEx.iFavorNum = event.comment.iFavorNum;
            listComment.commentEx.iOperate = event.comment.iOperate;
            ((CommentViewHolder) tag).bind(this, listComment, i, sourceType);
            return;
        }
    }

    @Subscribe
    public void onEventMainThread(EBCommentDetailChildComment event) {
        if (event == null) {
            return;
        }
        //判断是不是本List发出的事件
        if (event.hashCode() == hashCode()) {
            return;
        }


        if (event.comment == null) {
            return;
        }

        // An Iterator is used so that the matching item can be removed during the walk.
        Iterator<MaterialListComment> iterator = items.iterator();
        while (iterator.hasNext()) {
            MaterialListComment listComment = iterator.next();
            if (listComment == null) {
                continue;
            }
            if (listComment.commentEx == null) {
                continue;
            }
            // A direct id match is removed from the list and the adapter is refreshed at once.
            if (event.comment.lComId == listComment.commentEx.lComId) {
                iterator.remove();
                notifyDataSetChanged();
            } else if (listComment.commentEx.lComId == event.comment.lParentComId) {
                //父评论固定在第一项，删除其中的子评论
                final int index = 0 - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
                // If the parent row is not visible, the loop breaks before vChildComment is
                // touched, so the child list and iChildComNum keep their values.
                if (index >= listView.getChildCount()) {
                    break;
                }
                final View convertView = listView.getChildAt(index);
                if (convertView == null) {
                    break;
                }
                final Object tag = convertView.getTag();
                if (tag == null) {
                    break;
                }
                if (!(tag instanceof CommentViewHolder)) {
                    break;
                }

                CommentEx parentComment = listComment.commentEx;
                // Only the first child with the event's comment id is removed, and iChildComNum
                // drops by one only when such a child is found.
                Iterator<CommentEx> childCommentIterator = parentComment.vChildComment.iterator();
                while (childCommentIterator.hasNext()) {
                    CommentEx curEx = childCommentIterator.next();
                    if (curEx.lComId == event.comment.lComId) {
                        parentComment.iChildComNum--;
                        childCommentIterator.remove();
                        break;
                    }
                }

                ((CommentViewHolder) tag).bind(this, listComment, 0, sourceType);
            }
            // Whichever branch ran, the walk stops after the first item that has a non-null
            // commentEx, so at most that one item is checked against the event.
            break;
        }

        // When exactly one item is left and it is a count header or separator, that header row is
        // rebound and showContent is called on the list view.
        if (items.size() == 1) {
            MaterialListComment listComment = items.get(0);
            if (listComment != null) {
                if (listComment.type == 0 || listComment.type == 1) {
                    refreshCountItem(listComment);
                    listView.showContent();
                }
            }
        }

    }

    /**
     * Rebinds the first visible child whose tag is a CommentSectionHolder with the given item,
     * passing its index in items, which is -1 if the item is not in the list. List type 1 binds
     * with the count flag true, other types use plain bind; nothing happens before getView has
     * captured the list view.
     */
    public void refreshCountItem(MaterialListComment comment) {
        if (listView == null) {
            return;
        }
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View convertView = listView.getChildAt(i);
            if (convertView == null) {
                continue;
            }
            Object tag = convertView.getTag();
            if (tag == null) {
                continue;
            }
            if (!(tag instanceof CommentSectionHolder)) {
                continue;
            }

            int position = items.indexOf(comment);
            if (listType == 1) {
                ((CommentSectionHolder) tag).bindWithCount(comment, position, true);
            } else {
                ((CommentSectionHolder) tag).bind(comment, position);
            }
            break;
        }
    }

    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    /**
     * Label passed to EventReporter for like and unlike; list types 5, 6 and any other value give
     * an empty string.
     */
    public String getFavorSource(){
        switch (listType){
            case 1:
                return "FavorFromMaterialEdit";
            case 2:
                return "FavorFromMaterialEditCommentDetail";
            case 3:
                return "FavorFromDiscoverDetail";
            case 4:
                return "FavorFromDiscoverCommentDetail";
        }

        return "";
    }

    /**
     * Inflates the separator layout on first use and stores its SectionTitleHolder as the tag; the
     * cast on reuse relies on the list handing back only views of the same view type.
     */
    protected View getSeparatorView(int position, View convertView, ViewGroup parent) {
        SectionTitleHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.material_edit_list_separate_item, null);
            holder = new SectionTitleHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SectionTitleHolder) convertView.getTag();
        }

        // With no items the row is hidden instead of bound.
        if (items != null && items.size() > 0) {
            holder.bind(items.get(position), position);
        } else {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    protected View getCommentCountView(int position, View convertView, ViewGroup parent) {
        CommentSectionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.material_edit_list_comment_count_item, null);
            holder = new CommentSectionHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentSectionHolder) convertView.getTag();
        }

        if (items != null && items.size() > 0) {
            // List type 1 binds with the count flag set to true, the same choice refreshCountItem
            // makes.
            if (listType == 1) {
                holder.bindWithCount(items.get(position), position, true);
            } else {
                holder.bind(items.get(position), position);
            }
        } else {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }




    /**
     * Source-retention marker with no members; it places no check on the ints stored in listType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BizListType {
    }

    protected View getCommentView(final int position, View convertView, ViewGroup parent, int sourceType) {
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.material_edit_list_comment_item, null);
            // The holder class depends on listType at the moment this row is inflated.
            holder = createHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        if (items != null && items.size() > 0) {
            // Data is bound first, then the style index, then click listeners on the row and its
            // reply views, then the favor listener; each listener captures this item and position,
            // and setting them again on a recycled view replaces the old ones.
            holder.bind(this, items.get(position), position, sourceType);
            //配置样式
            holder.setSelectedIndex(itemStyle);
            //其他控件
            //不同类型的会所点击处理通知
            bindClickListener(holder.itemView, items.get(position), position);
            bindClickListener(holder.contentGrid, items.get(position), position);
            bindClickListener(holder.replyOneText, items.get(position), position);
            bindClickListener(holder.replyTwoText, items.get(position), position);
            bindClickListener(holder.replyOneGrid, items.get(position), position);
            bindClickListener(holder.replyTwoGrid, items.get(position), position);
            bindClickListener(holder.replyMoreText, items.get(position), position);
            bindClickListener(holder.replyOneLayout, items.get(position), position);
            bindClickListener(holder.replyTwoLayout, items.get(position), position);

            //通知
            holder.setItemListener(new FavorListener() {

                @Override
                public void onLike(MaterialListComment comment) {
                    if (comment != null) {
                        // The report value is buildCommentKey plus "-true"; for example moment 10,
                        // comment 20, operate 1 and parent 0 give "10-20-1-0-true".
                        EventReporter.reportEventDefault(getFavorSource(), buildCommentKey(comment) + "-" + true);
                        EventBus.getDefault().post(new CommentFlagEvent(MaterialEditListAdapter.this.hashCode(), true, comment.commentEx, 1));
                    }
                }

                @Override
                public void onUnlike(MaterialListComment comment) {
                    if (comment != null) {
                        EventReporter.reportEventDefault(getFavorSource(), buildCommentKey(comment) + "-" + false);
                        EventBus.getDefault().post(new CommentFlagEvent(MaterialEditListAdapter.this.hashCode(), false, comment.commentEx, 1));
                    }
                }
            });

        } else {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Copies iOperate and iFavorNum into the first item with the same comment id and refreshes the
     * whole adapter, so unlike the event handler it also updates rows that are off screen. Every
     * item must be non-null, since each one is dereferenced.
     */
    public void updateComment(CommentEx comment) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            CommentEx listComment = items.get(i).commentEx;
            if (listComment == null) {
                continue;
            }
            if (listComment.lComId == comment.lComId) {
                listComment.iOperate = comment.iOperate;
                listComment.iFavorNum = comment.iFavorNum;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public interface CommentMarker {
        void onCommentLongClick(View v, MaterialListComment comment);
    }

    public interface FavorListener {
        void onLike(MaterialListComment comment);

        void onUnlike(MaterialListComment comment);
    }

    /**
     * Receives the clicked view and the row's item from each view wired by bindClickListener.
     */
    public interface CommentClickListener {
        void onItemClick(View v, MaterialListComment comment);
    }

    /**
     * Joins lMomId, lComId, iOperate and lParentComId with hyphens; returns an empty string when
     * the item or its commentEx is null.
     */
    public String buildCommentKey(MaterialListComment comment) {

        if (comment != null && comment.commentEx != null) {
            return comment.commentEx.lMomId + "-" + comment.commentEx.lComId + "-"
                    + comment.commentEx.iOperate + "-" + comment.commentEx.lParentComId;
        }

        return "";
    }

    /**
     * The view must not be null; commentClickListener is read at click time, so a listener set
     * after binding still receives clicks.
     */
    protected void bindClickListener(View v, final MaterialListComment comment, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentClickListener != null) {
                    commentClickListener.onItemClick(v, comment);
                }
            }
        });
    }
}
