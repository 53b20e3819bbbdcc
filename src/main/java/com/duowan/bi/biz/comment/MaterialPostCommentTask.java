/*
 * Posts a comment tied to a material id after the inherited resource upload has succeeded,
 * replacing the base class's send step with a material-specific request. It keeps the base flow.
 * Empty text with no valid media fails with code -3 before any request is made. A response with a
 * result code of zero or more and a comment body ends in finish(true, 1, ...) plus a CommentEvent
 * on the bus, and any other response fails with -3. Analytics label the tab as material and count
 * image, video or text comments.
 */
package com.duowan.bi.biz.comment;

import android.text.TextUtils;

import com.bytedance.bdtracker.MaterialPostRequest;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.ebevent.CommentEvent;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.PostCommentExRsp;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;

public class MaterialPostCommentTask extends PostCommentTask {
	private long materialId;

	public MaterialPostCommentTask(String content, ArrayList<CommentItem> commentItems, long contentId, long userId, long ownerId, long extraId, long materialId, PostCallback callback) {
		// Passes -1 as listType and goes through the constructor that fixes sourceType at 0;
		// materialId is sent only by this subclass's request.
		super(-1, content, commentItems, contentId, userId, ownerId, extraId, callback);
		this.materialId = materialId;
	}

	@Override
	protected void postContent(final Hashtable<String, ContentItem> mediaItems, final Hashtable<String, CommentItem> commentItems) {
		final ArrayList<ContentItem> contentItems = collectValidItems(mediaItems);
		if (TextUtils.isEmpty(content) && contentItems.size() == 0) {// 没有评论内容
			finish(false, -3, "动态发布失败", mediaItems, commentItems);
		} else {
			MaterialPostRequest.postComment(content, contentItems, contentId, userId, ownerId, extraId, materialId, new ResultCallback() {
				@Override
				public void onResult(WupResponse response) {
					int code = response.getResultCode(MaterialPostRequest.class);
					final PostCommentExRsp postCommentRsp = response.getResult(MaterialPostRequest.class);
					// As in the base class, success here requires tComment to be non-null.
					// tComment is then used directly, both for the event and for vItem.
					if (code > -1 && postCommentRsp != null && postCommentRsp.tComment != null) {
						EventReporter.reportEventDefault("MomentCommentFromTab", "ListType=素材");

						finish(true, 1, "", mediaItems, commentItems);
						EventBus.getDefault().post(new CommentEvent(postCommentRsp.tComment));// 发送通知
						boolean isImgCounted = false;
						boolean isVideoCounted = false;
						// The image and video flags are independent, so a comment with one image
						// and one video sends two MomentCommentType events.
						if (postCommentRsp.tComment.vItem != null && postCommentRsp.tComment.vItem.size() > 0) {

							for (ContentItem item : postCommentRsp.tComment.vItem) {
								// Any non-null tVideo counts as video here, even with an empty
								// URL, whereas the base class treats that case as an image.
								if (item.tVideo == null) {
									isImgCounted = true;
								} else {
									isVideoCounted = true;
								}
							}
							if (isImgCounted) {
								EventReporter.reportEventDefault("MomentCommentType", "图片");
							}
							if (isVideoCounted) {
								EventReporter.reportEventDefault("MomentCommentType", "视频");
							}
						} else {
							//那就是文本评论了
							EventReporter.reportEventDefault("MomentCommentType", "文字");
						}

					} else {
						String tip = "评论发布失败～";
						if (postCommentRsp != null && !TextUtils.isEmpty(postCommentRsp.sMsg)) {
							tip = postCommentRsp.sMsg;
						}
						finish(false, -3, tip, mediaItems, commentItems);
					}
				}
			});
		}
	}
}
