/*
 * Checks AxisCenter.Companion.getService over two lists of service interfaces. Each lookup must
 * return a non-null instance of the interface asked for. A second lookup must return the very same
 * object, which shows the service is built once and kept. A type with no binder, Runnable here,
 * must give null on both of two calls. The two arrays differ only by the packages their interfaces
 * come from; both go through assertReachedOnce.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bi.baseapi.config.IForeBackgroundCore;
import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.IVECropService;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.IUploadedMusicService;
import com.bi.baseapi.report.IReportMakeMaterial;
import com.bi.baseapi.service.image.IImageService;
import com.bi.baseapi.service.login.ILoginService;
import com.bi.baseapi.service.watermark.IVideoWatermarkService;
import com.bi.baseapi.statistics.IStatisticsService;
import com.bi.baseapi.uriprovider.IUriProviderCore;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.localresult.IMaterialResultService;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.expression.IExpressionCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.crash.api.ICrashService;
import tv.athena.http.api.IHttpService;
import tv.athena.klog.api.ILogService;

/**
 * The service locator: every service interface that has an implementation in the tree (its
 * @ServiceRegister class) is reached through AxisCenter and its $$AxisBinder, built once and
 * handed out again. com.bi.baseapi's IShareService has no implementation in the tree.
 */
@RunWith(RobolectricTestRunner.class)
public class AxisCenterTest {

    /**
     * Interfaces from com.bi.baseapi; each must resolve to an implementation.
     */
    private static final Class<?>[] BASEAPI_SERVICES = {
            IForeBackgroundCore.class, IUriProviderCore.class, IStatisticsService.class,
            IReportMakeMaterial.class, IVECropService.class, IMediaPicker.class,
            IMusicStoreCore.class, IMusicStoreService.class, IUploadedMusicService.class,
            IImageService.class, ILoginService.class, IVideoWatermarkService.class,
    };

    /**
     * Registered interfaces from the other libraries and modules in the tree.
     */
    private static final Class<?>[] OTHER_SERVICES = {
            IHttpService.class, ILogService.class, ICrashService.class, IHiidoStatisticCore.class,
            IMaterialResultService.class, ICameraCore.class, ISmallVideoCore.class,
            IExpressionCore.class,
    };

    @Test
    public void eachBaseApiServiceIsReachedOnce() {
        assertReachedOnce(BASEAPI_SERVICES);
    }

    @Test
    public void eachOtherRegisteredServiceIsReachedOnce() {
        assertReachedOnce(OTHER_SERVICES);
    }

    @Test
    public void serviceWithoutBinderGivesNull() {
        // Asked twice so that a failed first lookup is shown not to leave something behind for the
        // second call.
        assertNull(AxisCenter.Companion.getService(Runnable.class));
        assertNull(AxisCenter.Companion.getService(Runnable.class));
    }

    /**
     * Uses the interface name as the assertion message, so a failure names the service. It stops
     * at the first failing interface, leaving later ones in the array unchecked.
     */
    private static void assertReachedOnce(Class<?>[] services) {
        for (Class<?> service : services) {
            Object first = AxisCenter.Companion.getService(service);
            assertNotNull(service.getName(), first);
            assertTrue(service.getName(), service.isInstance(first));
            assertSame(service.getName(), first, AxisCenter.Companion.getService(service));
        }
    }
}
