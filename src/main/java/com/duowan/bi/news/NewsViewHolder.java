/*
 * Binds one NewsListItem to a feed row: a title with an optional album badge, the body text, share
 * and comment counters, a FavorView for likes, and up to two hot comments. bind stores the item
 * and fills every view, ending in renderComments. renderComments shows the first comment at once
 * and posts a deferred check that decides from the measured line count whether the second comment
 * fits. Click handlers, comment spans and the refresh methods all read the stored newsItem, so
 * they act on the item bound most recently. The refresh methods redraw only when the given news id
 * matches that item.
 */
package com.duowan.bi.news;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.entity.NewsListItem;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.news.view.FavorView;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.wup.ZB.Comment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as the click listener for the row's views and as the FavorView callback, so each instance
 * is tied to the one inflated row passed to its constructor.
 */
public class NewsViewHolder implements View.OnClickListener, FavorView.FavorCallback {
	/**
	 * Item bound most recently; it is null until bind runs, or when bind was given null, so the
	 * handlers below check it before use.
	 */
	protected NewsListItem newsItem;
	protected Context context;

	// 标题
	protected LinearLayout titleLayout;
	protected TextView titleText;
	/**
	 * Sized in bind to match the album prefix of the title, and clickable to open that album.
	 */
	protected View albumBackground;
	// 新闻内容
	protected TextView contentText;
	// 分享、评论和点赞
	protected TextView shareText;
	protected TextView commentText;
	protected FavorView favorView;

	// 热点评论
	protected LinearLayout commentContainer;
	protected LinearLayout commentLayout0;
	protected SimpleDraweeView commentAvatar0;
	protected TextView commentText0;
	protected SimpleDraweeView commentImage0;
	protected LinearLayout commentLayout1;
	protected SimpleDraweeView commentAvatar1;
	protected TextView commentText1;

	/**
	 * Optional; when set, it is told about a share tap before the share sheet opens.
	 */
	protected ShareCallback shareCallback;


	/**
	 * These span instances are created once per holder and attached again to a new SpannableString
	 * on every bind.
	 */
	private ForegroundColorSpan whiteSpan = new ForegroundColorSpan(0xFFFFFFFF);
	private ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(0xFF262626);
	private ForegroundColorSpan authorColorSpan = new ForegroundColorSpan(0xFF262626);
	private ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(0xFF999999);
	
	
	/**
	 * Finds every child view by id once and wires listeners, so the row layout must contain all
	 * these ids or the setter calls below fail on null.
	 */
	NewsViewHolder(Context context, View rootView) {
		this.context = context;
		ImageView removeNewsView = (ImageView) rootView.findViewById(R.id.remove_news_iv);

		titleLayout = (LinearLayout) rootView.findViewById(R.id.news_title_ll);
		titleText = (TextView) rootView.findViewById(R.id.news_title_tv);
		albumBackground = rootView.findViewById(R.id.news_album_bg_view);
		contentText = (TextView) rootView.findViewById(R.id.news_content_tv);
		shareText = (TextView) rootView.findViewById(R.id.share_news_tv);
		commentText = (TextView) rootView.findViewById(R.id.comment_news_tv);
		favorView = (FavorView) rootView.findViewById(R.id.favor_news_tv);

		commentContainer = (LinearLayout) rootView.findViewById(R.id.news_comment_ll);
		commentLayout0 = (LinearLayout) rootView.findViewById(R.id.news_comment_layout0);
		commentAvatar0 = (SimpleDraweeView) rootView.findViewById(R.id.news_comment_user_sdv0);
		commentText0 = (TextView) rootView.findViewById(R.id.news_comment_text_tv0);
        // The custom touch listener finds the span under the finger and consumes the touch, so a
        // tap on span text runs that span instead of the enclosing layout's click.
        commentText0.setMovementMethod(LinkMovementMethod.getInstance());
        commentText0.setOnTouchListener(new LinkTouchListener());
		commentImage0 = (SimpleDraweeView) rootView.findViewById(R.id.news_comment_sdv0);
		commentLayout1 = (LinearLayout) rootView.findViewById(R.id.news_comment_layout1);
		commentAvatar1 = (SimpleDraweeView) rootView.findViewById(R.id.news_comment_user_sdv1);
		commentText1 = (TextView) rootView.findViewById(R.id.news_comment_text_tv1);
        commentText1.setMovementMethod(LinkMovementMethod.getInstance());
        commentText1.setOnTouchListener(new LinkTouchListener());
		SimpleDraweeView commentImage1 = (SimpleDraweeView) rootView.findViewById(R.id.news_comment_sdv1);

		// Registering this holder on each view sends every tap to onClick, which tells the views
		// apart by id.
		shareText.setOnClickListener(this);
		albumBackground.setOnClickListener(this);
		commentText.setOnClickListener(this);
		commentLayout0.setOnClickListener(this);
		commentAvatar0.setOnClickListener(this);
		commentImage0.setOnClickListener(this);
		commentLayout1.setOnClickListener(this);
		commentAvatar1.setOnClickListener(this);
	}

