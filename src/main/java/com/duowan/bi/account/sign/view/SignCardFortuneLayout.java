/*
 * Shows a daily fortune sign-in card and can turn it into a shareable JPEG image. setData copies a
 * fortune response into progress bars, calendar cards and text views, while bindViews inflates the
 * layout, sets placeholder progress values and routes clicks to onClick. prepareShareImage renders
 * the card into an RGB_565 bitmap through drawShareContent, saves it to a cache file and gives
 * that file to the three share views. shareFile is the shared state that marks the image as built,
 * so later calls skip the work. Clicking the handle slides the share panel in or out, and setShow
 * switches whether the card's controls take clicks.
 */
package com.duowan.bi.account.sign.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.view.share.QQShareView;
import com.duowan.bi.common.view.share.WXMomentShareView;
import com.duowan.bi.common.view.share.WXShareView;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.entity.SignCardFortuneDataRsp;
import com.duowan.bi.me.SettingActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.BitmapUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.PermissionUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;

import java.io.File;

public class SignCardFortuneLayout extends SignCardLayout implements View.OnClickListener {
    private FortuneProgressBar careerProgressBar;
    private FortuneProgressBar loveProgressBar;
    private FortuneProgressBar wealthProgressBar;
    private FortuneProgressBar healthProgressBar;
    private CalendarCardView luckyNumCard;
    private CalendarCardView luckyDirCard;
    private CalendarCardView luckyColorCard;
    private SimpleDraweeView constellationIcon;
    /** 分享面板，展开/收起时做平移动画 */
    private View shareLayout;
    /** 分享按钮区域 */
    private View shareButtonLayout;
    /** 分享按钮区域的阴影 */
    private View shareShadow;
    /** 分享整个卡片区域 */
    private View shareCardLayout;
    private ImageView shareHandle;
    private QQShareView qqShareView;
    private WXShareView wxShareView;
    private WXMomentShareView wxMomentShareView;
    private TextView signStateText;
    private TextView todaySentenceText;
    private TextView constellationText;
    private TextView constellationTimeText;
    // 设置生日
    private TextView setBirthdayText;
    /**
     * Cache file holding the rendered share image; non-null means a build has already run, which
     * prepareShareImage checks to avoid rendering again.
     */
    private File shareFile = null;
    public SignCardFortuneLayout(Context context) {
        this(context, null);
    }

