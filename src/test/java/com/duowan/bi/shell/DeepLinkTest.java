package com.duowan.bi.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bi.basesdk.schemelaunch.SchemeUriHandler;
import com.bi.basesdk.schemelaunch.UriMatchCode;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.BiWebViewActivity;
import com.duowan.bi.R;
import com.duowan.bi.account.login.LoginActivity;
import com.duowan.bi.biz.discovery.CommunityTopicActivity;
import com.duowan.bi.biz.discovery.MomentDetailActivity;
import com.duowan.bi.biz.member.BiMemberCenterActivity;
import com.duowan.bi.biz.user.UserProfileActivity;
import com.duowan.bi.doutu.DouTuSecondaryActivity;
import com.duowan.bi.doutu.EmoticonDetailActivity;
import com.duowan.bi.entity.SpinAdBid;
import com.duowan.bi.entity.SpinAdRsp;
import com.duowan.bi.entity.SpinAdSeatBid;
import com.duowan.bi.me.UserMsgMainActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.news.NewsDetailActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.tool.MaterialEditActivity;
import com.duowan.bi.tool.MaterialListActivity;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Following the app's in-app links (NavigationUtils.openUrl), as banners, categories, pages and pushes hand them out. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Each link below appends its action name and parameters to this prefix; for example, BASE +
     * "domake&bid=bi_12" gives action=domake with bid=bi_12.
     */
    private static final String BASE = "http://links.example/action?action=";

    private StubServer server;
    /**
     * A bare Activity with no app UI, used only as the context that links are followed from. Its
     * shadow records every intent it starts.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The dbCache table is emptied before each test, so the main screen's lists start with no
        // rows left by an earlier test.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        UserModel.clearLogin();
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void theMakeTabsBannerAndCategoryOpenTheMaterialAndTheList() throws Exception {
        BiMainActivity main = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.material_category_rv);
        long end = System.currentTimeMillis() + 20000;
        // Loops until the category adapter has items and the RecyclerView has laid out at least
        // one child. It advances the main looper 100 ms at a time and gives up after 20 seconds.
        while ((categories.getAdapter().getItemCount() == 0 || categories.getChildCount() == 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // the server's first category: "Cards", its small type "card" (a tap, not a second tap within 0.5 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        categories.getChildAt(0).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Cards", list.getStringExtra("title"));
        assertEquals("card", list.getStringExtra("type"));

        // a banner opens its material (the server's banners: bi_14, bi_13), marked as opened from a banner (2)
        ViewPager pager = findPager(main.findViewById(R.id.banner_layout));
        pager.getChildAt(0).performClick();
        Intent make = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), make.getComponent().getClassName());
        // The pattern accepts either of the server's two banner ids, so the test does not depend
        // on which banner is page 0.
        assertTrue(make.getStringExtra("bi_item_id").matches("bi_1[34]"));
        assertEquals(2, make.getIntExtra("bi_item_from_action", 0));
    }

    @Test
    public void eachKindOfLinkOpensItsScreenWithItsValues() {
        Intent news = follow(BASE + "newsDetail&title=Cat%20wins");
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        // The title extra is URL-decoded (Cat%20wins becomes "Cat wins"), while the url extra
        // keeps the whole link still encoded.
        assertEquals("Cat wins", news.getStringExtra("title"));
        assertEquals(BASE + "newsDetail&title=Cat%20wins", news.getStringExtra("url"));

        Intent list = follow(BASE + "clist&cid=sticker&ctitle=Stickers&from_flag=3");
        assertEquals(MaterialListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("sticker", list.getStringExtra("type"));
        assertEquals("Stickers", list.getStringExtra("title"));
        // The text "3" in from_flag arrives as an int extra.
        assertEquals(3, list.getIntExtra("from_flag", 0));

        Intent make = follow(BASE + "domake&bid=bi_12");
        assertEquals(MaterialEditActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("bi_12", make.getStringExtra("bi_item_id"));

        Intent moment = follow(BASE + "toMomentDetail&moment_id=101");
        assertEquals(MomentDetailActivity.class.getName(), moment.getComponent().getClassName());
        // moment_id is parsed into a long extra; getLongExtra's fallback of 0 would fail the
        // comparison if it were missing.
        assertEquals(101L, moment.getLongExtra("extra_moment_id", 0));

        Intent user = follow(BASE + "toUserMomentList&user_id=1002");
        assertEquals(UserProfileActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(1002L, user.getLongExtra("ext_user_id", 0));

        Intent emoticon = follow(BASE + "emoticonDetail&emoticonId=list-2");
        assertEquals(EmoticonDetailActivity.class.getName(), emoticon.getComponent().getClassName());
        assertEquals("list-2", emoticon.getStringExtra("emoticon_id"));

        Intent sort = follow(BASE + "dtSecondarySort&tag_a=Panda%20party&tag_b=panda");
        assertEquals(DouTuSecondaryActivity.class.getName(), sort.getComponent().getClassName());
        assertEquals("Panda party", sort.getStringExtra("ext_first_tag"));
        assertEquals("panda", sort.getStringExtra("ext_secondary_tag"));

        Intent topic = follow(BASE + "toCommunityTopic&barId=2&barName=Fun");
        assertEquals(CommunityTopicActivity.class.getName(), topic.getComponent().getClassName());
        // barId arrives as an int extra, while barName passes through as text.
        assertEquals(2, topic.getIntExtra("ext_bar_id", 0));
        assertEquals("Fun", topic.getStringExtra("ext_bar_name"));

        Intent member = follow(BASE + "memberCenter&from=promotionDialog");
        assertEquals(BiMemberCenterActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("promotionDialog", member.getStringExtra("ext_jump_from"));

        Intent web = follow(BASE + "interweb&url=%2Fbinews%2F401");
        assertEquals(BiWebViewActivity.class.getName(), web.getComponent().getClassName());
        // ext_url carries the whole in-app link, not the decoded value of its url parameter. With
        // no title given, ext_title falls back to "详情".
        assertEquals(BASE + "interweb&url=%2Fbinews%2F401", web.getStringExtra("ext_url"));
        assertEquals("详情", web.getStringExtra("ext_title"));
    }

    @Test
    public void messageLinksOpenTheMessagesOnlyForALoggedInUser() {
        // With nobody logged in, the message link leads to LoginActivity instead of the messages.
        assertEquals(LoginActivity.class.getName(), follow(BASE + "toPrivateMsgList").getComponent().getClassName());

        UserProfile profile = new UserProfile();
        profile.tId = new UserId();
        profile.tId.lUid = 1001L;
        profile.tId.sAccessToken = "token-1001";
        profile.tBase = new UserBase();
        profile.tBase.sNickname = "Alice";
        // A phone login for user 1001 is saved; from here the same link opens the messages.
        assertTrue(UserModel.saveLogin(profile, UserModel.LoginType.PHONE));
        Intent messages = follow(BASE + "toPrivateMsgList");
        assertEquals(UserMsgMainActivity.class.getName(), messages.getComponent().getClassName());
        // Both message links open UserMsgMainActivity and differ only in ext_which_fragment: 2 for
        // toPrivateMsgList and 3 for FavorMsg.
        assertEquals(2, messages.getIntExtra("ext_which_fragment", 0));
        assertEquals(3, follow(BASE + "FavorMsg").getIntExtra("ext_which_fragment", 0));
    }

    @Test
    public void linksThatCannotBeFollowed() {
        // no link at all: a toast, nothing opens
        assertFalse(NavigationUtils.openUrl(host, " "));
        // Runs the main looper's queued tasks before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This toast uses its own layout, so its text is read from the toast_text view rather than
        // from ShadowToast's plain text.
        assertEquals("跳转失败", ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());
        // a page address without an action, or with no query at all, is not an in-app link
        assertFalse(NavigationUtils.openUrl(host, "http://links.example/page?id=1"));
        assertFalse(NavigationUtils.openUrl(host, "http://links.example/page"));
        // a moment link without its moment id fails; a make link without a material opens nothing
        assertFalse(NavigationUtils.openUrl(host, BASE + "toMomentDetail"));
        // A domake link without bid still returns true, but nothing is recorded as started, which
        // assertNull checks.
        assertTrue(NavigationUtils.openUrl(host, BASE + "domake"));
        assertNull(shadowOf(host).getNextStartedActivity());

        // an action this version does not know opens the link as a web page
        Intent web = follow(BASE + "someNewFeature&id=7");
        // An unrecognised action falls back to the web page screen, which is given the whole link
        // as ext_url.
        assertEquals(BiWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BASE + "someNewFeature&id=7", web.getStringExtra("ext_url"));
    }

    @Test
    public void anAdsDeepLinkOpensTheAppThatTakesItsAddressAsAPlainView() {
        ComponentName partner = new ComponentName("com.partner.app", "com.partner.app.LinkActivity");
        // Registers an activity in another package that handles VIEW intents with the partner
        // scheme, so the ad's link has a handler to resolve to.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(partner);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("partner");
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(partner, filter);
        SpinAdBid bid = new SpinAdBid();
        bid.getExt().setAdct(8);
        // The deep link is written in Intent URI form after #Intent; it names a VIEW action and an
        // explicit component.
        bid.getExt().setDeeplinkurl("partner://open?id=5#Intent;action=android.intent.action.VIEW;"
                + "component=com.partner.app/.LinkActivity;end");
        SpinAdSeatBid seat = new SpinAdSeatBid();
        seat.getBid().add(bid);
        SpinAdRsp ad = new SpinAdRsp();
        ad.getSeatbid().add(seat);

        // The click is handled with the host as context, so the started intent is recorded on the
        // host's shadow.
        ad.onSpinAdRspItemClick(host, SpinAdRsp.INSTL_FEED_AD);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The started intent keeps the VIEW action and the partner scheme. The explicit component
        // and any selector are absent, so the handler is found only through the registered intent
        // filter.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("partner", started.getData().getScheme());
        assertNull(started.getComponent());
        assertNull(started.getSelector());
    }

    @Test
    public void schemeLinksAreMatchedByTheirHostAndPath() {
        SchemeUriHandler handler = SchemeUriHandler.getInstance();
        // A Record path matches whether or not a segment follows it.
        assertEquals(UriMatchCode.RECORD, handler.matchUri(Uri.parse("app://TinyVideo/Record/cats")));
        assertEquals(UriMatchCode.RECORD, handler.matchUri(Uri.parse("app://TinyVideo/Record/")));
        assertEquals(UriMatchCode.MESSAGE_CENTER, handler.matchUri(Uri.parse("app://TinyVideo/MessageCenter/2")));
        // The Url segment holds an encoded address, and the feature id before it is numeric.
        assertEquals(UriMatchCode.WEB_URL, handler.matchUri(Uri.parse("app://Web/Features/1/Url/http%3A%2F%2Fh.example%2Fp")));
        assertEquals(UriMatchCode.SHENQU_TINY_VIDEO, handler.matchUri(Uri.parse("app://Shenqu/TinyVideo/Detail/5/720")));
        assertEquals(UriMatchCode.CERTIFY, handler.matchUri(Uri.parse("app://Certify")));
        // the web link needs a number where the feature id goes; unknown hosts match nothing
        assertEquals(-1, handler.matchUri(Uri.parse("app://Web/Features/x/Url/y")));
        assertEquals(-1, handler.handleUri(host, Uri.parse("app://Nowhere/at/all"), null));
        assertEquals(-1, handler.matchUri(null));
    }

    /** Follows the link from the host screen and returns the screen it started. */
    private Intent follow(String url) {
        // The URL serves as the assertion message, so a failing link names itself.
        assertTrue(url, NavigationUtils.openUrl(host, url));
        // getNextStartedActivity takes the recorded intent off the host's record, so each follow
        // sees only the screen its own link started.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertTrue(url, started != null);
        return started;
    }

    private static ViewPager findPager(android.view.View view) {
        // Depth-first: a view is checked before its children, and the first ViewPager found in
        // child order is returned.
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when the subtree has no ViewPager; the caller would then fail with a
        // NullPointerException on the click.
        return null;
    }
}
