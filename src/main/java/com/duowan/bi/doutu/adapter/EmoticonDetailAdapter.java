/*
 * Feeds a list view for an emoticon-pack detail page in which each row is a MaterialListComment
 * whose type picks its layout: -1 holds up to three image URLs, -2 is the empty placeholder, -3
 * the operate bar and -4 a divider, while any other type is drawn by the parent adapter. The two
 * build methods turn image beans into these rows, and insertComments splices a later batch in
 * after the first three entries. Setters store the moment, favors, selection values and listeners,
 * and getView hands them to each row's holder or operate bar as the row is drawn.
 */
package com.duowan.bi.doutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.bi.R;
import com.duowan.bi.entity.EmoticonImgBean;
import com.duowan.bi.tool.MaterialEditListAdapter;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.Favor;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.biger.BiBaseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包详情适配器
 */

public class EmoticonDetailAdapter extends MaterialEditListAdapter {
    /**
     * When true, buildCommentRows leaves out the operate-bar and divider rows on the first page.
     */
    private boolean footerEnabled;
    private Moment moment;
    /**
     * Handed to every image-row holder in getView together with columnCount and selectedCount; -1
     * is the value until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private int columnCount = 2;
    private int selectedCount;
    /**
     * Given to the operate bar only when its view is first inflated, so a later setFavors does not
     * reach a bar that already exists.
     */
    private List<Favor> favors;
    private ItemClickListener itemClickListener;
    private EmptyClickListener emptyClickListener;
    /**
     * Also gates the operate bar: getView binds the moment and the bar's click handlers only while
     * this is set.
     */
    private CommentClickListener commentClickListener2;

    public EmoticonDetailAdapter(Context context) {
        super(context, 3);
    }

