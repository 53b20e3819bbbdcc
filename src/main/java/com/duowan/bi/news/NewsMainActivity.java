/*
 * Hosts a NewsMainFragment in R.id.news_fragment_fl and passes it the news list, position and
 * next-begin id found in the intent extras. start() launches it with no extras, so the fragment
 * gets no arguments and loads its own first page.
 */
package com.duowan.bi.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.NewsListItem;
import com.video.yplayer.YVideoPlayer;

import java.util.ArrayList;

public class NewsMainActivity extends BaseActivity {

    @Override
    public int getPageId() {
        return 3;
    }

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, NewsMainActivity.class));
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The list extra is cast unchecked, so it must be an ArrayList of NewsListItem or be
        // absent. Without it, nextBeginId defaults to 1 but is then unused.
        if (intent != null) {
            ArrayList<NewsListItem> newsList = (ArrayList<NewsListItem>) intent.getSerializableExtra("ext_news_list");
            int pos = intent.getIntExtra("ext_position", 0);
            long nextBeginId = intent.getLongExtra("ext_next_begin_id", 1);
            addNewsFragment(newsList, pos, nextBeginId);
        } else {
            addDefaultNewsFragment();
        }
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.news_main_activity);
        return true;
    }

    @Override
    public void onBackPressed() {
        //视频全屏退出全屏模式
        if (YVideoPlayer.backFromFullScreen(this))
            return;
        super.onBackPressed();
    }

    private void addDefaultNewsFragment() {
        // The 0 position and 0 id are never stored, because a null list means no arguments are
        // attached.
        addNewsFragment(null, 0, 0);
    }

    /**
     * 新闻主界面
     */
    private void addNewsFragment(ArrayList<NewsListItem> newsList, int pos, long nextBeginId) {
        NewsMainFragment fragment = new NewsMainFragment();
        // A null or empty list leaves the fragment without arguments, which makes it add the
        // banner header and request news itself.
        if (newsList != null && newsList.size() > 0) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("ext_news_list", newsList);
            arguments.putInt("ext_position", pos);
            arguments.putLong("ext_next_begin_id", nextBeginId);
            fragment.setArguments(arguments);
        }
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved, at the cost of the transaction being lost if that state is restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.news_fragment_fl, fragment, "NewsMainFragment")
                .commitAllowingStateLoss();
    }
}
