/*
 * Binds one comment entry of type 2 into a list row: author header, content text, image grid, up
 * to two reply previews and a "view all" line. bind() is the entry point; it stores the adapter,
 * entry and positions in fields, then sets dividers, user info, content, images and child
 * comments, in that order. Every long press goes through CommentLongClickAction to dispatchMenu,
 * which opens a copy/delete dialog for the current user's own comment and a copy/report dialog for
 * anyone else's. Favoriting and deleting call empty protected hooks that subclasses fill in, and
 * removeComment edits the backing data and redraws.
 */
package com.bytedance.bdtracker;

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

import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.tool.comment.adapter.CommentAdapter;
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

public class CommentHolder {
    public Context context;
    public MaterialEditListPersonalLayout personalLayout;
    public TextView commentText;
    public NineGridView<View, ContentItem> contentGrid;
    public LinearLayout replyOneLayout;
    public LinearLayout replyTwoLayout;
    public TextView replyOneText;
    public TextView replyTwoText;
    public TextView replyMoreText;
    public View replyArea;
    public NineGridView<View, ContentItem> replyOneGrid;
    public NineGridView<View, ContentItem> replyTwoGrid;
    public View rootView;
    public View topDivider;
    public View bottomDivider;
    protected CommentActionCallback callback;
    public int dataIndex;

    /**
     * Set on each bind() and read later by click listeners, the divider check and removeComment,
     * so listeners see the entry bound most recently rather than one captured earlier.
     */
    public CommentAdapter adapter;
    public MaterialListComment comment;
    public int position = 0;
    /**
     * Passed through dispatchMenu into the report request for the other-user menu.
     */
    public int subPosition;

    /**
     * Looks up every child view once by id. The bind methods use these references without null
     * checks, so the row layout must define each of these ids.
     */
    public CommentHolder(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        replyArea = rootView.findViewById(R.id.reply_area_rl);
        personalLayout = (MaterialEditListPersonalLayout) rootView.findViewById(R.id.personal_area);
        commentText = (TextView) rootView.findViewById(R.id.comment_tv);
        contentGrid = (NineGridView) rootView.findViewById(R.id.nine_grid_view);

        replyOneLayout = (LinearLayout) rootView.findViewById(R.id.reply_one_ll);
        replyTwoLayout = (LinearLayout) rootView.findViewById(R.id.reply_two_ll);
        replyOneText = (TextView) rootView.findViewById(R.id.reply_one_tv);
        replyTwoText = (TextView) rootView.findViewById(R.id.reply_second_tv);
        replyMoreText = (TextView) rootView.findViewById(R.id.reply_more_tv);
        replyOneGrid = (NineGridView) rootView.findViewById(R.id.reply_one_nine_grid_view);
        replyTwoGrid = (NineGridView) rootView.findViewById(R.id.reply_two_nine_grid_view);

        topDivider = rootView.findViewById(R.id.item_top_line);
        bottomDivider = rootView.findViewById(R.id.item_bottom_line);
    }


