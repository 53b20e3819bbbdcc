/*
 * Shows a news page in a BiWebView with buttons to write a comment, share the page and open a
 * comments web page. initView binds the views, then initData reads url and title from the intent,
 * takes newsId from the url's query string and loads the url. The back key steps through web
 * history before finishing.
 */
package com.duowan.bi.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavo.commonutil.util.NumberParser;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.BiWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener{
	BiWebView webView;
	@Override
	public void initData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");

		// An empty or missing title falls back to "详情".
		if(TextUtils.isEmpty(title)) {
			title = "详情";
		}

		// newsId is the url's newsId query value; it is null when that parameter is absent.
		Map<String, ?> queryMap = UrlStringUtils.parseParams(url);
		newsId = (String) queryMap.get("newsId");

		setTitleText(title);

		webView.setupWebView();
		webView.loadUrl(url);
	}

	@Override
	public void bindListeners() {
		addCommentButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		commentTextView.setOnClickListener(this);
	}

	@Override
	public boolean initView() {
		setContentView(R.layout.news_detail_activity);
		webView = findViewById(R.id.wv_bi);
		commentTextView = findViewById(R.id.news_comment_text);
		addCommentButton = findViewById(R.id.news_add_comment);
		shareButton = findViewById(R.id.news_news_share);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.news_add_comment:
				// A missing or non-numeric newsId becomes 0.
				NavigationUtils.openNewsComment(this, NumberParser.parseLongOrDefault(newsId, 0L), true);
				break;
			case R.id.news_news_share:
				// The page title is read from the web view at click time.
				ShareUtils.shareWeb(
					this,
					url,
					webView.pageTitle,
					"Biu神器-" + webView.pageTitle,
					null,
					ShareEntity.SHARE_FROM_NEWS
				);
				MobclickAgent.onEvent(this, "newsshare");
				break;
			case R.id.news_comment_text:
				NavigationUtils.openUrl((Context) this, "http://comments.example/index.php?r=phone/index&domain=portal.example&action=interweb&path=same&url=/binews/" + newsId);
				MobclickAgent.onEvent(this, "commentopen", newsId);
				break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back steps through web history while possible and finishes otherwise; both cases consume
		// the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();// 返回上一页面
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public int getPageId() {
		return 3;
	}

	String title;
	String url;
	String newsId;
	TextView commentTextView;
	ImageView addCommentButton;
	ImageView shareButton;
}