    public SignCardFortuneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All later methods assume the view fields found here are non-null, so bindViews must
        // finish inside the constructor.
        bindViews();
    }

    /**
     * A null rsp leaves every view as it was, including the placeholder progress from bindViews.
     * cachePolicy chooses the status text: ONLY_CACHE shows the already-signed text, and any other
     * policy shows the fresh sign-in text with the point award.
     */
    public void setData(SignCardFortuneDataRsp rsp, CachePolicy cachePolicy) {
        if (rsp != null) {
            careerProgressBar.setProg(rsp.careerCnt);
            loveProgressBar.setProg(rsp.loveCnt);
            wealthProgressBar.setProg(rsp.wealthCnt);
            healthProgressBar.setProg(rsp.healthCnt);
            // 星座图像
            if (!TextUtils.isEmpty(rsp.constellationPic)) {
                constellationIcon.setImageURI(Uri.parse(rsp.constellationPic));
            }
            constellationText.setText(rsp.constellation);
            // The date is wrapped in parentheses so it reads as a note after the constellation
            // name.
            constellationTimeText.setText("(" + rsp.constellationDate + ")");
            luckyNumCard.setParam("" + rsp.luckNum);
            luckyDirCard.setParam(rsp.luckDirection);
            String colorRgb = rsp.luckColor;
            if (! TextUtils.isEmpty(colorRgb)) {
                // Every '#' is stripped and the rest parsed as hex, e.g. "#FF8800" gives 0xFF8800
                // = 16746496, with the top (alpha) byte left at 0. A value that is not valid hex
                // throws NumberFormatException.
                int color = Integer.parseInt(colorRgb.replaceAll("#", ""), 16);
                luckyColorCard.setColor(rsp.luckColorName, color);
            }
            todaySentenceText.setText(rsp.luckTodayDesc);
            // The status text is set and made visible only here, so it appears only after data has
            // arrived.
            signStateText.setText(cachePolicy == CachePolicy.ONLY_CACHE ? "已签到" : "签到成功 +1积分");
            signStateText.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void bindViews() {
        // The layout is inflated into this view before super.bindViews and the lookups, so they
        // find this card's children.
        LayoutInflater.from(getContext()).inflate(R.layout.sign_card_fortune_layout, this);
        super.bindViews();
        todaySentenceText = (TextView) findView(R.id.sign_today_sentence);
        shareCardLayout =  findView(R.id.sign_share_card_layout);
        shareShadow =  findView(R.id.sign_card_share_shadow);
        shareHandle = (ImageView) findView(R.id.sign_share_handle);
        shareLayout =  findView(R.id.sign_card_share_layout);
        shareButtonLayout =  findView(R.id.sign_card_share_btn_layout);

        careerProgressBar = (FortuneProgressBar) findView(R.id.fortune_cause_pb);
        signStateText = (TextView) findView(R.id.sign_state_tv);
        loveProgressBar = (FortuneProgressBar) findView(R.id.fortune_love_pb);
        wealthProgressBar = (FortuneProgressBar) findView(R.id.fortune_wealth_pb);
        healthProgressBar = (FortuneProgressBar) findView(R.id.fortune_health_pb);
        luckyNumCard = (CalendarCardView) findView(R.id.sign_lucky_num);
        constellationTimeText = (TextView) findView(R.id.constellation_time);
        luckyDirCard = (CalendarCardView) findView(R.id.sign_lucky_dir);
        luckyColorCard = (CalendarCardView) findView(R.id.sign_lucky_color);
        constellationIcon = (SimpleDraweeView) findView(R.id.user_constellation_icon);
        constellationText = (TextView) findView(R.id.user_constellation_tv);
        setBirthdayText = (TextView) findView(R.id.set_birthday);
        qqShareView = (QQShareView) findView(R.id.qq_share);
        wxShareView = (WXShareView) findView(R.id.wx_share);
        wxMomentShareView = (WXMomentShareView) findView(R.id.wx_moment_share);

        // Fixed starting values shown until setData replaces them with the response's counts.
        careerProgressBar.setProg(5);
        loveProgressBar.setProg(9);
        wealthProgressBar.setProg(7);
        healthProgressBar.setProg(8);
        // Two coloured segments in one TextView: a grey hint followed by a blue call to action.
        setBirthdayText.setText(Html.fromHtml("<font color='#b3b3b3'>填写生日，运势更准哦 </font>"
                + "<font color='#54a4ff'>去设置</font>"));
        setBirthdayText.setOnClickListener(this);
        // The prompt is hidden when the profile has a positive birthday and shown otherwise; if no
        // profile or base info is loaded, the visibility from the layout file stays.
        if (UserModel.getProfile() != null && UserModel.getProfile().tBase != null) {
            if (UserModel.getProfile().tBase.iBirthday > 0) {
                setSetBirthdayVisibility(INVISIBLE);
            } else {
                setSetBirthdayVisibility(VISIBLE);
            }
        }

        // The handle and all three share views report to this same onClick, which tells them apart
        // by reference.
        shareHandle.setOnClickListener(this);
        qqShareView.setShareClickListener(this);
        wxShareView.setShareClickListener(this);
        wxMomentShareView.setShareClickListener(this);
    }

    @Override
    public void onIndexChanged(int cardIndex) {
        super.onIndexChanged(cardIndex);
        // The share image is prepared whenever the card index changes. It is only built once,
        // because shareFile stays set after the first successful save.
        prepareShareImage();
    }

    @Override
    public void onClick(View v) {
        if (v == setBirthdayText) {
            EventReporter.reportEvent(getContext(), "SignSetBirBtnClick");
            // 设置生日
            getContext().startActivity(new Intent(getContext(), SettingActivity.class));
        } else if (v == qqShareView || v == wxShareView || v == wxMomentShareView) {
            // A share click here only asks the hosting Activity for storage permission with
            // request code 0; the cast needs the context to be an Activity.
            PermissionUtils2.requestStoragePermission((Activity) getContext(), 0);
        } else if (v == shareHandle) {
            // 展开分享
            // 先生成图片
            if (PermissionUtils2.hasPermission((Activity) getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                prepareShareImage();
            }
            // Visibility is read before the animation starts and kept final so the listener acts
            // on the state the click began from.
            final int visibility = shareButtonLayout.getVisibility();
            // A visible panel is about to close, so the handle switches to the open icon, and the
            // other way round.
            shareHandle.setImageResource(visibility == View.VISIBLE ? R.drawable.sign_card_share_handle_open_selector :
                R.drawable.sign_card_share_handle_close_selector);
            // The panel slides by 80 dp: closing moves Y from 0 to -targetHeight and opening from
            // -targetHeight to 0. If the conversion gives 160 px, opening animates from -160 to 0.
            int targetHeight = DensityUtils2.dpToPx(80, getResources().getDisplayMetrics());
            int start = 0;
            int end = 0;
            if (visibility == VISIBLE) {
                end = -targetHeight;
            } else {
                start = -targetHeight;
                EventReporter.reportEvent(getContext(), "SignShareBtnClick");
            }
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, start, end);
            translateAnimation.setDuration(200);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // On opening, the buttons and shadow are shown at the start so they are seen
                    // sliding in. On closing they are hidden only at the end so they stay visible
                    // while sliding out.
                    if (visibility == GONE) {
                        shareButtonLayout.setVisibility(View.VISIBLE);
                        shareShadow.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (visibility == VISIBLE) {
                        shareButtonLayout.setVisibility(GONE);
                        shareShadow.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The whole share layout moves, not only the button row, so the handle slides along
            // with the buttons.
            shareLayout.startAnimation(translateAnimation);

        }
    }

    /**
     * Builds the share bitmap at most once. shareFile is cleared again when the save fails, so a
     * later call retries. If the card is not laid out yet, its
     * width or height is 0 and createBitmap throws.
     */
    private void prepareShareImage() {
        if (shareFile == null) {
            int WIDTH = shareCardLayout.getWidth();
            int HEIGHT = shareCardLayout.getHeight();
            // A fixed file name, so every successful build overwrites the same cache file.
            shareFile = new File(CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp), "sign_card_share_file.jpg");
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawShareContent(canvas);
            if (bitmap != null) {
                boolean saveFileSuccess;
                saveFileSuccess = BitmapUtils.saveBitmap(bitmap, shareFile.getAbsolutePath());
                // Share entities are set only after the file is confirmed on disk. All three point
                // to the same file and differ only in target app and destination.
                if (saveFileSuccess && shareFile.isFile() && shareFile.exists()) {
                    qqShareView.setShareEntity(new ShareEntity.Builder().setAppTarget(ShareEntity.APP_QQ).
                            setQqTarget(ShareEntity.QQ_DEFAULT).setShareObjectType(ShareEntity.ObjectType_Pic)
                            .setFile(shareFile).build());
                    wxShareView.setShareEntity(new ShareEntity.Builder().setAppTarget(ShareEntity.APP_WX)
                            .setWxTarget(ShareEntity.WX_CHAT).setShareObjectType(ShareEntity.ObjectType_Pic)
                            .setFile(shareFile).build());
                    wxMomentShareView.setShareEntity(new ShareEntity.Builder().setAppTarget(ShareEntity.APP_WX)
                            .setWxTarget(ShareEntity.WX_QUAN).setShareObjectType(ShareEntity.ObjectType_Pic)
                            .setFile(shareFile).build());
                } else {
                    shareFile = null;
                }
                // The saved file now holds the image, so the bitmap's memory is released right
                // away.
                bitmap.recycle();
            }
        }
    }

    /**
     * Fills the background, draws the whole card at the origin, then draws each progress bar and
     * calendar card again on top. Each of these is placed at an offset summed from its own
     * position and three or two levels of parents. Offsets are computed before any drawing.
     */
    private void drawShareContent(Canvas canvas) {
        Paint paint = new Paint();
        int[] offsetCareer = getNestedOffsetThreeLevels(careerProgressBar);
        int[] offsetLove = getNestedOffsetThreeLevels(loveProgressBar);
        int[] offsetWealth = getNestedOffsetThreeLevels(wealthProgressBar);
        int[] offsetHealth = getNestedOffsetThreeLevels(healthProgressBar);
        int[] offsetNum = getNestedOffsetTwoLevels(luckyNumCard);
        int[] offsetDir = getNestedOffsetTwoLevels(luckyDirCard);
        int[] offsetColor = getNestedOffsetTwoLevels(luckyColorCard);
        // An opaque fill comes first because RGB_565 has no alpha and would otherwise keep
        // whatever the new bitmap holds where the card is transparent.
        canvas.drawColor(0xfffdd854);
        drawViewOnCanvas(canvas, shareCardLayout, paint, new int[]{0, 0});
        drawViewOnCanvas(canvas, careerProgressBar, paint, offsetCareer);
        drawViewOnCanvas(canvas, loveProgressBar, paint, offsetLove);
        drawViewOnCanvas(canvas, wealthProgressBar, paint, offsetWealth);
        drawViewOnCanvas(canvas, healthProgressBar, paint, offsetHealth);
        drawViewOnCanvas(canvas, luckyNumCard, paint, offsetNum);
        drawViewOnCanvas(canvas, luckyDirCard, paint, offsetDir);
        drawViewOnCanvas(canvas, luckyColorCard, paint, offsetColor);
    }

    /**
     * Copies a view's drawing cache onto the canvas. The view's previous caching state is
     * restored after use.
     */
    private void drawViewOnCanvas(Canvas canvas, View v, Paint paint, int[] offset) {
        boolean cacheWasEnabled = v.isDrawingCacheEnabled();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap drawingCache = v.getDrawingCache();
        // A recycled cache bitmap cannot be drawn, so that view is left out of the image.
        if (! drawingCache.isRecycled()) {
            canvas.drawBitmap(drawingCache, offset[0], offset[1], paint);
        }
        // Caching is switched off again only if it was off before, so views that cache on their
        // own keep doing so.
        if (!cacheWasEnabled) {
            v.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Sums getLeft/getTop of v and its three LinearLayout ancestors, e.g. lefts 3, 5, 20 and 10
     * give x = 38. The result is v's position in the coordinates of the third ancestor's parent,
     * and a non-LinearLayout ancestor throws ClassCastException.
     */
    private int[] getNestedOffsetThreeLevels(View v) {
        LinearLayout parent1 = (LinearLayout) v.getParent();
        LinearLayout parent2 = (LinearLayout) parent1.getParent();
        LinearLayout parent3 = (LinearLayout) parent2.getParent();
        return new int[]{parent3.getLeft() + parent2.getLeft() + parent1.getLeft() + v.getLeft(),
                parent3.getTop() + parent2.getTop() + parent1.getTop() + v.getTop()};
    }

    /**
     * Same sum with two ancestors, for the calendar cards, which are nested one level less deep
     * than the progress bars.
     */
    private int[] getNestedOffsetTwoLevels(View v) {
        LinearLayout parent1 = (LinearLayout) v.getParent();
        LinearLayout parent2 = (LinearLayout) parent1.getParent();
        return new int[]{parent2.getLeft() + parent1.getLeft() + v.getLeft(), parent2.getTop() + parent1.getTop() + v.getTop()};
    }

    /**
     * Public so callers can update the prompt, for example once a birthday has been set.
     */
    public void setSetBirthdayVisibility(int visibility) {
        setBirthdayText.setVisibility(visibility);
    }

    /**
     * Turns clickability on or off for every interactive view together; panel visibility and the
     * share file are not changed.
     */
    @Override
    public void setShow(boolean isShow) {
        /* 设置生日按钮的点击 */
        setBirthdayText.setClickable(isShow);
        /* 分享区域的点击 */
        shareHandle.setClickable(isShow);
        /* 分享面板里的点击 */
        qqShareView.setClickable(isShow);
        wxShareView.setClickable(isShow);
        wxMomentShareView.setClickable(isShow);
    }
}
