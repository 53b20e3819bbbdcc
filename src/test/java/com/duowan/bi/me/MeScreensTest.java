package com.duowan.bi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.account.login.phone.PhoneUserInfoModifyActivity;
import com.duowan.bi.doutu.EmoticonDetailActivity;
import com.duowan.bi.me.phoneverification.PhoneVerificationActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Screens of one's own: the local creations page, the phone-verification prompt, the profile form after a phone login. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void localCreationsShowTheirPagesAndEditingShowsTheBottomBar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BiMainActivity.class)
                .putExtra(BiMainActivity.EXT_TARGET_TAB, "tab_me");
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class, intent).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("tab_me").getView().findViewById(R.id.record_video_ll).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalEditedBrowseActivity.class.getName(), started.getComponent().getClassName());
        LocalEditedBrowseActivity page = Robolectric.buildActivity(LocalEditedBrowseActivity.class, started).setup().get();
        idle();
        View bar = page.findViewById(R.id.ll_bottom_btn_layout);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(page.findViewById(R.id.content_pager).getHeight() > 0);

        page.getRightImageView().performClick();
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getHeight() > 0);
        assertEquals("全选", ((TextView) page.findViewById(R.id.tv_select_all_btn)).getText().toString());
        page.getRightTextView().performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void verificationPromptLeadsToPhoneVerification() throws Exception {
        signIn("");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.openEmoticonDetail(caller, null, "list-2", true);
        EmoticonDetailActivity detail = Robolectric.buildActivity(EmoticonDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        await(() -> detail.getSupportFragmentManager().findFragmentByTag("UserServiceDialog") != null);
        DialogFragment prompt = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("UserServiceDialog");
        idle();
        TextView verify = prompt.getView().findViewById(R.id.to_verify_tv);
        assertEquals("去验证", verify.getText().toString());
        assertTrue(verify.getHeight() > 0);

        verify.performClick();
        idle();
        assertEquals(PhoneVerificationActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prompt.isAdded());
    }

    @Test
    public void profileFormAfterPhoneLoginDrawsAndItsAvatarOffersPictures() throws Exception {
        signIn("13800000000");
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneUserInfoModifyActivity.start(login, 1001L, "token-1001", "13800000000");
        PhoneUserInfoModifyActivity form = Robolectric.buildActivity(PhoneUserInfoModifyActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        View root = form.getWindow().getDecorView();
        idle();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        View tag = form.findViewById(R.id.tag_iv);
        assertTrue(tag.getLayoutParams() instanceof RelativeLayout.LayoutParams);
        View avatar = form.findViewById(R.id.avatar_view);
        // the edit badge sits at the avatar's bottom right
        assertEquals(avatar.getWidth() - tag.getRight(), ((RelativeLayout.LayoutParams) tag.getLayoutParams()).rightMargin);

        avatar.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        idle();
        String choices = text(picker.getWindow().getDecorView());
        assertTrue(choices, choices.contains("本地相册"));
    }

    private static void signIn(String phone) {
        UserProfile alice = new UserProfile();
        alice.tId = new UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sCredit = "credit-1001";
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new UserBase();
        alice.tBase.sNickname = "Alice";
        alice.tBase.sPhone = phone;
        assertTrue(UserModel.saveLogin(alice, UserModel.LoginType.PHONE));
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        idle();
    }
}