    /**
     * 构建表情包详情的评论列表
     *
     * @param emoticonBean 表情bean
     */
    public ArrayList<MaterialListComment> buildCommentRows(List<EmoticonImgBean> emoticonBean, boolean isMore) {
        // Null input yields an empty list. Without isMore it builds the first page: at most nine
        // images in rows of three, or one -2 placeholder when there are none, then the -3 and -4
        // rows unless footerEnabled is set. With isMore it builds only the rows from image nine
        // on, and nothing when nine or fewer images exist.
        ArrayList<MaterialListComment> comments = new ArrayList<MaterialListComment>();
        if (emoticonBean != null) {
            if ((!isMore && emoticonBean.size() > 0) || (isMore && emoticonBean.size() > 9)) {
                double v;
                if (!isMore) {
                    v = emoticonBean.size() > 9 ? 9 : emoticonBean.size();
                    // Example: 11 images give min(11, 9) = 9 and ceil(9 / 3) = 3 rows; 5 images
                    // give ceil(5 / 3) = 2 rows.
                    v = Math.ceil(v / 3d);
                } else {
                    // Counts rows over the whole list while the loop starts at row 3, so 11 images
                    // give size 4 and only row 3, images 9 and 10, is built.
                    v = Math.ceil(emoticonBean.size() / 3d);
                }
                int size = (int) v;
                int i = !isMore ? 0 : 3;
                for (; i < size; ) {
                    CommentEx comment = new CommentEx();
                    comment.vItem = new ArrayList<>();
                    int nextIndex = i + 1;
                    int startIdx = i * 3;
                    int endIdx = nextIndex * 3;
                    // Only the last row may be short; its end is clamped to the list size, and on
                    // the first page also to nine, so subList never runs past either bound. For 5
                    // images the second row spans [3, 5).
                    if (i == size - 1) {
                        if (!isMore) {
                            if (emoticonBean.size() < 9) {
                                endIdx = emoticonBean.size();
                            } else {
                                endIdx = 9;
                            }
                        } else {
                            endIdx = emoticonBean.size();
                        }
                    }
                    // Each image contributes only its imgUrl, copied into a new ContentItem.
                    List<EmoticonImgBean> model = emoticonBean.subList(startIdx, endIdx);
                    ArrayList<ContentItem> items = new ArrayList<>(endIdx - startIdx);
                    for (int j = 0; j < model.size(); j++) {
                        ContentItem item = new ContentItem();
                        item.sPicUrl = model.get(j).imgUrl;
                        items.add(item);
                    }
                    comment.vItem.addAll(items);
                    // Type -1 is what getItemViewType and getView treat as an image row.
                    MaterialListComment mc = new MaterialListComment(-1, "", comment);
                    comments.add(mc);
                    i = nextIndex;
                }
            } else {
                // A later page with no images left adds no placeholder, so appending its result
                // changes nothing.
                if (!isMore) {
                    MaterialListComment emoticonEmptyComment = new MaterialListComment(-2, "", null);
                    comments.add(emoticonEmptyComment);
                }
            }
            // These rows belong to the first page only, so a later page never repeats the operate
            // bar and divider.
            if ((!isMore && !footerEnabled)) {
                MaterialListComment operateBarComment = new MaterialListComment(-3, "", null);
                comments.add(operateBarComment);
                MaterialListComment divider = new MaterialListComment(-4, "", null);
                comments.add(divider);
            }
        }
        return comments;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFavors(List<Favor> favors) {
        this.favors = favors;
    }

    /**
     * 构建表情包详情的评论列表
     *
     * @param model 表情bean
     */
    public static ArrayList<MaterialListComment> buildRowsFromImages(List<EmoticonImgBean> model) {
        // Uses the same three-per-row grouping as buildCommentRows but over every image, with no
        // nine-image cap and no operate-bar or divider rows; null or empty input yields a single
        // -2 placeholder. Being static, it reads no adapter state. Example: 7 images give ceil(7 /
        // 3) = 3 rows spanning [0, 3), [3, 6) and [6, 7).
        ArrayList<MaterialListComment> comments = new ArrayList<>();
        if (model != null && model.size() > 0) {
            final int column = 3;
            double v = model.size();
            v = Math.ceil(v / column);
            int size = (int) v;
            for (int i = 0; i < size; ) {
                CommentEx comment = new CommentEx();
                comment.vItem = new ArrayList<>(column);
                int nextIndex = i + 1;
                int startIdx = i * column;
                int endIdx = nextIndex * column;
                if (i == size - 1) {
                    endIdx = model.size();
                }
                List<EmoticonImgBean> temp = model.subList(startIdx, endIdx);
                ArrayList<ContentItem> items = new ArrayList<>(endIdx - startIdx);
                for (int j = 0; j < temp.size(); j++) {
                    ContentItem item = new ContentItem();
                    item.sPicUrl = temp.get(j).imgUrl;
                    items.add(item);
                }
                comment.vItem.addAll(items);
                MaterialListComment mc = new MaterialListComment(-1, "", comment);
                comments.add(mc);
                i = nextIndex;
            }
        } else {
            MaterialListComment emoticonEmptyComment = new MaterialListComment(-2, "", null);
            comments.add(emoticonEmptyComment);
        }
        return comments;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * 设置选中的位置
     */
    public void setSelectedIndex(int position) {
        this.selectedIndex = position;
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        MaterialListComment comment = items.get(position);
        int viewType;
        // The four negative types map to themselves, a null entry falls to type 1, and any other
        // type is resolved by the parent adapter.
        if (comment != null) {
            switch (comment.type) {
                case -2:
                    viewType = -2;
                    break;
                case -1:
                    viewType = -1;
                    break;
                case -3:
                    viewType = -3;
                    break;
                case -4:
                    viewType = -4;
                    break;
                default:
                    viewType = super.getItemViewType(position);
            }
        } else {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmoticonItemHolder holder = null;
        // Keeps the parent as the inherited listView, so the adapter must sit in a BiBaseListView;
        // any other parent makes this cast throw ClassCastException.
        if (listView == null) {
            listView = (BiBaseListView) parent;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            // Placeholder and divider rows (-2 and -4) are inflated afresh on every call instead
            // of reusing convertView.
            case -2:
                convertView = LayoutInflater.from(context).inflate(R.layout.emoticon_detail_emoticon_empty_item, parent, false);
                break;
            case -1:
                // Image rows keep their EmoticonItemHolder in the view tag so a reused view skips
                // inflation and lookups.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.emoticon_detail_emoticon_item, parent, false);
                    holder = new EmoticonItemHolder(context, this, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (EmoticonItemHolder) convertView.getTag();
                }
                // Unfold values and the empty listener are re-applied on every call, so changes
                // made through the setters show on the next redraw.
                if (holder != null) {
                    holder.setUnfoldRow(selectedIndex);
                    holder.setUnfoldIndex(columnCount);
                    holder.setTotalCount(selectedCount);
                    holder.setUnfoldListener(this.emptyClickListener);
                }
                break;
            case -3:
                EmoticonOperateBar operateBar = null;
                // Favors are shown only when the bar is created; a reused bar keeps the favor list
                // it already holds.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.emoticon_detail_operate_bar_layout, parent, false);
                    operateBar = new EmoticonOperateBar(context, convertView);
                    operateBar.showFavorPeople(favors);
                    convertView.setTag(operateBar);
                } else {
                    operateBar = (EmoticonOperateBar) convertView.getTag();
                }
                // bind also installs the bar's click handlers, so without a comment listener the
                // counts stay unfilled and taps on the bar do nothing.
                if (operateBar != null && commentClickListener2 != null) {
                    operateBar.bind(moment);
                    operateBar.setCommentListener(commentClickListener2);
                }
                break;
            case -4:
                convertView = LayoutInflater.from(context).inflate(R.layout.emoticon_detail_emoticon_comment_divider_item, parent, false);
                break;
            default:
                convertView = super.getView(position, convertView, parent);
        }
        // holder is non-null only for image rows, so binding and the item click listener apply to
        // them alone; the last argument flags the final list entry.
        if (holder != null) {
            holder.bind(getItem(position), position, position == getCount() - 1);
            holder.setClickListener(itemClickListener);
        }
        return convertView;
    }

    @Override
    public void clear() {
        // Skips notifyDataSetChanged when there is nothing to remove.
        if (items != null && items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, MaterialListComment comment, int position);

    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    @Override
    public List<MaterialListComment> getItems() {
        // When items is null a fresh empty list is returned, so additions to it are not seen by
        // the adapter.
        return items == null ? new ArrayList<MaterialListComment>() : items;
    }

    public interface EmptyClickListener {
        void onEmptyClick();
    }

    /**
     * 设置评论回调
     *
     * @param commentClickListener
     */
    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener2 = commentClickListener;
    }

    public interface CommentClickListener {
        void onCommentClick(Moment moment, int tabIndex);
    }

    /**
     * 设置表情数据
     *
     * @param moment
     */
    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    /**
     * 设置底部布局是否显示
     *
     * @param footerEnabled
     */
    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    /**
     * Index 3 follows the three image rows of a first page built from more than nine images and
     * comes before its operate bar and divider. List.addAll throws IndexOutOfBoundsException if
     * items holds fewer than three entries; a null or empty batch is ignored without a refresh.
     */
    public void insertComments(ArrayList<MaterialListComment> datas) {
        if (datas != null && datas.size() > 0) {
            items.addAll(3, datas);
            notifyDataSetChanged();
        }
    }
}
