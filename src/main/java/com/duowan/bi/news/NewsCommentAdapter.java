/*
 * Backs a comment list with a BaseAdapter over an in-memory list of Comment objects. getView binds
 * each row: avatar, name or a "sender 回复 target" line, relative time, text and pictures. Each row
 * also gets a tap handler that sets the activity's reply target, and a CommentLongClickListener
 * that opens the action popup. That listener calls back into showDeleteDialog, showReportDialog
 * and copyToClipboard. Confirmed deletes or reports go through operateComment, which on success
 * drops the comment locally and posts a CommentPageEvent for EventBus subscribers, carrying up to
 * two of the remaining comments.
 */
package com.duowan.bi.news;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.bdtracker.CommentOperateRequest;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.CommentPageEvent;
import com.duowan.bi.square.view.CommentPictureLayout;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.SpanUtils;
import com.duowan.bi.utils.TimeUtils2;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ExpandableTextView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.Comment;
import com.duowan.bi.wup.ZB.DraftAuthorInfo;
import com.duowan.bi.wup.ZB.OperateCommentRsp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentAdapter extends BaseAdapter {

    /**
     * The list shown by the adapter: setComments fills it, operateComment removes from it, and
     * getComments hands out this same instance.
     */
    private ArrayList<Comment> comments = new ArrayList<>();

    /**
     * Package-visible so CommentLongClickListener can open the login screen with it; it is also
     * the context for inflation, dialogs and the clipboard.
     */
    NewsCommentActivity activity;

    public NewsCommentAdapter(NewsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Comment comment = comments.get(position);
        final CommentViewHolder holder;

        View currentView;
        // New rows build a CommentViewHolder and store it as the view tag, and recycled rows read
        // it back, so every convertView must have come from this method.
        if (convertView == null) {
            currentView = LayoutInflater.from(activity).inflate(R.layout.draft_comment_list_item, parent, false);
            holder = new CommentViewHolder();
            holder.avatarView = (SimpleDraweeView) currentView.findViewById(R.id.replyer_icon);
            holder.nameText = (TextView) currentView.findViewById(R.id.replyer_name);
            holder.contentText = (ExpandableTextView) currentView.findViewById(R.id.comment_content);
            holder.timeText = (TextView) currentView.findViewById(R.id.create_time);
            holder.picLayout = (CommentPictureLayout) currentView.findViewById(R.id.pic_layout);

            currentView.setTag(holder);
        } else {
            currentView = convertView;
            holder = (CommentViewHolder) currentView.getTag();
        }

        // Avatar and name are cleared first because a recycled row still shows the previous
        // comment's values, and they are only set again when tUserInfo (and, for the avatar,
        // sIcon) is present.
        holder.avatarView.setImageURI((Uri) null);
        holder.nameText.setText(null);
        if (comment.tUserInfo != null) {
            if (comment.tUserInfo.sIcon != null) {
                holder.avatarView.setImageURI(Uri.parse(comment.tUserInfo.sIcon));
            }

            // A tReply with lUid greater than 0 turns the name into "sender 回复 target", with the
            // names in grey and the connector in near-black; otherwise only the sender's nickname
            // is shown.
            if (comment.tReply != null && comment.tReply.lUid > 0) {
                holder.nameText.setText(SpanUtils.buildSpannable(new SpanUtils.SpanItem(comment.tUserInfo.sNickname, 0xFF999999),
                        new SpanUtils.SpanItem(" 回复 ", 0xFF262626),
                        new SpanUtils.SpanItem(comment.tReply.sNickname, 0xFF999999)));

            } else {
                holder.nameText.setText(comment.tUserInfo.sNickname);
            }

        }

        // iComTime is in seconds, and multiplying by the long 1000L keeps the millisecond value
        // from overflowing int. For example, 3,000,000 s becomes 3,000,000,000 ms, which is
        // already past the int range.
        holder.timeText.setText(TimeUtils2.formatRelativeTime(comment.iComTime * 1000L));

        // Height is reset to WRAP_CONTENT on every bind so that any fixed height left on this
        // recycled row does not carry over.
        holder.contentText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Null or empty content hides the text view entirely instead of showing a blank line.
        if (TextUtils.isEmpty(comment.sContent)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setContent(activity, comment.sContent);
            holder.contentText.setVisibility(View.VISIBLE);
        }

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String avatar = comment.tUserInfo != null ? comment.tUserInfo.sIcon : null;
                String name = comment.tUserInfo != null ? comment.tUserInfo.sNickname : null;

                DraftAuthorInfo authorInfo = new DraftAuthorInfo(name, avatar, 0, 0, null);
                NavigationUtils.openUserProfile(activity, comment.lUid, "Other");
            }
        });

        holder.picLayout.setPicLen(120);
        holder.picLayout.setPictures(activity, comment.vPic);

        // A fresh long-click listener is created on each bind and captures this row's comment and
        // holder, so a recycled row never acts on the comment it showed before.
        currentView.setOnLongClickListener(new CommentLongClickListener(this, comment, holder, currentView));
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row targets a reply at this comment, and a missing tUserInfo passes an
                // empty nickname.
                activity.setReplyTarget(comment.lUid, comment.lComId, comment.tUserInfo != null ? comment.tUserInfo.sNickname : "");
            }
        });

        return currentView;
    }

    /**
     * Asks for confirmation before reporting; only a callback with which == 1 sends operateComment
     * with action 2, and any other value does nothing here.
     */
    void showReportDialog(final Comment comment) {
        AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
        dialog.setMessage("要举报该评论吗？").setPositiveText("举报").setNegativeText("取消");
        dialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    operateComment(comment, 2);
                }
            }
        });
        dialog.show();
    }

    /**
     * Same confirmation flow as reporting, but which == 1 sends action 1 (delete).
     */
    void showDeleteDialog(final Comment comment) {
        AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
        dialog.setMessage("要删除该评论吗？").setPositiveText("删除").setNegativeText("取消");
        dialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    operateComment(comment, 1);
                }
            }
        });
        dialog.show();
    }

    void copyToClipboard(String str) {
        // A null ClipboardManager is reported as a failed copy; otherwise the text is set and a
        // success toast is shown.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setText(str);
            ToastHelper.showSuccess("复制成功");
        } else {
            ToastHelper.showError("复制失败");
        }
    }

    // action: 1 = delete, 2 = report
    private void operateComment(final Comment comment, final int action) {
        CommentOperateRequest request = new CommentOperateRequest(comment.lDraftId, comment.lComId,
                action, 0);

        // The task is tagged with the adapter's hash code and uses only the network, never a
        // cached response.
        Wup.newTask(hashCode(), request).execute(CachePolicy.ONLY_NET,
                new ResultCallback() {
                    @Override
                    public void onResult(WupResponse back) {
                        // Ignores responses that arrive after the activity is destroyed, so
                        // neither the list nor a toast is touched on a dead screen.
                        if (activity.isDestroyed()) {
                            return;
                        }
                        int rspCode = back.getResultCode(CommentOperateRequest.class);
                        OperateCommentRsp rsp = back.getResult(CommentOperateRequest.class);

                        // A null body counts as a failure, whatever the result code says.
                        if (rsp == null) {
                            if (action == 1) {
                                ToastHelper.showError("删除失败");
                            } else if (action == 2) {
                                ToastHelper.showError("举报失败");
                            }

                        } else	if (rspCode > -1) {
                            // A result code of 0 or more is success. Both delete and report then
                            // remove the comment from this list, and the event carries
                            // comment.lDraftId with up to two of the comments that remain.
                            if (action == 1 || action == 2) {
                                comments.remove(comment);
                                notifyDataSetChanged();
                                EventBus.getDefault().post(new CommentPageEvent(comment.lDraftId, pickFirstTwo(comment.lComId, comments)));
                            }

                            if (action == 1) {
                                ToastHelper.showSuccess("删除成功");
                            } else if (action == 2) {
                                ToastHelper.showSuccess("举报成功");
                            }
                        } else {
                            // For a negative code, the server's sMsg is shown when it is
                            // non-empty, otherwise a generic failure text.
                            if (action == 1) {
                                ToastHelper.showError(!TextUtils.isEmpty(rsp.sMsg) ? rsp.sMsg : "删除失败");
                            } else if (action == 2) {
                                ToastHelper.showError(!TextUtils.isEmpty(rsp.sMsg) ? rsp.sMsg : "举报失败");
                            }
                        }
                    }
                });
    }

    /**
     * Returns at most the first two comments, in order: 5 comments give items 0 and 1, one comment
     * gives item 0, and none gives an empty list.
     */
    private ArrayList<Comment> pickFirstTwo(long draftId, ArrayList<Comment> allComments) {
        ArrayList<Comment> result = new ArrayList<>();
        int count = allComments.size();
        if (count > 0) {
            result.add(allComments.get(0));
        }
        if (count > 1) {
            result.add(allComments.get(1));
        }
        return result;
    }

    /**
     * Null is treated as an empty list. refresh replaces the current items, otherwise the new ones
     * are appended after them, and the view is notified in both cases.
     */
    public void setComments(List<Comment> comments, boolean refresh) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        if (refresh) {
            this.comments.clear();
        }
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Finds the first non-null comment with this lComId and returns its position, or -1 when none
     * matches or the list is empty.
     */
    public int indexOfComment(long comId) {
        Comment target = null;
        for (Comment comment : comments) {
            if (comment != null && comment.lComId == comId) {
                target = comment;
                break;
            }
        }
        if (target != null) {
            return comments.indexOf(target);
        }
        return -1;
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller that changes it must call
     * notifyDataSetChanged itself.
     */
    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Views of one row, created once per inflated row and kept as its tag;
     * CommentLongClickListener reads picLayout and contentText from it to anchor the popup.
     */
    static class CommentViewHolder {
        SimpleDraweeView avatarView;
        TextView nameText;
        ExpandableTextView contentText;
        TextView timeText;
        CommentPictureLayout picLayout;
    }
}