	public interface ShareCallback {
		/**
		 * getTime carries the item's mGetTimeI unchanged.
		 */
		void onShareClick(View shareView, long newsId, int getTime);
	}

	/**
	 * Bumps the cached share count only if this row still shows the shared news; the id check
	 * keeps a share of another item from changing this row.
	 */
	public void onNewsShared(long newsId) {
		if (newsItem != null && newsItem.mNewsId == newsId) {
			newsItem.mShareI++;
			shareText.setText(String.valueOf(newsItem.mShareI));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.news_album_bg_view: {
			NewsAlbumActivity.start(context, newsItem.mAlbum);
		}
		break;
		case R.id.share_news_tv: {
			if (newsItem != null) {
				if (shareCallback != null) {
					// The callback is notified before the share sheet is built, and the sheet
					// still opens when no callback is set.
					shareCallback.onShareClick(v, newsItem.mNewsId, newsItem.mGetTimeI);
				}
				Activity activity = AppUtils.getActivity(context);
				String targetUrl = "http://share.example/app/index.php?r=binews/news&id=" + newsItem.mNewsId;
				ShareUtils.shareWeb(activity, targetUrl, newsItem.mTitle, newsItem.mContent, null, ShareEntity.SHARE_FROM_NEWS);
			}
		}
		break;
		case R.id.comment_news_tv: {
            if (newsItem != null) {
                MobclickAgent.onEvent(context, "newscommentclick");
                // The last argument is true only when the news has no comments yet.
                NavigationUtils.openNewsComment(context, newsItem.mNewsId, newsItem.mCommentI == 0);
            }
        }
		break;
        case R.id.news_comment_layout0:
        case R.id.news_comment_layout1: {
            if (newsItem != null) {
                MobclickAgent.onEvent(context, "newscommentlayoutclick");
                NavigationUtils.openNewsComment(context, newsItem.mNewsId, newsItem.mCommentI == 0);
            }
        }
		break;
		// Opens the first comment's pictures, starting at index 0; taps do nothing when that
		// comment has no pictures.
		case R.id.news_comment_sdv0:
            if (newsItem != null && newsItem.mComments != null && newsItem.mComments.size() > 0) {
                Comment comment = newsItem.mComments.get(0);
                if (comment != null) {
                    ArrayList<String> vPic = comment.vPic;
                    if (vPic != null && vPic.size() > 0) {
                        MobclickAgent.onEvent(context, "newscommentlayoutclick");
                        NavigationUtils.openImageList(context, vPic, 0, 0);
                    }
                }
            }
		break;
		case R.id.news_comment_user_sdv0: {
			if (newsItem != null && newsItem.mComments != null && newsItem.mComments.size() > 0) {
				MobclickAgent.onEvent(context, "newscommentlayoutclick");
				NavigationUtils.openUserProfile(context, newsItem.mComments.get(0).lUid, "Other");
			}
		}
		break;
		case R.id.news_comment_user_sdv1: {
			if (newsItem != null && newsItem.mComments != null && newsItem.mComments.size() > 0) {
				MobclickAgent.onEvent(context, "newscommentlayoutclick");
				NavigationUtils.openUserProfile(context, newsItem.mComments.get(1).lUid, "Other");
			}
		}
		}
	}

