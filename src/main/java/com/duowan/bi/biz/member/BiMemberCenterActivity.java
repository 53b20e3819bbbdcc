/*
 * Shows the member center: the user's avatar, nickname and membership expiry at the top, and
 * purchasable plans in a MemberCenterPriceLayout below. initView inflates the layout, registers
 * with EventBus and hands the activity to the price layout. initData then forwards the optional
 * material-item and jump-from extras to that layout, fills the header and loads the plans. For an
 * author user with a profile, a VipInfoRequest picks between an expiry date, a lifetime label or
 * the non-member look. Profile and purchase events refresh the header and mark the plans as open.
 */
package com.duowan.bi.biz.member;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.VipInfoRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.MemberBuyInfoRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.MemberBuyInfoRequest;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.bi.wup.ZB.VipInfoRsp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description BI会员中心
 */
public class BiMemberCenterActivity extends BaseActivity {

    private MemberCenterPriceLayout priceLayout;
    private ImageView vipIcon;
    private SimpleDraweeView memberPhoto;
    private TextView memberNickname;
    private TextView expirationTime;
    private ImageView memberHeader;
    private ImageView memberPhotoFrame;
    private MaterialItem materialItem;

    private void shouldReturnToMain() {
        // Network only, with no cache; the callback returns early once the activity is destroyed,
        // so no view is updated after that.
        requestWup(new com.ixtebex.lang.wup.ResultCallback() {

            @Override
            public void onResult(WupResponse response) {
                if (isDestroyed()) return;
                int resultCode = response.getResultCode(VipInfoRequest.class);
                VipInfoRsp vipInfoRsp = response.getResult(VipInfoRequest.class);
                // A negative result code or a missing response leaves the header as initStatusBar
                // set it.
                if (resultCode > -1 && vipInfoRsp != null) {
                    if (vipInfoRsp.iUserType == 1) {
                        // 到期时间早于此值时显示具体日期，否则视为终身会员
                        if (4670409600L > vipInfoRsp.lExpireTime) {
                            final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                            // lExpireTime is multiplied by 1000 because SimpleDateFormat.format
                            // reads a Number as milliseconds, so the field is treated as seconds;
                            // the comparison above uses the same unit.
                            expirationTime.setText(String.format("%s 到期", format.format(vipInfoRsp.lExpireTime * 1000)));
                        } else {
                            expirationTime.setText(R.string.lifetime_member);
                            expirationTime.setTextSize(14f);
                        }
                    } else {
                        // Any user type other than 1 switches to the non-member look, hiding the
                        // views that initStatusBar had just made visible.
                        showNonMember();
                    }
                }
            }
        }, CachePolicy.ONLY_NET, new WupRequest[]{new VipInfoRequest()});
    }

    /**
     * Extra keys here and in launchWithJumpFrom must match those read in initData; a null context
     * does nothing.
     */
    public static void launchWithMaterial(Context context, MaterialItem materialItem) {
        if (context != null) {
            Intent intent = new Intent(context, BiMemberCenterActivity.class);
            intent.putExtra("ext_material_item", materialItem);
            context.startActivity(intent);
        }
    }

    private void bindTitleBar() {
        // Loading is dismissed in the callback before the code is checked, so it also clears on
        // failure, but only while the activity still exists.
        showLoading();
        requestOnNet(new ResultCallback() {

            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) return;
                dismissLoading();
                MemberBuyInfoRsp resultData = result.getData(MemberBuyInfoRequest.class);
                int code = result.code;
                DataFrom dataFrom = result.dataFrom;
                if (code > -1) {
                    // A null list leaves the price layout with whatever items it already had.
                    if (resultData.list != null) {
                        priceLayout.setPriceItems(resultData.list);
                    }
                }
            }
        }, new MemberBuyInfoRequest());
    }

    public static void launch(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, BiMemberCenterActivity.class));
        }
    }

    public static void launchWithJumpFrom(Context context, String jumpFrom) {
        if (context != null) {
            Intent intent = new Intent(context, BiMemberCenterActivity.class);
            intent.putExtra("ext_jump_from", jumpFrom);
            context.startActivity(intent);
        }
    }

    private void initStatusBar() {
        // An author user without a profile or base info gets neither the member header nor the
        // non-member header; only the else branch calls showNonMember.
        if (UserModel.isAuthorUser()) {
            UserProfile userProfile = UserModel.getProfile();
            if (userProfile != null && userProfile.tBase != null) {
                memberHeader.setImageResource(R.drawable.member_center_header_enable);
                vipIcon.setVisibility(View.VISIBLE);
                memberPhoto.setVisibility(View.VISIBLE);
                memberPhotoFrame.setVisibility(View.VISIBLE);
                memberNickname.setVisibility(View.VISIBLE);
                expirationTime.setVisibility(View.VISIBLE);
                FrescoUtils.loadImage(memberPhoto, userProfile.tBase.sIcon);
                memberNickname.setText(userProfile.tBase.sNickname);
                // The VIP request runs only here, after the member views are shown, so its
                // callback can still switch them back off.
                shouldReturnToMain();
            }
        } else {
            showNonMember();
        }
    }

    private void showNonMember() {
        vipIcon.setVisibility(View.GONE);
        memberPhoto.setVisibility(View.GONE);
        memberPhotoFrame.setVisibility(View.GONE);
        memberNickname.setVisibility(View.GONE);
        expirationTime.setVisibility(View.GONE);
        memberHeader.setImageResource(R.drawable.member_center_header_disable);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent; the price layout is told only about the values that are
            // present.
            materialItem = (MaterialItem) intent.getSerializableExtra("ext_material_item");
            if (materialItem != null) {
                priceLayout.setMaterialItem(materialItem);
            }
            String jumpFrom = intent.getStringExtra("ext_jump_from");
            if (jumpFrom != null) {
                priceLayout.setJumpFrom(jumpFrom);
            }
        }
        // Header first, then the plan list; both depend on the views found in initView.
        initStatusBar();
        bindTitleBar();
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.bi_member_center_activity);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setTitle(R.string.biu_member_str);
        priceLayout = (MemberCenterPriceLayout) findViewById(R.id.member_center_price_layout);
        priceLayout.setActivity(this);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);
        memberPhoto = (SimpleDraweeView) findViewById(R.id.member_photo);
        memberNickname = (TextView) findViewById(R.id.member_nickname);
        expirationTime = (TextView) findViewById(R.id.expiration_time);
        memberHeader = (ImageView) findViewById(R.id.member_header);
        memberPhotoFrame = (ImageView) findViewById(R.id.member_photo_frame);
        return true;
    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent userProfileEvent) {
        // Only a profile whose iUserType is 1 triggers a refresh; other profile events are
        // ignored.
        if (userProfileEvent != null
                && userProfileEvent.userProfile != null
                && userProfileEvent.userProfile.tBase != null
                && userProfileEvent.userProfile.tBase.iUserType == 1) {
            initStatusBar();
            priceLayout.setMemberOpen(true);
        }
    }

    @Subscribe
    public void onEventMainThread(StringTimeEvent event) {
        // Reacts only to keys that MaterialFlags counts as member products.
        if (event != null && MaterialFlags.isMemberProduct(event.key)) {
            initStatusBar();
            priceLayout.setMemberOpen(true);
            // materialItem is non-null only when the activity came through launchWithMaterial with
            // a non-null item.
            if (materialItem != null) {
                // 会员素材通过入口进入的，在开通会员之后直接关闭会员弹窗
                finish();
            }
        }
    }
}
