/*
 * Renders user notifications in one shared row layout whose text and click targets depend on the
 * mode fixed at construction. getView reuses the tagged holder, then bindType1, bindType2 or
 * bindType3 runs. Each of them calls bindCommon for the avatar, name, optional small picture and
 * post time, then fills the message lines and attaches click handlers. The handlers route by the
 * notification's iType and, for comment targets, by iMomSrc, opening a comment detail screen, a
 * moment, a URL or a deleted-content toast. toComment and toCommentWithParent build the CommentEx
 * target passed to the comment screen.
 */
package com.duowan.bi.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.CommentDetailActivity;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.SpanUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.TimeUtils2;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.Notification;
import com.facebook.drawee.view.SimpleDraweeView;

public class NotificationAdapter extends BaseListAdapter<Notification> {


    /**
     * Holds the six views of a notification row and tags the row with itself, which getView relies
     * on when it reuses convertView.
     */
    private static class NotificationViewHolder {
        private SimpleDraweeView icon;
        private TextView nickname;
        private SimpleDraweeView picView;
        private TextView commentMsg;
        private TextView secondCommentMsg;
        private TextView postTime;

        public NotificationViewHolder(View view) {
            icon = view.findViewById(R.id.replyer_icon);
            nickname = view.findViewById(R.id.replyer_name);
            picView = view.findViewById(R.id.moment_comment_pic);
            commentMsg = view.findViewById(R.id.comment_msg);
            secondCommentMsg = view.findViewById(R.id.second_comment_msg);
            postTime = view.findViewById(R.id.post_time_tv);
            view.setTag(this);
        }
    }

    /**
     * Selects bindType1, bindType2 or bindType3 for the values 1, 2 and 3; for any other value
     * getView binds nothing.
     */
    private int mode;

    public NotificationAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Notification item = items.get(position);
        // A null item skips inflation and binding and returns convertView unchanged.
        if (item == null) {
            return convertView;
        }

        NotificationViewHolder holder;
        if (convertView == null) {
            // All modes share me_user_comment_list_item, so any recycled row fits any mode.
            convertView = LayoutInflater.from(context).inflate(R.layout.me_user_comment_list_item, parent, false);
            holder = new NotificationViewHolder(convertView);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        if (mode == 1) {
            bindType1(convertView,holder, item);
        } else if (mode == 2) {
            bindType2(convertView, holder,item);
        } else if (mode == 3) {
            bindType3(convertView, holder,item);
        }

        return convertView;
    }

