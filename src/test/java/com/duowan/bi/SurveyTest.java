/*
 * Checks the survey from start to finish against the stub server. A first start of BiMainActivity
 * must call zbuser.getSurveyWindow and store the show flag as 1. A second start must then launch
 * SurveyWebActivity with a url under the server's /survey path. Each test gets a fresh server and
 * app pointing; tearDown clears the Wup listener, restores the HTTP setting and stops the server,
 * in that order. await drives the main looper while polling, because the app's answers arrive as
 * posts to that looper.
 */
package com.duowan.bi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.duowan.bi.biz.survey.SurveyWebActivity;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.dralavo.commonutil.util.PreferenceStore;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** The survey: the app's start asks the server for it, and the make tab's list then opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough for the list's fifth card, where the survey opens
public class SurveyTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        // The Wup listener is static state, so it is cleared here; otherwise one set during this
        // test could stay in place for the next test class.
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void surveyGivenAtTheStartOpensFromTheMakeTab() throws Exception {
        Robolectric.buildActivity(BiMainActivity.class).setup();
        // The pre_key_survey_window_show flag reaching 1 shows that the answer from the first
        // start was handled.
        await(() -> PreferenceStore.getIntForRes(R.string.pre_key_survey_window_show, 0) == 1);
        assertTrue(server.wupCalls().contains("zbuser.getSurveyWindow"));

        // the next start lists the materials again, and the survey page opens over them
        Robolectric.buildActivity(BiMainActivity.class).setup();
        // A one-element array, because the lambda below cannot assign a local variable. It also
        // keeps the intent once it has been found.
        Intent[] survey = new Intent[1];
        // (await checks once more at its end: the page found stays found)
        await(() -> survey[0] != null || (survey[0] = started(SurveyWebActivity.class)) != null);
        assertNotNull(survey[0]);
        assertTrue(survey[0].getStringExtra("url"), survey[0].getStringExtra("url").startsWith(server.getBaseUrl() + "/survey"));
    }

    /**
     * Pops started intents from the application's queue until one targets cls. The intents it
     * skips are dropped for good. It returns null once the queue is empty.
     */
    private static Intent started(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 seconds of wall-clock time. Each round idles the main looper, then
        // sleeps 10 ms so background threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final assertion calls the supplier once more, so a condition that was true at the
        // deadline still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