    /**
     * Shows at most the first two entries of vChildComment. A null entry hides that slot's text
     * and grid, and an empty or null list hides the whole reply area.
     */
    private void bindChildComments(final CommentEx ex) {
        boolean hasReply = false;
        if (CommonUtils2.isEmptyCollection(ex.vChildComment)) {
            replyArea.setVisibility(View.GONE);
        } else {
            replyArea.setVisibility(View.VISIBLE);

            final CommentEx one = ex.vChildComment.get(0);
            if (one != null) {
                bindReply(replyOneLayout,replyOneText, replyOneGrid, one);
            } else {
                hideReplyViews(replyOneText, replyOneGrid);
            }
            CommentEx two = null;
            if (ex.vChildComment.size() > 1) {
                two = ex.vChildComment.get(1);
                if(two!=null){
                    bindReply(replyTwoLayout,replyTwoText, replyTwoGrid, two);
                }else{
                    hideReplyViews(replyTwoText, replyTwoGrid);
                }

            } else {
                hideReplyViews(replyTwoText, replyTwoGrid);
            }

            // iChildComNum is the stored total, not the list size. For example, a total of 5 with
            // two previews shows "点击查看全部5条回复 >" in the accent color, and a total of 2 shows no
            // extra line.
            if (ex.iChildComNum > 2) {

                replyMoreText.setVisibility(View.VISIBLE);
                String replyNum = String.format("点击查看全部%s条回复 >", ex.iChildComNum);
                SpannableStringBuilder builder = SpanUtils.buildSpannable(
                        new SpanUtils.SpanItem(replyNum, 0xFFFFCA2B)
                );
                replyMoreText.setText(builder);
                // hasReply is set only when the "view all" line is shown, and it alone can keep
                // the area open when neither preview passes isValidComment.
                hasReply = true;
            } else {
                replyMoreText.setVisibility(View.GONE);
            }

            // two stays null when the list has one entry. So a single child with an empty nickname
            // and a total of 1 collapses the area even though the list is not empty.
            if (!isValidComment(one) && !isValidComment(two) && !hasReply) {
                replyArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides only the text and grid; the slot's LinearLayout keeps its current visibility.
     */
    private void hideReplyViews(TextView tv,NineGridView gridView){
        tv.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    /**
     * Differing parent and reply-to ids produce "回复 <reply-to name> : <content>". An empty name or
     * content is passed as null in place of its span, and the text stays visible even when content
     * is empty. Equal ids show the bare content or hide the view.
     */
    private void bindContent(CommentEx ex) {
        if (ex.lParentComId != ex.lReplyToComId) {
            commentText.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = SpanUtils.buildSpannable(
                    new SpanUtils.SpanItem("回复 ", 0xFF333333),
                    TextUtils.isEmpty(ex.sReplyToNickname) ? null : new SpanUtils.SpanItem(ex.sReplyToNickname, 0xFFFFCA2B),
                    new SpanUtils.SpanItem(" : ", 0xFF333333),
                    !TextUtils.isEmpty(ex.sContent) ? new SpanUtils.SpanItem(ex.sContent, 0xFF333333) : null
            );
            commentText.setText(builder);
        } else {
            if (!TextUtils.isEmpty(ex.sContent)) {
                commentText.setVisibility(View.VISIBLE);
                commentText.setText(ex.sContent);
            } else {
                commentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new grid adapter on every bind. A long press on the grid opens the top-level menu
     * for the entry bound at press time.
     */
    private void bindImages(final CommentEx ex) {
        if (CommonUtils2.isEmptyCollection(ex.vItem)) {
            contentGrid.setVisibility(View.GONE);
        } else {
            contentGrid.setVisibility(View.VISIBLE);
            MomentImageGridAdapter imageAdapter = new MomentImageGridAdapter(context, ex.vItem);
            contentGrid.setAdapter(imageAdapter, imageAdapter);
            contentGrid.setOnGridClickListener(new MomentGridClickListener(ex.vItem));
            contentGrid.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new CommentLongClickAction(contentGrid, comment.commentEx, false).showMenu(contentGrid, comment);
                    // Returning false leaves the long press unconsumed, unlike the row listener,
                    // which returns true.
                    return false;
                }
            });
        }
    }

    private void bindUserInfo(final CommentEx ex) {
        personalLayout.setUserMember(ex.iUserType);
        personalLayout.setAvatarUrl(ex.sIconUrl);
        // A hot comment (iIsHotComment == 1) gets the hot icon resource next to the name;
        // otherwise 0 is passed as the resource id.
        personalLayout.setNickname(ex.sNickname, ex.iIsHotComment == 1 ? R.drawable.hot_comment_icon : 0);
        // A count of zero or less shows a single space instead of "0"; positive counts go through
        // toWanString.
        personalLayout.setFavorCount(ex.iFavorNum <= 0 ? " " : NumberUtils.toWanString(ex.iFavorNum));
        personalLayout.getFavorView().setFavor(ex.iOperate == 1);
        // iPostTime is multiplied by the long literal 1000l, so the product is computed in long
        // arithmetic before it is formatted as relative time.
        personalLayout.setTime(TimeUtils2.formatRelativeTime(ex.iPostTime * 1000l));

        personalLayout.setFavorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users trigger the onRefresh hook, which does nothing in this class;
                // anyone else is sent to login first.
                if (UserModel.isLoggedIn()) {
                    onRefresh();
                } else {
                    NavigationUtils.openLogin(context);
                }
            }
        });

        personalLayout.setAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageName = NavigationUtils.getCurrentPageName();
                NavigationUtils.openUserProfile(context, ex.lUid, pageName);
            }
        });
    }

    /**
     * The row is hidden unless the entry is non-null, has type 2 and carries a commentEx. The
     * fields are assigned before any binding because updateDividers reads this.comment.type and
     * the listeners read this.comment.
     */
    public void bind(final CommentAdapter adapter, MaterialListComment comment, int position, int subPosition) {
        this.adapter = adapter;
        this.comment = comment;
        this.subPosition =subPosition;
        this.position = position;
        if (comment != null) {
            if (comment != null && comment.type == 2) {
                final CommentEx ex = comment.commentEx;
                if (ex != null) {
                    rootView.setVisibility(View.VISIBLE);
                    setRootLongClick(position);
                    updateDividers(position);
                    bindUserInfo(ex);
                    bindContent(ex);
                    bindImages(ex);
                    bindChildComments(ex);
                } else {
                    rootView.setVisibility(View.GONE);
                }
            } else {
                rootView.setVisibility(View.GONE);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is attached only when an adapter is present. It reads comment.commentEx when
     * pressed and returns true, so the press is consumed.
     */
    private void setRootLongClick(final int position) {
        if (adapter != null) {
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new CommentLongClickAction(rootView, comment.commentEx, false).showMenu(rootView, comment);
                    return true;
                }
            });
        }
    }

    /**
     * A null comment opens nothing. If the logged-in uid equals the comment's lUid, the
     * copy/delete menu opens; otherwise the copy/report menu opens. The third constructor flag of
     * CommentLongClickAction arrives here as isChild.
     */
    private void dispatchMenu(View anchorView, CommentEx comment, boolean isChild,int subPosition) {
        if (null == comment) {
            return;
        }
        if (UserModel.getUid() == comment.lUid) {
            showOwnMenu(anchorView, comment, isChild);
        } else {
            showOtherMenu(anchorView, comment, isChild,subPosition);
        }
    }


    /**
     * Hides the top divider for the first row or when the previous entry has a different type, and
     * shows it when the types match. For example, at position 3 with entry 2 also of type 2, it is
     * shown. A null previous entry leaves the divider unchanged, and the bottom divider is always
     * hidden.
     */
    private void updateDividers(int position) {
        if (this.adapter == null) {
            return;
        }
        if (position == 0) {
            topDivider.setVisibility(View.GONE);
        } else {
            int prePosition = position - 1;
            if (prePosition >= 0) {
                // Expects adapter data to hold an entry at position - 1.
                MaterialListComment preComment = adapter.getData().get(prePosition);
                if (preComment != null) {
                    if (preComment.type != this.comment.type) {
                        topDivider.setVisibility(View.GONE);
                    } else {
                        topDivider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        bottomDivider.setVisibility(View.GONE);
    }

    /**
     * Captures the view and CommentEx when created. showMenu ignores its own arguments and
     * dispatches with the captured pair plus the holder's subPosition at call time.
     */
    private class CommentLongClickAction implements CommentMenuCallback {

        View view;
        CommentEx comment;
        boolean ownComment;

        public CommentLongClickAction(View view, CommentEx comment, boolean ownComment) {
            this.view = view;
            this.comment = comment;
            this.ownComment = ownComment;
        }

        @Override
        public void showMenu(View anchorView, MaterialListComment comment) {
            dispatchMenu(view, this.comment, ownComment,CommentHolder.this.subPosition);
        }
    }

    /**
     * 展示自己的用户的长按评论/回复菜单
     */
    private void showOwnMenu(View anchorView, final CommentEx comment, final boolean isChild) {
        // Without content the dialog offers only "删除" (delete); otherwise it offers "复制" (copy)
        // first. The selection is matched by label text, so the strings in setItems and in the
        // checks must stay identical.
        RadioDialog radioDialog = new RadioDialog(AppUtils.getActivity(context));
        final String commentText = comment.sContent;
        radioDialog.setItems(TextUtils.isEmpty(commentText) ? new String[]{"删除"} : new String[]{"复制", "删除"});
        radioDialog.setGravity(Gravity.CENTER);
        radioDialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
            @Override
            public void onItemSelected(RadioDialog radioDialog, LabelInfo labelInfo, Object data) {
                if ("复制".equals(labelInfo.text)) {
                    ClipboardUtils.copyToClipboard(context, commentText);
                    ToastHelper.showSuccess("复制成功~");
                } else if ("删除".equals(labelInfo.text)) {
                    // Deletion is delegated to the onCommentDeleted hook; this class removes
                    // nothing itself.
                    onCommentDeleted(comment, isChild);
                }
            }
        });
        radioDialog.show();
    }

    /**
     * 展示其他用户的长按评论/回复菜单
     */
    private void showOtherMenu(View anchorView, final CommentEx comment, final boolean isChild,final int mSubPosition) {
        // Same layout as the own-comment menu, with "举报" (report) in place of delete. Reporting
        // requires login, and users who are not logged in are sent to the login page.
        RadioDialog radioDialog = new RadioDialog(AppUtils.getActivity(context));
        final String commentText = comment.sContent;
        radioDialog.setItems(TextUtils.isEmpty(commentText) ? new String[]{"举报"} : new String[]{"复制", "举报"});
        radioDialog.setGravity(Gravity.CENTER);
        radioDialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
            @Override
            public void onItemSelected(RadioDialog radioDialog, LabelInfo labelInfo, Object data) {
                if ("复制".equals(labelInfo.text)) {
                    ClipboardUtils.copyToClipboard(context, commentText);
                    ToastHelper.showSuccess("复制成功~");
                } else if ("举报".equals(labelInfo.text)) {
                    if (UserModel.isLoggedIn()) {
                        report(comment, isChild,mSubPosition);
                    } else {
                        NavigationUtils.openLogin(context);
                    }
                }
            }
        });
        radioDialog.show();
    }

    /**
     * Called by the favor button for a logged-in user; empty here, so subclasses supply the favor
     * action.
     */
    protected void onRefresh() {

    }

    /**
     * Called from the own-comment delete item with the pressed CommentEx and whether it was a
     * reply.
     */
    protected void onCommentDeleted(CommentEx comment, boolean isChild) {

    }

    /**
     * For a reply, removes it from the bound entry's child list using List.remove and rebinds the
     * whole row to redraw the previews. For a top-level comment, scans adapter data for the entry
     * whose commentEx is the same object (==), removes the first match, notifies the adapter and
     * stops; with no match nothing changes.
     */
    protected void removeComment(CommentEx delete, boolean isChild) {
        if (isChild) {
            if (delete != null && this.comment.commentEx != null && this.comment.commentEx.vChildComment != null) {
                this.comment.commentEx.vChildComment.remove(delete);
                bind(adapter, comment, position, subPosition);
            }
        } else {
            if(this.adapter!=null&&this.adapter.getData().size()>0) {
                Iterator<MaterialListComment> iterator = this.adapter.getData().iterator();
                while (iterator.hasNext()) {
                    MaterialListComment element = iterator.next();
                    if(element!=null){
                        if(element.commentEx ==delete) {
                            iterator.remove();
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    // 举报功能
    private void report(CommentEx comment, boolean isChild, int mSubPosition) {
        // Sends the comment's lMomId and lComId with operation code 2 and the sub-position,
        // network only, with the task tagged by the context's hash code.
        CommentOperateRequest request = new CommentOperateRequest(comment.lMomId, comment.lComId, 2,mSubPosition);
        Wup.newTask(context.hashCode(), request).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse wupResponse) {
                int code = wupResponse.getResultCode(CommentOperateRequest.class);
                OperateCommentRsp operateRsp = wupResponse.getResult(CommentOperateRequest.class);
                // A null response body or a negative result code shows the failure toast; for
                // example, code 0 with a body counts as success.
                if (operateRsp == null || code <= -1) {
                    ToastHelper.showError("举报失败");
                } else {
                    ToastHelper.showSuccess("举报成功");
                }
            }
        });
    }

    /**
     * Valid means non-null, a non-empty nickname, and either text or at least one image. For
     * example, nickname "a", empty content and one image passes; nickname "a", empty content and
     * no images fails.
     */
    private boolean isValidComment(CommentEx ex) {

        if (ex == null) {
            return false;
        }
        String nickName = ex.sNickname;
        String commentContent = ex.sContent;
        if (TextUtils.isEmpty(nickName)) {
            return false;
        }
        if (TextUtils.isEmpty(commentContent)) {
            ArrayList<ContentItem> vItem = ex.vItem;
            if (vItem == null || vItem.size() == 0) {
                return false;
            }
        }
        return true;
    }

    public void setCallback(CommentActionCallback callback) {
        this.callback = callback;
    }


    // 绑定回复
    private void bindReply(View mView,TextView tv, NineGridView gridView, final CommentEx ex) {
        // Binds the text and the image grid of one reply independently: an invalid reply hides its
        // text, but its images still show when present.
        String nickname = ex.sNickname;
        //判断评论内容是否为空
        if (!isValidComment(ex)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            // LinkMovementMethod is what routes taps on the text to the UserNameSpan click
            // handlers.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new CommentLongClickAction(tv, ex, true).showMenu(tv, new MaterialListComment(2, "", ex));
                    return true;
                }
            });
            SpannableStringBuilder builder;
            // Equal parent and reply-to ids render "name : content"; otherwise "name 回复
            // target:content", with the middle two parts dropped when the target name is empty.
            if (ex.lParentComId == ex.lReplyToComId) {
                builder = SpanUtils.buildSpannable(
                        new SpanUtils.SpanItem(nickname, 0xFFFFCA2B),
                        new SpanUtils.SpanItem(" : " + ex.sContent, 0xFF999999)
                );
                String text = builder.toString();
                // The profile link covers the first occurrence of the author's nickname in the
                // built text; isValidComment has already made sure the nickname is not empty.
                int start = text.indexOf(nickname);
                builder.setSpan(new UserNameSpan(context, ex.lUid), start, start + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder = SpanUtils.buildSpannable(
                        new SpanUtils.SpanItem(nickname, 0xFFFFCA2B),
                        TextUtils.isEmpty(ex.sReplyToNickname) ? null : new SpanUtils.SpanItem(" 回复 ", 0xFF999999),
                        TextUtils.isEmpty(ex.sReplyToNickname) ? null : new SpanUtils.SpanItem(ex.sReplyToNickname, 0xFFFFCA2B),
                        new SpanUtils.SpanItem(":" + ex.sContent, 0xFF999999)
                );
                String text = builder.toString();
                int start = text.indexOf(nickname);
                builder.setSpan(new UserNameSpan(context, ex.lUid), start, start + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //同样的要给回复的人添加 个人主页 的点击事件
                if (!TextUtils.isEmpty(ex.sReplyToNickname)) {
                    // The second link opens the reply target's profile, using lReplyToUid and the
                    // first occurrence of the target name.
                    int replyStart = text.indexOf(ex.sReplyToNickname);
                    builder.setSpan(new UserNameSpan(context, ex.lReplyToUid), replyStart, replyStart + ex.sReplyToNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            tv.setText(builder);
        }
        //绑定图片
        if (CommonUtils2.isEmptyCollection(ex.vItem)) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            MomentImageGridAdapter adapter = new MomentImageGridAdapter(this.context, ex.vItem);
            gridView.setOnGridClickListener(new MomentGridClickListener(ex.vItem));
            gridView.setAdapter(adapter, adapter);
            // A long press on a reply's images opens the reply menu (isChild true) for that reply.
            gridView.setOnGridLongClickListener(new NineGridView.OnGridLongClickListener() {
                @Override
                public void onGridLongClick(View view, Object data) {
                    new CommentLongClickAction(view, ex, true).showMenu(view, new MaterialListComment(2, "", ex));
                }
            });
        }

        // The slot layout gets its own long-press menu only when its text or grid is showing; it
        // returns false, so the press is not consumed.
        if (gridView.getVisibility() == View.VISIBLE||tv.getVisibility() == View.VISIBLE) {
            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new CommentLongClickAction(mView, ex, true).showMenu(mView, new MaterialListComment(2, "", ex));
                    return false;
                }
            });
        }
    }


    /**
     * Clickable name that opens the given user's profile with the current page name. It draws in
     * the accent color without an underline, replacing the default link styling.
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