    private void bindType3(View convertView, NotificationViewHolder holder,
                           final Notification item) {
        bindCommon(holder, item);
        // Mode 3 is the only mode that shows both lines: sMessage in commentMsg and sContent in
        // secondCommentMsg.
        holder.commentMsg.setVisibility(View.VISIBLE);
        holder.secondCommentMsg.setVisibility(View.VISIBLE);
        holder.commentMsg.setText(item.sMessage);
        holder.secondCommentMsg.setText(item.sContent);
        // The row listener captures this item; rebinding a recycled row replaces the listener with
        // one for the new item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment notifications (iType 3) open the detail screen with toComment, passing
                // 4, 2 or 6 as the last argument for iMomSrc 1, 3 or 4; other sources do nothing.
                // iType 12, 13 and 14 open URLs, 8 opens the moment and 6 shows the deleted toast.
                switch (item.iType) {
                    case 3:
                        if(item.iMomSrc == 1) {
                            CommentDetailActivity.start(context, -2, toComment(item), 0, 4);
                        } else if(item.iMomSrc == 3) {
                            CommentDetailActivity.start(context, -2, toComment(item), 0, 2);
                        } else if(item.iMomSrc == 4) {
                            CommentDetailActivity.start(context, -2, toComment(item), 0, 6);
                        }
                        break;
                    case 12:
                    case 13:
                        NavigationUtils.openUrl(context, item.sPicJumpUrl);
                        break;
                    case 8:
                        NavigationUtils.openMomentDetail(context, -2, item.lMomId);
                        break;
                    case  14: //点击跳转URL
                        NavigationUtils.openUrl(context, item.sUrl);
                        break;
                    case 6:
                        ToastHelper.showError("啊哦！该评论/帖子已被删除");
                        break;
                    default:
                        // Unlisted types open sPicJumpUrl when iMomSrc is 4, open the moment for
                        // iType 7 from iMomSrc 1, and otherwise do nothing.
                        if (item.iMomSrc == 4) {
                            NavigationUtils.openUrl(context, item.sPicJumpUrl);
                        } else if(item.iType == 7 && item.iMomSrc == 1) {
                            NavigationUtils.openMomentDetail(context, -2, item.lMomId);
                        }
                }
            }


        });

        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去向判断
                if(item.iType == 6) {
                    ToastHelper.showError("啊哦！该评论/帖子已被删除");
                } else {
                    // Every type except 6 opens sPicJumpUrl from the small picture, including
                    // types whose row click does something else.
                    NavigationUtils.openUrl(context, item.sPicJumpUrl);
                }
            }
        });
    }

    private void bindType1(View convertView, NotificationViewHolder holder,
                           final Notification item) {
        bindCommon(holder, item);
        // Modes 1 and 2 hide the first line and show one combined line: sMessage in lighter grey
        // followed by sContent in darker grey.
        holder.commentMsg.setVisibility(View.GONE);
        holder.secondCommentMsg.setVisibility(View.VISIBLE);
        holder.secondCommentMsg.setText(SpanUtils.buildSpannable(
                new SpanUtils.SpanItem(item.sMessage, 0xff999999),
                new SpanUtils.SpanItem(item.sContent, 0xff666666)));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only iType 5, 2 and 6 react; for any other type the row click does nothing.
                switch (item.iType) {
                    case 5:
                        if(item.iMomSrc == 1) {
                            CommentDetailActivity.start(context, -2, toComment(item), 0, 4);
                        } else if(item.iMomSrc == 3) {
                            CommentDetailActivity.start(context, -2, toComment(item), 0, 2);
                        } else if(item.iMomSrc == 4) {
                            CommentDetailActivity.start(context, -2, toComment(item), 0, 6);
                        }
                        break;
                    case 2:
                        if(item.iMomSrc == 1) {
                            // For iType 2 the detail screen opens on the parent comment built by
                            // toCommentWithParent, with lComId passed separately; iMomSrc 2 goes
                            // to the news comment view instead.
                            CommentDetailActivity.start(context, -2, toCommentWithParent(item), item.lComId, 4);
                        } else if(item.iMomSrc == 3) {
                            CommentDetailActivity.start(context, -2, toCommentWithParent(item), item.lComId, 2);
                        } else if(item.iMomSrc == 2) {
                            NavigationUtils.openNewsComment(context, item.lMomId, 1, item.lComId, false, 1);
                        } else if(item.iMomSrc == 4) {
                            CommentDetailActivity.start(context, -2, toCommentWithParent(item), item.lComId, 6);
                        }
                        break;
                    case 6:
                        ToastHelper.showError("啊哦！该评论已被删除~");
                        break;
                }

            }
        });
        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去向判断
                switch (item.iType) {
                    // Picture taps use the same type filter as the row: types 5 and 2 open
                    // sPicJumpUrl, 6 shows the toast, and the rest do nothing.
                    case 5:
                    case 2:
                        NavigationUtils.openUrl(context, item.sPicJumpUrl);
                        break;
                    case 6:
                        ToastHelper.showError("啊哦！该评论已被删除~");
                        break;
                }
            }
        });
    }

    /**
     * Builds a target whose comment id is the parent comment, lParentCommId, rather than the
     * notification's own lComId; null input gives null.
     */
    private CommentEx toCommentWithParent(Notification item) {
        if(item != null) {
            CommentEx ret = new CommentEx();
            ret.lMomId = item.lMomId;
            ret.lComId = item.lParentCommId;
            return ret;
        }
        return null;
    }

    private void bindType2(View convertView, NotificationViewHolder holder,
                           final Notification item) {
        bindCommon(holder, item);
        holder.commentMsg.setVisibility(View.GONE);
        holder.secondCommentMsg.setVisibility(View.VISIBLE);
        holder.secondCommentMsg.setText(SpanUtils.buildSpannable(new SpanUtils.SpanItem(item.sMessage, 0xff999999),
                new SpanUtils.SpanItem(item.sContent, 0xff666666)));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.iType) {
                    case 4:
                        if (item.iMomSrc == 4) {
                            NavigationUtils.openUrl(context, item.sPicJumpUrl);
                        } else if (item.iMomSrc == 1) {
                            NavigationUtils.openMomentDetail(context, -2, item.lMomId);
                        }
                        break;
                    // iType 1 picks the target by lParentCommId. A value of 0 opens the
                    // notification's own comment via toComment; any other value opens the parent
                    // via toCommentWithParent and passes lComId. For example, lParentCommId 0 with
                    // iMomSrc 3 starts CommentDetailActivity with toComment(item), 0 and 2.
                    case 1:
                        if(item.lParentCommId == 0) { //主评论
                            if(item.iMomSrc == 1) {
                                CommentDetailActivity.start(context, -2, toComment(item), 0, 4);
                            } else if(item.iMomSrc == 3) {
                                CommentDetailActivity.start(context, -2, toComment(item), 0, 2);
                            } else if (item.iMomSrc == 4) {
                                CommentDetailActivity.start(context, -2, toComment(item), 0, 6);
                            }
                        } else { //子评论
                            if(item.iMomSrc == 1) {
                                CommentDetailActivity.start(context, -2, toCommentWithParent(item), item.lComId, 4);
                            } else if(item.iMomSrc == 3) {
                                CommentDetailActivity.start(context, -2, toCommentWithParent(item), item.lComId, 2);
                            } else if(item.iMomSrc == 4) {
                                CommentDetailActivity.start(context, -2, toCommentWithParent(item), item.lComId, 6);
                            }
                        }
                        break;
                    case 6:
                        ToastHelper.showError("啊哦！内容已被删除~");
                        break;
                }
            }
        });
        holder.picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去向判断
                if(item.iType == 6) {
                    ToastHelper.showError("啊哦！内容已被删除~");
                } else {
                    NavigationUtils.openUrl(context, item.sPicJumpUrl);
                }

            }
        });
    }

    /**
     * 转换通知对象到CommentEx(评论对象)
     */
    private CommentEx toComment(Notification item) {
        // Copies only lMomId and lComId; every other CommentEx field keeps whatever its
        // constructor set.
        if(item != null) {
            CommentEx ret = new CommentEx();
            ret.lMomId = item.lMomId;
            ret.lComId = item.lComId;
            return ret;
        }
        return null;
    }

    private void bindCommon(NotificationViewHolder holder, final Notification item) {
        //头像
        FrescoUtils.loadImage(holder.icon, item.sIconUrl);
        //名称
        holder.nickname.setText(item.sNickname);

        //小图
        if(!TextUtils.isEmpty(item.sPicUrl)) {
            // The small picture is shown only when sPicUrl is non-empty; otherwise it is hidden,
            // so a recycled row does not show its previous picture.
            holder.picView.setVisibility(View.VISIBLE);
            FrescoUtils.loadImage(holder.picView, item.sPicUrl);
        } else {
            holder.picView.setVisibility(View.GONE);
        }
        //头像和名称点击打开用户主页
        View.OnClickListener onclickListeren = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.openUserProfile(context, item.lUid, "消息列表");
            }
        };
        // iPostTime is in seconds and is converted to milliseconds in long arithmetic before
        // formatting.
        holder.postTime.setText(TimeUtils2.formatRelativeTime(item.iPostTime * 1000L));
        holder.icon.setOnClickListener(onclickListeren);
        holder.nickname.setOnClickListener(onclickListeren);
    }
}
