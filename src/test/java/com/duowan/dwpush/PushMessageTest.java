/*
 * Feeds JSON pass-through messages to XiaomiMessageReceiver and checks the outcome on two
 * channels. One is the result listener set on PushNotifier, which records service, id and result.
 * The other is the notifications or broadcasts the application shows, read through Robolectric
 * shadows. setUp configures PushTokenHelper with the app's package, an activity class name and
 * icons before any message arrives. tearDown clears the static listener so it does not outlive the
 * test.
 */
package com.duowan.dwpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A push message from the Xiaomi receiver reaching the app as a notification or a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Application app;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushTokenHelper.configure(app, app.getPackageName(), "com.duowan.bi.SomeActivity",
                android.R.drawable.ic_dialog_info, android.R.drawable.ic_dialog_info);
        // Each report is flattened to srv:id:result, so a whole sequence of reports can be
        // compared as one list string. The first field is 2 in every case here.
        PushNotifier.setResultListener((srv, id, result) -> results.add(srv + ":" + id + ":" + result));
    }

    @After
    public void tearDown() {
        PushNotifier.setResultListener(null);
    }

    private void receive(String json) {
        // A new receiver is built for each message. Any memory of earlier ids must therefore
        // outlive a single receiver instance. Only the content argument of the message is set.
        new XiaomiMessageReceiver().onReceivePassThroughMessage(app, new MiPushMessage(json, null, null));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messageBecomesANotificationOpeningItsAction() {
        // A message with an id and an action is expected to be reported as success for id 7 and
        // shown as one notification. Tapping it opens an intent that carries the action as url and
        // the id as push_id.
        receive("{\"id\":7,\"title\":\"New\",\"desc\":\"Look\",\"action\":\"bi://x?action=memberCenter\"}");
        assertEquals("[2:7:success]", results.toString());
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("New", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("bi://x?action=memberCenter", open.getStringExtra("url"));
        assertEquals(7, open.getIntExtra("push_id", 0));
    }

    @Test
    public void repeatedIdIsNotShownTwice() {
        // The same id arrives twice. The second copy is reported as hadReceive and shows nothing,
        // so only one notification exists. The empty action does not stop the first copy from
        // being shown.
        String msg = "{\"id\":8,\"title\":\"t\",\"desc\":\"d\",\"action\":\"\"}";
        receive(msg);
        receive(msg);
        assertEquals("[2:8:success, 2:8:hadReceive]", results.toString());
        assertEquals(1, notifications().size());
    }

    @Test
    public void typeOneIsPassedOnAsABroadcast() {
        // With type 1 nothing is shown. Instead the raw JSON text is rebroadcast unchanged, as the
        // pass_msg extra of the pass_msg action.
        String msg = "{\"id\":9,\"title\":\"t\",\"desc\":\"d\",\"action\":\"a\",\"type\":1}";
        receive(msg);
        assertEquals(0, notifications().size());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.duowan.push.action.pass_msg", sent.get(0).getAction());
        assertEquals(msg, sent.get(0).getStringExtra("pass_msg"));
    }

    @Test
    public void messageWithoutIdReportsException() {
        // With no id field the report uses id 0 and the result exception, and no notification
        // appears.
        receive("{\"title\":\"t\",\"desc\":\"d\"}");
        assertEquals("[2:0:exception]", results.toString());
        assertEquals(0, notifications().size());
    }
}
