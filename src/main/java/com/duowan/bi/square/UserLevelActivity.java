/*
 * Shows a user's level page, given the user id passed in the intent. initView binds the views and,
 * after the first global layout, stores the widths of the progress bar and the score text.
 * initData picks the title by comparing that id with the logged-in uid, then sends a network-only
 * level request. The response callback maps the score onto the bar in pixels, places the score
 * text and indicator over that point, and rebuilds the daily-task list. Some failures show a retry
 * layout, and its button sends the same request again.
 */
package com.duowan.bi.square;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.bdtracker.UserLevelTask;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserLevelRsp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;

public class UserLevelActivity extends BaseActivity {
    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public void initData() {
        super.initData();
        // May be null; then the title uses the other-user text and no request is sent.
        userId = (UserId) getIntent().getSerializableExtra("ext_user_id");
        if (userId != null && UserModel.getUid() == userId.lUid) {
            setTitleText("我的等级");
        } else {
            setTitleText("TA的等级");
        }
        shouldReturnToMain();
    }

    /**
     * Shows the loading indicator and requests level data for userId with CachePolicy.ONLY_NET. If
     * userId is null, only the loading indicator is shown.
     */
    private void shouldReturnToMain() {
        showLoading();
        if (userId != null) {
            final UserLevelTask task = new UserLevelTask(userId);
            requestWupWithPolicy(new ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    failedRefreshLayout.setVisibility(View.GONE);
                    dismissLoading();
                    // Views are not touched once the activity is destroyed, though loading and the
                    // retry layout were already hidden above.
                    if (isDestroyed()) {
                        return;
                    }
                    DataFrom from = response.getFrom();
                    int ret = response.getResultCode(UserLevelTask.class);
                    UserLevelRsp result = response.getResult(UserLevelTask.class);
                    // Success needs a non-negative result code, a result and at least one daily
                    // item; anything else goes to the error branch.
                    if (ret > -1 && result != null && result.vItem != null && result.vItem.size() > 0) {
                        levelNameImage.setImageURI(Uri.parse(result.sTitleUrl));
                        // progressBarWidth is a double, so this division is not truncated.
                        // Example: bar 600 px, current title at 100 points, next at 300, gives 3
                        // px per point; with 150 points the offset is 3 × 50 = 150 px. Both widths
                        // stay 0 until the layout listener in initView has run.
                        pixelsPerPoint = progressBarWidth / (result.iNextTitleValue - result.iTitleValue);
                        progressOffset = pixelsPerPoint * (result.iExpValue - result.iTitleValue);
                        // The max is the bar width in pixels, so the progress value is the pixel
                        // offset itself.
                        progressBar.setMax((int) progressBarWidth);
                        progressBar.setProgress((int) progressOffset);

                        // 积分文本以当前进度位置为中心
                        LinearLayout.LayoutParams expValueParams = (LinearLayout.LayoutParams) expValueView.getLayoutParams();
                        // Adds 24dp to the offset, then subtracts half of an estimated text width:
                        // the score view's width from the first layout times the digit count.
                        // Example: width 20 px and score 150 (3 digits) subtract 30 px.
                        expValueParams.leftMargin = DensityUtils.dip2px(UserLevelActivity.this, 24d) + (int)progressOffset - (int) (expValueWidth * countDigits(result.iExpValue)) / 2;
                        expValueView.setLayoutParams(expValueParams);

                        LinearLayout.LayoutParams expIndicationParams = (LinearLayout.LayoutParams) expIndicationView.getLayoutParams();
                        // The indicator gets a 21dp base plus the same pixel offset, with no
                        // centering.
                        expIndicationParams.leftMargin = DensityUtils.dip2px(UserLevelActivity.this, 21d) + (int)progressOffset;
                        expIndicationView.setLayoutParams(expIndicationParams);

                        expValueView.setText(String.valueOf(result.iExpValue));
                        // Shows the points still needed, next threshold minus the current score.
                        startLevelName.setText("还有" + String.valueOf(result.iNextTitleValue - result.iExpValue) + "积分升级至");
                        endLevelName.setText(result.sNextTitle);

                        View itemTitle = View.inflate(UserLevelActivity.this, R.layout.user_level_title_item, null);
                        ((TextView)itemTitle.findViewById(R.id.tv_level_title_item)).setText("每日积分");
                        // Clearing first keeps a retry or a repeated response from adding the rows
                        // twice; the "每日积分" header goes in before the items.
                        levelRootLayout.removeAllViews();
                        levelRootLayout.addView(itemTitle);
                        for (int i = 0; i < result.vItem.size(); i++) {

                            // Null entries in vItem are skipped without a row.
                            if (result.vItem.get(i) != null) {
                                View item = View.inflate(UserLevelActivity.this, R.layout.user_level_item, null);
                                TextView itemDescription = item.findViewById(R.id.tv_item_description_text);
                                TextView itemScore = item.findViewById(R.id.tv_item_score);
                                ImageView itemDone = item.findViewById(R.id.iv_item_done_view);
                                itemDescription.setText(result.vItem.get(i).sDesc);
                                itemScore.setText("+" + String.valueOf(result.vItem.get(i).iExpValue));
                                // Undone items keep the layout's text colors; done items get
                                // darker text and the done icon.
                                if (!result.vItem.get(i).bDone) {
                                    itemDone.setImageResource(R.drawable.icon_get_score_undone);
                                } else {
                                    itemDescription.setTextColor(0xff262626);
                                    itemScore.setTextColor(0xff262626);
                                    itemDone.setImageResource(R.drawable.icon_get_score_done);
                                }
                                // The sub-description view is shown and filled only when the text
                                // is non-empty.
                                if (!TextUtils.isEmpty(result.vItem.get(i).sSubDesc)) {
                                    TextView subItemDescription = item.findViewById(R.id.tv_item_sub_description_text);
                                    subItemDescription.setVisibility(View.VISIBLE);
                                    subItemDescription.setText(result.vItem.get(i).sSubDesc);
                                }
                                levelRootLayout.addView(item);
                            }

                        }

                        // A second header, with its image made visible, is appended after all item
                        // rows.
                        View itemTitle2 = View.inflate(UserLevelActivity.this, R.layout.user_level_title_item, null);
                        TextView titleItem2 = itemTitle2.findViewById(R.id.tv_level_title_item);
                        ImageView titleImg2 = itemTitle2.findViewById(R.id.iv_level_title_item_image);
                        titleImg2.setVisibility(View.VISIBLE);
                        titleItem2.setText("等级介绍");
                        levelRootLayout.addView(itemTitle2);

                    } else {
                        // The toast and retry layout appear only when no user is logged in, or
                        // when the data came from the network with a no-network code or no result.
                        // Other failures leave the page blank with loading dismissed.
                        if (!UserModel.isLoggedIn() || ((from == DataFrom.Net) && (ret == ErrorCode.ERR_NO_NETWORK || result == null))) {
                            ToastHelper.showNetworkError(R.string.net_null);
                            failedRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }, CachePolicy.ONLY_NET, task);
        }
    }

    /**
     * Pixels per score point; set on each successful response.
     */
    private double pixelsPerPoint;
    /**
     * Pixel distance of the current score from the start of the bar.
     */
    private double progressOffset;
    /**
     * Filled once by the global layout listener; 0 before it runs.
     */
    private double progressBarWidth;
    /**
     * The score view's width at first layout, used as a per-digit width when centering the score
     * text.
     */
    private double expValueWidth;
    /**
     * Counts decimal digits by dividing by 10 until zero, up to 5. Example: 0 gives 1, 150 gives
     * 3, 123456 gives 5. Java division truncates toward zero, so -42 gives 2.
     */
    private int countDigits(int exp) {
        int count = 0;
        for (int i = 0; i < 5; i++) {
            ++count;
            exp /= 10;
            if (exp == 0) {
                break;
            }
        }
        return count;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        refreshButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The retry button repeats the same request for the same userId.
                shouldReturnToMain();
            }
        });
    }
    private ScrollView rootScrollView;
    private LinearLayout levelRootLayout;
    private TextView startLevelName;
    private TextView endLevelName;
    private TextView expValueView;
    private ProgressBar progressBar;
    private TextView refreshButton;
    private View failedRefreshLayout;
    private SimpleDraweeView levelNameImage;
    private ImageView expIndicationView;
    @Override
    public boolean initView() {
        setContentView(R.layout.user_level_activity);
        rootScrollView = findViewById(R.id.sl_root_layout);
        rootScrollView.setVerticalFadingEdgeEnabled(false);
        levelRootLayout = findViewById(R.id.ll_level_root_layout);
        startLevelName = (TextView) findViewById(R.id.tv_start_level_name);
        endLevelName = (TextView) findViewById(R.id.tv_end_level_name);
        expValueView = (TextView) findViewById(R.id.tv_level_exp_value);
        progressBar = (ProgressBar) findViewById(R.id.pb_level_progressbar);
        failedRefreshLayout = findViewById(R.id.load_failed_refresh_layout);
        refreshButton = (TextView) failedRefreshLayout.findViewById(R.id.btn_refresh);
        levelNameImage = (SimpleDraweeView) findViewById(R.id.iv_level_name_image);
        expIndicationView = (ImageView) findViewById(R.id.iv_level_exp_indication);

        // The listener removes itself after the first call, so the widths are captured once, and
        // later size changes are not picked up.
        levelRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                progressBarWidth = progressBar.getWidth();
                expValueWidth = expValueView.getWidth();
                levelRootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return true;
    }

    /**
     * Set in initData from the "ext_user_id" extra.
     */
    private UserId userId;
}
