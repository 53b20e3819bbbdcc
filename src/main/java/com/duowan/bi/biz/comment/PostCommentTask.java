/*
 * Drives the send step of a comment. After the inherited upload reports its outcome through
 * onComplete, the task either fails with code -2 or posts the text and valid media items to the
 * server. Every branch shown ends in a single finish call, which forwards success, an error code,
 * a message and both item tables to the optional PostCallback. Progress from the base class
 * reaches the same callback as stage updates stamped with startTime. A successful post also
 * broadcasts a CommentEvent and sends analytics on the comment type.
 */
package com.duowan.bi.biz.comment;

import android.text.TextUtils;

import com.bytedance.bdtracker.CommentPostRequest;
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

public class PostCommentTask extends ResourceUploadThread {
	private PostCallback callback;

	protected String content;
	protected int listType;
	protected long contentId, userId, ownerId, extraId;
	protected int sourceType;

	/**
	 * Convenience form that fixes sourceType at 0.
	 */
	public PostCommentTask(int listType, String content, ArrayList<CommentItem> commentItems, long contentId, long userId, long ownerId, long extraId, PostCallback callback) {
		this(listType, content, commentItems, contentId, userId, ownerId, extraId, 0, callback);
	}

	public PostCommentTask(int listType, String content, ArrayList<CommentItem> commentItems, long contentId, long userId, long ownerId, long extraId, int sourceType, PostCallback callback) {
		super(commentItems);
		this.content = content;
		this.listType = listType;
		this.contentId = contentId;
		this.userId = userId;
		this.ownerId = ownerId;
		this.extraId = extraId;
		this.callback = callback;
		this.sourceType = sourceType;
	}

	/**
	 * 进度
	 *
	 * @param stage   类型
	 * @param percent 百分比
	 */
	private void notifyStage(String stage, int percent) {
		if (callback != null) {
			callback.onStage(startTime, stage, percent);
		}
	}

	/**
	 * On success the callback first hears onUploaded, then the comment is posted; on failure
	 * nothing is sent and the task finishes with code -2.
	 */
	@Override
	protected void onComplete(boolean succ, Hashtable<String, ContentItem> mediaItems, Hashtable<String, CommentItem> commentItems) {
		if (succ) {
			if (callback != null) {
				callback.onUploaded(startTime, succ);
			}
			postContent(mediaItems, commentItems);
		} else {
			finish(false, -2, "资源上传失败", mediaItems, commentItems);
		}
	}

	/**
	 * Overridable send step; a subclass that replaces it must call finish itself on every path,
	 * since that is the only way onFinish is reached.
	 */
	protected void postContent(final Hashtable<String, ContentItem> mediaItems, final Hashtable<String, CommentItem> commentItems) {
		final ArrayList<ContentItem> contentItems = collectValidItems(mediaItems);
		if (TextUtils.isEmpty(content) && contentItems.size() == 0) { // 没有评论内容
			finish(false, -3, "动态发布失败", mediaItems, commentItems);
		} else {
			CommentPostRequest.post(content, contentItems, contentId, userId, ownerId, extraId,
					sourceType, new ResultCallback() {
						@Override
						public void onResult(WupResponse response) {
							int code = response.getResultCode(CommentPostRequest.class);
							final PostCommentExRsp postCommentRsp = response.getResult(CommentPostRequest.class);
							// Success needs a non-negative result code, a response and a comment
							// body; a code of 0 passes, -1 does not.
							if (code > -1 && postCommentRsp != null && postCommentRsp.tComment != null) {
								// onFinish is invoked before the CommentEvent is posted and before
								// any analytics are sent.
								finish(true, 1, "", mediaItems, commentItems);
								EventBus.getDefault().post(new CommentEvent(postCommentRsp.tComment));// 发送通知
								EventReporter.reportEventDefault("MomentCommentFromTab", "ListType=" + listType);

								boolean isImgCounted = false;
								boolean isVideoCounted = false;
								if (postCommentRsp.tComment.vItem != null && postCommentRsp.tComment.vItem.size() > 0) {

									for (ContentItem item : postCommentRsp.tComment.vItem) {
										// An item counts as an image when it has no video or its
										// video URL is empty.
										if (item.tVideo == null || TextUtils.isEmpty(item.tVideo.sVideoUrl)) {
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
									// CommentWithPicEvent fires once per comment that has any
									// media, labelled by listType: 10 and -2 get their own labels,
									// and every other value gets the third.
									if (isImgCounted || isVideoCounted) {
										{
											// 只要带了图片或视频上报即可
											if (listType == 10) {
												EventReporter.reportEventDefault("CommentWithPicEvent", "表情包");
											} else if (listType == -2) {
												EventReporter.reportEventDefault("CommentWithPicEvent", "其他");
											} else {
												EventReporter.reportEventDefault("CommentWithPicEvent", "社区");
											}
										}
									}

								} else {
									//那就是文本评论了
									EventReporter.reportEventDefault("MomentCommentType", "文字");
								}

							} else {
								// A non-empty server message replaces the default tip passed to
								// onFinish.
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

	/**
	 * Single exit to the callback; passing this lets one PostCallback serve several tasks. A null
	 * callback turns every notification into a no-op.
	 */
	protected void finish(final boolean succ, final int errcode, final String errmsg, final Hashtable<String, ContentItem> mediaItems, final Hashtable<String, CommentItem> commentItems) {
		if (callback != null) {
			callback.onFinish(succ, this, errcode, errmsg, mediaItems, commentItems);
		}
	}

	@Override
	protected void onProgress3(String stage, int percent) {
		notifyStage(stage, percent);
	}

	/**
	 * Receives upload completion, staged progress and the final outcome; errcode is 1 on success,
	 * -2 when the upload failed and -3 when posting failed or there was nothing to post.
	 */
	public interface PostCallback {

		void onUploaded(long startTime, boolean succ);

		void onStage(long startTime, String stage, int percent);

		void onFinish(boolean succ, PostCommentTask task, int errcode, String errmsg, Hashtable<String, ContentItem> mediaItems, Hashtable<String, CommentItem> commentItems);
	}

}
