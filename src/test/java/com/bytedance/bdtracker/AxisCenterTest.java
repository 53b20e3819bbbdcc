package com.bytedance.bdtracker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.http.api.IHttpService;

/**
 * The service locator: every service whose $$AxisBinder is in the build is reached through
 * AxisCenter, built once and handed out again. (No com.bi.baseapi binder is in the build yet.)
 */
@RunWith(RobolectricTestRunner.class)
public class AxisCenterTest {

    @Test
    public void eachServiceInTheBuildIsReachedOnce() {
        // ILogService$$AxisBinder.kt and ICrashService$$AxisBinder.kt are listed in pom.xml but are
        // not compiled (the "$$" in their <sourceDir> paths), so IHttpService is the one for now.
        Class<?>[] services = {IHttpService.class};
        for (Class<?> service : services) {
            Object first = AxisCenter.Companion.getService(service);
            assertNotNull(service.getName(), first);
            assertSame(service.getName(), first, AxisCenter.Companion.getService(service));
        }
    }

    @Test
    public void serviceWithoutBinderGivesNull() {
        assertNull(AxisCenter.Companion.getService(Runnable.class));
        assertNull(AxisCenter.Companion.getService(Runnable.class));
    }
}
