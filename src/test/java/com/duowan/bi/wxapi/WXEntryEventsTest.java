/*
 * Drives WXEntryActivity.onResp directly with hand-built login and share responses and records
 * what one registered EventBus subscriber receives. The subscriber is registered in setUp and
 * unregistered in tearDown, so the default bus does not keep it between tests and each test's
 * events list starts empty. Login answers are expected as ResultCodeEvent with a mapped code and
 * the one-time code in message. Share answers are expected as StateEvent with a state index.
 */
package com.duowan.bi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.duowan.bi.ebevent.ResultCodeEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.view.ToastHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers reach the app's EventBus subscribers as ResultCodeEvent / StateEvent. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryEventsTest {

    /**
     * Collects every event in arrival order. Subscribers with no thread mode are called on the
     * posting thread, so each event is already in the list when onResp returns, and tests can
     * index it by the order of their onResp calls.
     */
    public static class Subscriber {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onLogin(ResultCodeEvent e) {
            events.add(e);
        }

        @Subscribe
        public void onShare(StateEvent e) {
            events.add(e);
        }
    }

    private final Subscriber subscriber = new Subscriber();
    private WXEntryActivity activity;

    @Before
    public void setUp() {
        // What the app's start must have run before a share answer can show its toast.
        ToastHelper.init(RuntimeEnvironment.getApplication(), false);
        EventBus.getDefault().register(subscriber);
        // The activity only needs to be created. Responses are handed to onResp on it directly,
        // not sent through an intent.
        activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    private static SendAuth.Resp login(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void loginAnswerReachesTheSubscriberWithItsCode() {
        // Success is expected to become code 2 with the one-time code as message, and the activity
        // is expected to finish once the answer is handled.
        activity.onResp(login(BaseResp.ErrCode.ERR_OK, "one-time-code"));

        ResultCodeEvent e = (ResultCodeEvent) subscriber.events.get(0);
        assertEquals(2, e.code);
        assertEquals("one-time-code", e.message);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginErrorCodesAreMappedForTheLoginFlow() {
        // Two answers on the same activity arrive as two events in order: user cancel becomes 3
        // and auth denied becomes 4.
        activity.onResp(login(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        activity.onResp(login(BaseResp.ErrCode.ERR_AUTH_DENIED, null));

        assertEquals(3, ((ResultCodeEvent) subscriber.events.get(0)).code);
        assertEquals(4, ((ResultCodeEvent) subscriber.events.get(1)).code);
    }

    @Test
    public void shareOutcomesBecomeStatesAndOtherCodesPostNothing() {
        // Four outcomes are sent but only three events are expected. Success, user cancel and send
        // failed become states 0, 1 and 2 in that order, and ERR_UNSUPPORT posts nothing.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
                BaseResp.ErrCode.ERR_SENT_FAILED, BaseResp.ErrCode.ERR_UNSUPPORT};
        for (int code : codes) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = code;
            activity.onResp(resp);
        }

        assertEquals(3, subscriber.events.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, ((StateEvent) subscriber.events.get(i)).state);
        }
    }
}
