/*
 * Binds one comment row of a material list: the author's info, the comment text, its image grid,
 * up to two reply previews and a link to all replies. bind is the entry point and stores the
 * adapter, item and both positions in fields. The long-click listeners, updateDividers and
 * removeComment read those fields later, so bind must run first. Every long click creates a
 * CommentMenuListener that routes to handleCommentAction, which compares the logged-in uid with
 * the comment's author. It then shows either a copy/delete or a copy/report dialog. Delete goes to
 * the onDeleteComment hook, while removeComment takes a reply out of the parent's child list or a
 * top-level item out of the adapter's list.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.MomentImageGridAdapter;
import com.bytedance.bdtracker.MomentGridClickListener;
import com.bytedance.bdtracker.CommentOperateRequest;
import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.tool.view.MaterialEditListPersonalLayout;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils2;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.NumberUtils;
import com.duowan.bi.utils.SpanUtils;
import com.duowan.bi.utils.TimeUtils2;
import com.duowan.bi.view.LabelInfo;
import com.duowan.bi.view.RadioDialog;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.OperateCommentRsp;
import com.duowan.gridwidget.NineGridView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.ClipboardUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentViewHolder {
    protected MaterialEditListAdapter adapter;
    /**
     * Index into adapter.getItems(), used by updateDividers to find the previous item and by
     * removeComment to rebind; adapterPosition is the value passed to the report request instead.
     */
    protected int itemPosition = 0;
    protected int adapterPosition;
    protected MaterialListComment comment;
    protected Context context;
    protected MaterialEditListPersonalLayout personalLayout;
    protected TextView commentText;
    protected NineGridView<View, ContentItem> contentGrid;
    protected TextView replyOneText;
    protected TextView replyTwoText;
    protected TextView replyMoreText;
    protected NineGridView<View, ContentItem> replyOneGrid;
    protected NineGridView<View, ContentItem> replyTwoGrid;
    protected View replyArea;
    protected LinearLayout replyOneLayout;
    protected LinearLayout replyTwoLayout;

    protected View topLine;
    protected View bottomLine;
    protected View itemView;
    protected MaterialEditListAdapter.FavorListener itemListener;
    protected int selectedIndex;

    /**
     * Looks up every child view once; the bind methods call into these fields without null checks,
     * so each id must exist in the inflated item layout.
     */
    public CommentViewHolder(Context context, View itemView) {
        this.context = context;
        this.itemView = itemView;
        replyArea = itemView.findViewById(R.id.reply_area_rl);
        personalLayout = itemView.findViewById(R.id.personal_area);
        commentText = itemView.findViewById(R.id.comment_tv);
        contentGrid = itemView.findViewById(R.id.nine_grid_view);
        replyOneLayout = itemView.findViewById(R.id.reply_one_ll);
        replyTwoLayout = itemView.findViewById(R.id.reply_two_ll);
        replyOneText = itemView.findViewById(R.id.reply_one_tv);
        replyTwoText = itemView.findViewById(R.id.reply_second_tv);
        replyMoreText = itemView.findViewById(R.id.reply_more_tv);
        replyOneGrid = itemView.findViewById(R.id.reply_one_nine_grid_view);
        replyTwoGrid = itemView.findViewById(R.id.reply_two_nine_grid_view);
        topLine = itemView.findViewById(R.id.item_top_line);
        bottomLine = itemView.findViewById(R.id.item_bottom_line);
    }

    /**
     * Shows the comment's own images only when vItem is non-empty, with the same
     * MomentImageGridAdapter given as both setAdapter arguments.
     */
    private void bindContentGrid(final CommentEx commentEx) {
        if (!CommonUtils2.isEmptyCollection(commentEx.vItem)) {
            contentGrid.setVisibility(View.VISIBLE);
            MomentImageGridAdapter adapter1 = new MomentImageGridAdapter(context, commentEx.vItem);
            contentGrid.setAdapter(adapter1, adapter1);
            contentGrid.setOnGridClickListener(new MomentGridClickListener(commentEx.vItem));
            contentGrid.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses the comment field as it is at click time, not the commentEx passed to
                    // this method; returning false reports the long click as not consumed.
                    new CommentMenuListener(contentGrid, comment.commentEx, false).onCommentLongClick(contentGrid, comment);
                    return false;
                }
            });
        } else {
            // Hiding is needed on each empty bind, since a recycled row would otherwise keep the
            // grid from an earlier comment.
            contentGrid.setVisibility(View.GONE);
        }
    }

    private void bindUserInfo(final CommentEx commentEx) {
        personalLayout.setUserMember(commentEx.iUserType);
        personalLayout.setAvatarUrl(commentEx.sIconUrl);
        // An iIsHotComment of 1 adds the hot icon beside the nickname; any other value passes 0,
        // meaning no icon.
        personalLayout.setNickname(commentEx.sNickname, commentEx.iIsHotComment == 1 ? R.drawable.hot_comment_icon : 0);
        // A count of zero or less shows a single space rather than "0", so the favor label never
        // shows a zero.
        personalLayout.setFavorCount(commentEx.iFavorNum <= 0 ? " " : NumberUtils.formatCount(commentEx.iFavorNum));
        personalLayout.getFavorView().setFavor(commentEx.iOperate == 1);
        // The 1000L factor scales iPostTime into long arithmetic before formatting, so the product
        // cannot overflow an int.
        personalLayout.setTime(TimeUtils2.formatTime(commentEx.iPostTime * 1000L));
        personalLayout.setFavorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login and onFavorClicked is not called.
                if (UserModel.isLoggedIn()) {
                    onFavorClicked();
                } else {
                    NavigationUtils.openLogin(context);
                }
            }
        });
        personalLayout.setAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageName = NavigationUtils.getCurrentPageName();
                // Opens the profile of the comment's author, lUid, passing the current page name
                // along.
                NavigationUtils.openUserProfile(context, commentEx.lUid, pageName);
            }
        });
    }

    public View getBottomLine() {
        return bottomLine;
    }

    public View getTopLine() {
        return topLine;
    }

    /**
     * Previews at most the first two child comments, one per slot. A null entry, or a list with
     * only one entry, hides that slot's text and grid.
     */
    private void bindChildComments(CommentEx commentEx) {
        // 绑定回复
        if (!CommonUtils2.isEmptyCollection(commentEx.vChildComment)) {
            replyArea.setVisibility(View.VISIBLE);
            CommentEx childComment1 = commentEx.vChildComment.get(0);
            if (childComment1 != null) {
                bindReply(replyOneLayout,replyOneText,replyOneGrid, childComment1);
            } else {
                hideReply(replyOneText, replyOneGrid);
            }
            CommentEx childComment2 = null;
            if (commentEx.vChildComment.size() > 1) {
                childComment2 = commentEx.vChildComment.get(1);
                if (childComment2 != null) {
                    bindReply(replyTwoLayout,replyTwoText, replyTwoGrid,childComment2);
                } else {
                   hideReply(replyTwoText, replyTwoGrid);
                }
            } else {
                hideReply(replyTwoText, replyTwoGrid);
            }
            // 显示点击查看全部回复

            boolean hasShow = false;
            // Uses the server's total iChildComNum, not the list size: with iChildComNum 5 the
            // link reads "点击查看全部5条回复 >", while a total of 2 or less hides it.
            if (commentEx.iChildComNum > 2) {
                hasShow = true;
                replyMoreText.setVisibility(View.VISIBLE);
                String moreCountString = String.format("点击查看全部%s条回复 >", commentEx.iChildComNum);
                SpannableStringBuilder ss = SpanUtils.buildSpannable(new SpanUtils.SpanItem(moreCountString, 0xFFFFCA2B));
                replyMoreText.setText(ss);
            } else {
                replyMoreText.setVisibility(View.GONE);
            }
            // Collapses the whole area when neither preview passes isCommentValid and no link is
            // shown. For example, two replies with empty nicknames and a total of 2 hide it.
            if (!isCommentValid(childComment1) && !isCommentValid(childComment2) && !hasShow) {
                replyArea.setVisibility(View.GONE);
            }
        } else {
            replyArea.setVisibility(View.GONE);
        }
    }



    /**
     * When lParentComId and lReplyToComId differ, the text is built as "回复 " plus the reply-to
     * nickname, " : " and the content, with null passed in place of an empty nickname or content.
     * When they are equal, plain content is shown, or the view is hidden if the content is empty.
     */
    private void bindCommentText(CommentEx commentEx) {
        if (commentEx.lParentComId != commentEx.lReplyToComId) {
            commentText.setVisibility(View.VISIBLE);
            SpannableStringBuilder ss = SpanUtils.buildSpannable(
                    new SpanUtils.SpanItem("回复 ", 0xFF333333),
                    TextUtils.isEmpty(commentEx.sReplyToNickname) ? null : new SpanUtils.SpanItem(commentEx.sReplyToNickname, 0xFFFFCA2B),
                    new SpanUtils.SpanItem(" : ", 0xFF333333),
                    TextUtils.isEmpty(commentEx.sContent) ? null : new SpanUtils.SpanItem(commentEx.sContent, 0xFF333333)
            );
            commentText.setText(ss);
        } else {
            if (!TextUtils.isEmpty(commentEx.sContent)) {
                commentText.setVisibility(View.VISIBLE);
                commentText.setText(commentEx.sContent);
            } else {
                commentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Entry point for each bind. Only type 2 items with a non-null commentEx are drawn; everything
     * else hides the whole row. A drawn row is set back to VISIBLE, so a recycled view that was
     * hidden shows again.
     */
    public void bind(MaterialEditListAdapter adapter, MaterialListComment item, int itemPosition, int adapterPosition) {
        this.adapter = adapter;
        this.comment = item;
        this.adapterPosition = adapterPosition;
        this.itemPosition = itemPosition;
        if (item != null) {
            if (item.type == 2) {
                CommentEx commentEx = item.commentEx;
                if (commentEx != null) {
                    itemView.setVisibility(View.VISIBLE);
                    setItemLongClickListener(itemPosition);
                    updateDividers(itemPosition);
                    bindUserInfo(commentEx);
                    bindCommentText(commentEx);
                    bindContentGrid(commentEx);
                    bindChildComments(commentEx);
                } else {
                    itemView.setVisibility(View.GONE);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the listener only when the adapter has a commentClickListener. The listener reads
     * the comment field at click time and returns true to consume the long click.
     */
    private void setItemLongClickListener(final int itemPosition) {
        if (this.adapter != null && adapter.commentClickListener != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommentMenuListener menuListener = new CommentMenuListener(itemView, comment.commentEx, false);
                    menuListener.onCommentLongClick(itemView, comment);
                    return true;
                }
            });
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Shows the copy/delete menu when the logged-in uid equals the author's lUid, else the
     * copy/report menu; a null comment does nothing.
     */
    private void handleCommentAction(View v, CommentEx commentEx, boolean isChild, int itemPosition) {
        if (commentEx != null) {
            long commentUid = UserModel.getUid();
            if (commentUid == commentEx.lUid) {
                showOwnCommentMenu(v, commentEx, isChild);
            } else {
                showOtherCommentMenu(v, commentEx, isChild, itemPosition);
            }
        }
    }

    /**
     * 根据上一条的类型显示顶部分割线，并隐藏底部分割线
     */
    private void updateDividers(int itemPosition) {
        // The first item never shows a top line. A later item shows it only when the previous item
        // has the same type, e.g. positions 2 and 3 both of type 2 give a visible line. A null
        // previous item leaves the line as it was. The bottom line is always hidden whenever an
        // adapter is set.
        if (adapter != null) {
            if (itemPosition == 0) {
                topLine.setVisibility(View.GONE);
            } else {
                int colIndex = itemPosition - 1;
                if (colIndex >= 0) {
                    List data = adapter.getItems();
                    MaterialListComment previousItem = (MaterialListComment) data.get(colIndex);
                    if (previousItem != null) {
                        if (previousItem.type != comment.type) {
                            topLine.setVisibility(View.GONE);
                        } else {
                            topLine.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Copy is offered only for non-empty text. The choice is matched by label text, so the strings
     * in items and in the listener must stay identical.
     */
    private void showOwnCommentMenu(View v, final CommentEx commentEx, final boolean isChild) {
        Activity activity = AppUtils.getActivity(context);
        RadioDialog radioDialog = new RadioDialog(activity);
        final String content = commentEx.sContent;
        String[] items = TextUtils.isEmpty(content) ? new String[] {"删除"} : new String[]{"复制", "删除"};
        radioDialog.setItems(items);
        radioDialog.setGravity(Gravity.CENTER);
        radioDialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
            @Override
            public void onItemSelected(RadioDialog dialog, LabelInfo labelInfo, Object data) {
                if ("复制".equals(labelInfo.text)) {
                    ClipboardUtils.copyText(context, content);
                    ToastHelper.showSuccess("复制成功~");
                } else if ("删除".equals(labelInfo.text)) {
                    // 删除评论
                    onDeleteComment(commentEx, isChild);
                }
            }
        });
        radioDialog.show();
    }

    /**
     * Sends the request network-only, tagged with context.hashCode(). It counts as failed when no
     * OperateCommentRsp comes back or the result code is -1 or lower, so code 0 with a body counts
     * as success.
     */
    private void reportComment(CommentEx commentEx, boolean isChild, final int itemPosition) {
        CommentOperateRequest request = new CommentOperateRequest(commentEx.lMomId, commentEx.lComId, 2, itemPosition);
        Wup.newTask(context.hashCode(), request).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                int result = response.getResultCode(CommentOperateRequest.class);
                OperateCommentRsp data = response.getResult(CommentOperateRequest.class);
                if (data == null || result <= -1) {
                    ToastHelper.showError("举报失败");
                } else {
                    ToastHelper.showSuccess("举报成功");
                }

            }
        });
    }

    /**
     * Same layout as the own-comment menu, but with report in place of delete; login is checked
     * when report is picked, not when the menu opens.
     */
    private void showOtherCommentMenu(View v, final CommentEx commentEx, final boolean isChild, final int itemPosition) {
        Activity activity = AppUtils.getActivity(context);
        RadioDialog radioDialog = new RadioDialog(activity);
        final String content = commentEx.sContent;
        String[] items = TextUtils.isEmpty(content) ? new String[] {"举报"} : new String[]{"复制", "举报"};
        radioDialog.setItems(items);
        radioDialog.setGravity(Gravity.CENTER);
        radioDialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
            @Override
            public void onItemSelected(RadioDialog dialog, LabelInfo labelInfo, Object data) {
                if ("复制".equals(labelInfo.text)) {
                    ClipboardUtils.copyText(context, content);
                    ToastHelper.showSuccess("复制成功~");
                } else if ("举报".equals(labelInfo.text)) {
                    if (UserModel.isLoggedIn()) {
                        reportComment(commentEx, isChild, itemPosition);
                    } else {
                        NavigationUtils.openLogin(context);
                    }
                }
            }
        });
        radioDialog.show();
    }

    /**
     * A comment is valid when it has a nickname and either text or at least one item. For example,
     * nickname "a" with empty text and one image gives true, and the same with no images gives
     * false.
     */
    private boolean isCommentValid(CommentEx commentEx) {
        if (commentEx == null) {
            return false;
        }
        String nickName = commentEx.sNickname;
        String childContent = commentEx.sContent;
        if (TextUtils.isEmpty(nickName)) {
            return false;
        }
        if (TextUtils.isEmpty(childContent)) {
            ArrayList<ContentItem> contentItems = commentEx.vItem;
            if (contentItems == null || contentItems.size() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores its isChild argument as menuEnabled. onCommentLongClick ignores both of its arguments
     * and acts on the stored anchor and comment, with the holder's adapterPosition.
     */
    private class CommentMenuListener implements MaterialEditListAdapter.CommentMarker {
        View anchorView;
        CommentEx comment;
        boolean menuEnabled;

        public CommentMenuListener(View v, CommentEx commentEx, boolean isChild) {
            anchorView = v;
            comment = commentEx;
            menuEnabled = isChild;
        }

        @Override
        public void onCommentLongClick(View v, MaterialListComment comment) {
            handleCommentAction(anchorView, this.comment, this.menuEnabled, adapterPosition);
        }
    }

    /**
     * Does nothing in this class; the favor listener calls it only for logged-in users.
     */
    protected void onFavorClicked() {

    }

    /**
     * Empty here; the own-comment menu calls it with the chosen comment and its isChild flag.
     */
    protected void onDeleteComment(CommentEx commentEx, boolean isChild) {

    }

    public void setItemListener(MaterialEditListAdapter.FavorListener listener) {
        itemListener = listener;
    }

    /**
     * For a reply, it removes the reply from the parent's vChildComment by equals and rebinds the
     * row, so deleting the first of three replies moves the second into slot one. For a top-level
     * comment, it removes the first adapter item holding the same commentEx instance (==) and
     * notifies the adapter.
     */
    protected void removeComment(CommentEx commentEx, boolean isChild) {
        if (isChild) {
            if (commentEx != null) {
                if (comment.commentEx != null) {
                    ArrayList<CommentEx> res = comment.commentEx.vChildComment;
                    if (res != null) {
                        res.remove(commentEx);
                        bind(adapter, comment, itemPosition, adapterPosition);
                    }
                }
            }
        } else {
            if (adapter != null) {
                List data = adapter.getItems();
                if (data.size() > 0) {
                    Iterator iterator = data.iterator();
                    while (iterator.hasNext()) {
                        MaterialListComment item = (MaterialListComment) iterator.next();
                        if (item != null && item.commentEx == commentEx) {
                            iterator.remove();
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves the reply's LinearLayout itself untouched; only its text and grid are hidden.
     */
    private void hideReply(TextView textView, NineGridView imageView){
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Binds one reply slot: the text only if the reply passes isCommentValid, and the grid only if
     * it has items. Long clicks on text, grid and layout all open the menu for this reply with the
     * child flag set.
     */
    private void bindReply(final View layout, final TextView textView, NineGridView imageView, final CommentEx commentEx){
        String childNickName = commentEx.sNickname;
        // 绑定文字
        if (!isCommentValid(commentEx)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // Needed for the UserNameSpan ranges below to receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommentMenuListener menuListener = new CommentMenuListener(textView, commentEx, true);
                    // The wrapper MaterialListComment is ignored by CommentMenuListener; the menu
                    // acts on commentEx itself.
                    menuListener.onCommentLongClick(textView, new MaterialListComment(2, "", commentEx));
                    return true;
                }
            });
            SpannableStringBuilder ss;
            if (commentEx.lParentComId == commentEx.lReplyToComId) {
                // Nickname "Ann" with content "hi" gives "Ann : hi", and the clickable span then
                // covers indices 0 to 3.
                ss = SpanUtils.buildSpannable(
                        new SpanUtils.SpanItem(childNickName, 0xFFFFCA2B),
                        new SpanUtils.SpanItem(" : " + commentEx.sContent, 0xFF999999)
                );
                String reportString = ss.toString();
                // indexOf finds the first occurrence, which is the nickname at the start of the
                // built text.
                int index = reportString.indexOf(childNickName);
                ss.setSpan(new UserNameSpan(context, commentEx.lUid), index, index+childNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss = SpanUtils.buildSpannable(
                        new SpanUtils.SpanItem(childNickName, 0xFFFFCA2B),
                        TextUtils.isEmpty(commentEx.sReplyToNickname) ? null : new SpanUtils.SpanItem(" 回复 ", 0xFF999999),
                        TextUtils.isEmpty(commentEx.sReplyToNickname) ? null : new SpanUtils.SpanItem(commentEx.sReplyToNickname, 0xFFFFCA2B),
                        new SpanUtils.SpanItem(":" + commentEx.sContent, 0xFF999999)
                );
                String reportString = ss.toString();
                int index = reportString.indexOf(childNickName);
                ss.setSpan(new UserNameSpan(context, commentEx.lUid), index, index+childNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(commentEx.sReplyToNickname)) {
                    // The reply-to nickname's span links to lReplyToUid rather than the reply
                    // author's uid.
                    int secondIndex = reportString.indexOf(commentEx.sReplyToNickname);
                    ss.setSpan(new UserNameSpan(context, commentEx.lReplyToUid), secondIndex, secondIndex+commentEx.sReplyToNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(ss);
        }
        // 绑定图片
        if (!CommonUtils2.isEmptyCollection(commentEx.vItem)) {
            imageView.setVisibility((View.VISIBLE));
            MomentImageGridAdapter adapter = new MomentImageGridAdapter(context, commentEx.vItem);
            imageView.setOnGridClickListener(new MomentGridClickListener(commentEx.vItem));
            imageView.setAdapter(adapter, adapter);
            imageView.setOnGridLongClickListener(new NineGridView.OnGridLongClickListener() {
                @Override
                public void onGridLongClick(View view, Object o) {
                    CommentMenuListener menuListener = new CommentMenuListener(view, commentEx, true);
                    menuListener.onCommentLongClick(view, new MaterialListComment(2, "", commentEx));
                }});
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The layout-level listener is added only when some part of the reply is shown, and it
        // returns false so the event is reported as not consumed.
        if (imageView.getVisibility() == View.VISIBLE || textView.getVisibility() == View.VISIBLE) {
            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommentMenuListener menuListener = new CommentMenuListener(layout, commentEx, true);
                    menuListener.onCommentLongClick(layout, new MaterialListComment(2, "", commentEx));
                    return false;
                }
            });
        }
    }

    /**
     * A nickname span that opens the given user's profile on tap; updateDrawState replaces the
     * default link style with the accent color and no underline.
     */
    public static class UserNameSpan extends ClickableSpan {
        Context context;
        long userId;

        public UserNameSpan(Context context, long userId) {
            this.context = context;
            this.userId = userId;
        }

        @Override
        public void onClick(View widget) {
            String pageName = NavigationUtils.getCurrentPageName();
            NavigationUtils.openUserProfile(context, userId, pageName);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFFFFCA2B);
            ds.setUnderlineText(false);
        }

    }
}