	/**
	 * newsItem is assigned before the null check, so after bind(null) every handler sees null and
	 * does nothing.
	 */
	protected void bind(NewsListItem newsItem, int position) {
		this.newsItem = newsItem;
		if (newsItem == null) {
			return;
		}

		// 标题
		if (TextUtils.isEmpty(newsItem.mTitle) && TextUtils.isEmpty(newsItem.mAlbum)) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			String newAlbum = newsItem.mAlbum;
			String newTitle = newsItem.mTitle == null ? "" : newsItem.mTitle;
			if (TextUtils.isEmpty(newAlbum)) {
				albumBackground.setVisibility(View.GONE);
				titleText.setText(newTitle);
			} else {
				// Example: album "AB" and a text size of 30px give prefix "  AB   " of length 7
				// and a badge width of 30 * (2 + 0.7) = 81px, treating each album character as
				// about one text size wide.
				int textLen = newAlbum.length();
				String prefix = "  " + newAlbum + "   ";
				String fullTitle = prefix + newTitle;
				float textSiz = titleText.getTextSize();
				ViewGroup.LayoutParams params = albumBackground.getLayoutParams();
				params.width = (int) (textSiz * (textLen + 0.7));
				albumBackground.setLayoutParams(params);
				albumBackground.setVisibility(View.VISIBLE);

				SpannableString spanString = new SpannableString(fullTitle);
				// Both spans cover indices 0 to prefix.length() - 1, that is the leading spaces,
				// the album and two of the three trailing spaces, leaving the last space at normal
				// style before the title.
				spanString.setSpan(
						whiteSpan,
						0, prefix.length() - 1,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				// The prefix is drawn 3px smaller than the title text.
				spanString.setSpan(
						new AbsoluteSizeSpan((int) (titleText.getTextSize() - 3)),
						0, prefix.length() - 1,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				titleText.setText(spanString);
			}
		}

		// 内容
		if (TextUtils.isEmpty(newsItem.mContent)) {
			contentText.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(newsItem.mContent);
		}


		// A zero count shows the fixed label instead of "0"; the comment counter below follows the
		// same rule.
		if (newsItem.mShareI == 0) {
			shareText.setText("分享");
		}  else {
			shareText.setText(newsItem.mShareI + "");
		}

		if (newsItem.mCommentI == 0) {
			commentText.setText("评论");
		} else {
			commentText.setText(newsItem.mCommentI + "");
		}

		// FavorView gets the like state and this holder as callback, and onFavorChanged writes its
		// changes back into the item.
		favorView.setFavorState(newsItem.mNewsId, newsItem.mFavorI, newsItem.mGetTimeI, newsItem.mFavored);
		favorView.setFavorCallback(this);

		renderComments();
	}

	/**
	 * The first comment is shown whenever the list is non-empty. The second comment is decided
	 * later, because it depends on how many lines the first one takes once laid out.
	 */
	private void renderComments() {
		if (newsItem == null || newsItem.mComments == null || newsItem.mComments.isEmpty()) {
			commentContainer.setVisibility(View.GONE);
		} else {
			commentContainer.setVisibility(View.VISIBLE);
			commentLayout0.setVisibility(View.VISIBLE);

			Comment comment = newsItem.mComments.get(0);
			// A null tUserInfo clears the avatar rather than keeping the previous row's image.
			commentAvatar0.setImageURI(comment.tUserInfo != null ? Uri.parse(comment.tUserInfo.sIcon) : null);
			setCommentText(this.commentText0, 0, comment);

			ArrayList<String> vPic = comment.vPic;
			boolean hasImage = vPic != null && !vPic.isEmpty();
			if (hasImage) {
				FrescoUtils.loadImage(commentImage0, comment.vPic.get(0));
				commentImage0.setVisibility(View.VISIBLE);
				// With an image the first comment is limited to 3 lines, otherwise 4, so the
				// comment block never takes more than 4 text lines.
				commentText0.setMaxLines(3);
			} else {
			    commentImage0.setVisibility(View.GONE);
				commentText0.setMaxLines(4);
			}

			if (newsItem.mComments.size() > 1) {
                // Posting waits until commentText0 has been laid out with its new text, so
                // getLineCount gives the wrapped count. The runnable checks newsItem again because
                // the holder may be rebound before it runs.
                commentText0.post(new Runnable() {
                    @Override
                    public void run() {
                        if (newsItem == null || newsItem.mComments == null || newsItem.mComments.size() <= 1) {
                            return;
                        }
                        Comment commentData = newsItem.mComments.get(1);
                        // 最多只显示4行，超过了或第二条带图片时不展示第二条
                        int lines = commentText0.getLineCount();
                        // Example: the first comment wraps to 2 lines and the second has no
                        // pictures, so the second is shown with at most 4 - 2 = 2 lines. A first
                        // comment of 4 lines, or a second comment with pictures, hides it.
                        if (lines < 4 && (commentData.vPic == null || commentData.vPic.isEmpty())) {
                            commentLayout1.setVisibility(View.VISIBLE);
                        } else {
                            commentLayout1.setVisibility(View.GONE);
                            return;
                        }

                        commentAvatar1.setImageURI(commentData.tUserInfo != null ? Uri.parse(commentData.tUserInfo.sIcon) : null);
                        commentText1.setMaxLines(4 - lines);
                        // setCommentText sets the same tag again; the spans read it to look up
                        // comment index 1.
                        commentText1.setTag(1);
                        setCommentText(commentText1, 1, commentData);
                    }
                });
            }

			// This runs at once, before the posted check, which may later make commentLayout1
			// visible again from the measured line count.
			if (hasImage || newsItem.mComments.size() <= 1) {
				commentLayout1.setVisibility(View.GONE);
			}
		}

	}

    /**
     * 设置评论文字，支持部分文字高亮
     */
    private void setCommentText(TextView commentTextView, int position, Comment comment) {
        // Builds either "nick：content" or "nick, reply separator, target：content" and records the
        // boundaries used for spans. Example without reply: nick "Ann" gives "Ann：…" with nameLen
        // 4. Example with reply to "Bob": nickEnd 3, replyStart 7 after the four-character
        // separator, and replyEnd 11 after "Bob：". The separator itself gets no span.
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(comment.tUserInfo != null ? comment.tUserInfo.sNickname : "");
        int nameLen = -1;
        int replyStart = -1, nickEnd = -1, replyEnd = -1;
        // An lComId above zero marks a real reply target; the same test is repeated below so the
        // span layout matches the text that was built.
        if (comment.tReply != null && comment.tReply.lComId > 0) {
            nickEnd = nameBuilder.length();
            nameBuilder.append(" 回复 ");
            replyStart = nameBuilder.length();
            nameBuilder.append(comment.tReply.sNickname);
            nameBuilder.append("：");
            replyEnd = nameBuilder.length();
        } else {
            nameBuilder.append("：");
            nameLen = nameBuilder.length();
        }
        nameBuilder.append(comment.sContent);
        SpannableString spSequence = new SpannableString(nameBuilder.toString());
        if (comment.tReply == null || comment.tReply.lComId <= 0) {
            // Without a reply, the name and colon open the author's profile, and the rest opens
            // the comment page in gray.
            spSequence.setSpan(replyUserClickSpan, 0, nameLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spSequence.setSpan(newsClickSpan, nameLen, spSequence.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spSequence.setSpan(linkColorSpan, 0, nameLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spSequence.setSpan(grayColorSpan, nameLen, spSequence.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            // With a reply, the author's name, the target's name and the content each get their
            // own click and color span.
            spSequence.setSpan(replyUserClickSpan, 0, nickEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spSequence.setSpan(replyTargetClickSpan, replyStart, replyEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spSequence.setSpan(newsClickSpan, replyEnd, spSequence.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spSequence.setSpan(linkColorSpan, 0, nickEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spSequence.setSpan(authorColorSpan, replyStart, replyEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spSequence.setSpan(grayColorSpan, replyEnd, spSequence.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The tag holds the comment index that the click spans use to find their Comment in
        // newsItem.mComments.
        commentTextView.setTag(position);
        commentTextView.setText(spSequence);
    }

    /**
     * Mirrors a like change from FavorView into the item, moving the count by one toward the new
     * state, so a later bind shows the same numbers.
     */
    @Override
    public void onFavorChanged(long newsId, boolean changed, boolean favor) {
        //赞信息有变动，同步到数据
        newsItem.mFavorI = favor ? newsItem.mFavorI + 1 : newsItem.mFavorI - 1;
        newsItem.mFavorI = newsItem.mFavorI;
        newsItem.mFavored = favor;
        newsItem.mNewsId = newsId;
    }

    public void setShareCallback(ShareCallback shareCallback) {
		this.shareCallback = shareCallback;
	}

	/**
	 * Redraws the comment block from the item's own mComments when this row still shows the given
	 * news.
	 */
	public void refreshComments(long newsId) {
	    if (newsItem != null && newsItem.mNewsId == newsId) {
	        renderComments();
        }
    }

    /**
     * Redraws from newsItem.mComments, not from vComments, so the item must already hold the new
     * list when this is called.
     */
    public void onCommentsUpdated(long newsId, ArrayList<Comment> vComments) {
        if (newsItem != null && newsItem.mNewsId == newsId) {
            renderComments();
        }
    }


    /**
     * Opens the profile of the comment author at the index stored in the TextView's tag; the index
     * is bounds-checked against the current list.
     */
    private ClickableSpan replyUserClickSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  // 设置没有下划线
        }

        @Override
        public void onClick(View widget) {
            MobclickAgent.onEvent(context, "newscommentlayoutclick");
            Object id = widget.getTag();
            if (id != null && (id instanceof Integer)) {
                int position = (int)id;
                if (newsItem != null && newsItem.mComments != null && newsItem.mComments.size() > position) {
                    Comment comment = newsItem.mComments.get(position);
                    NavigationUtils.openUserProfile(context, comment.lUid, "Other");
                }
            }
        }
    };

    /**
     * Same lookup as the author span, but opens the profile of the user the comment replies to.
     */
    private ClickableSpan replyTargetClickSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  // 设置没有下划线
        }

        @Override
        public void onClick(View widget) {
            MobclickAgent.onEvent(context, "newscommentlayoutclick");
            Object id = widget.getTag();
            if (id != null && (id instanceof Integer)) {
                int position = (int)id;
                if (newsItem != null && newsItem.mComments != null && newsItem.mComments.size() > position) {
                    Comment comment = newsItem.mComments.get(position);
                    NavigationUtils.openUserProfile(context, comment.tReply.lUid, "Other");
                }
            }
        }
    };

    /**
     * Tapping the comment body opens the news comment page, whichever comment was tapped.
     */
    private ClickableSpan newsClickSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  // 设置没有下划线
        }

        @Override
        public void onClick(View widget) {
            MobclickAgent.onEvent(context, "newscommentlayoutclick");
            if (newsItem != null) {
                NavigationUtils.openNewsComment(context, newsItem.mNewsId, newsItem.mCommentI == 0);
            }
        }
    };

    /**
     * 根据触摸位置找到 ClickableSpan 并自行分发点击
     */
    static private class LinkTouchListener implements View.OnTouchListener {

        /**
         * Converts the touch point into text coordinates by removing padding and adding scroll,
         * maps it to a line and a character offset through the Layout, and returns the
         * ClickableSpan found there.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView textView = (TextView)v;
            CharSequence text = textView.getText();
            if (text instanceof Spanned) {
                Spanned spannable = (Spanned)text;
                int action = event.getAction();
                // Consuming DOWN over a span keeps the gesture with this listener so that the
                // matching UP arrives; the click itself fires only on UP.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= textView.getTotalPaddingLeft();
                    y -= textView.getTotalPaddingTop();

                    x += textView.getScrollX();
                    y += textView.getScrollY();

                    Layout layout = textView.getLayout();
                    // The Layout is null until the TextView has been measured, so early touches
                    // fall through.
                    if (layout == null) {
                        return false;
                    }
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    // getSpans at a single offset returns the spans covering that character, and
                    // the first one is used; a tap past a line's end maps to the nearest offset on
                    // that line.
                    ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(textView);
                        }
                        return true;
                    }
                }
            }
            // Returning false lets touches that miss every span reach the view's own handling.
            return false;
        }
    }
}
