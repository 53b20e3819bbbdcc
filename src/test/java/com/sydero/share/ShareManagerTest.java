/*
 * Drives the ShareManager singleton with web-link and picture entities. One listener records, for
 * each outcome, which entity it belongs to and its result code. Because the manager is shared,
 * setUp adds the listener and tearDown removes it, so counts start at zero in every test. A WeChat
 * share has two phases: share sends and then waits. The outcome arrives only when handleResponse
 * receives WeChat's response, and the manager must match it to the entity it sent.
 */
package com.sydero.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing a link or a picture: ShareManager hands it to WeChat or QQ (stand-ins here) and tells
 * its listeners the outcome for the entity shared.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private final List<ShareEntity> entities = new ArrayList<>();
    private final List<ShareResult.ResultCode> codes = new ArrayList<>();
    /**
     * Entity and code are added in the same callback, so entities.get(i) and codes.get(i) always
     * describe the same outcome.
     */
    private final ShareResultListener listener = (entity, result) -> {
        entities.add(entity);
        codes.add(result.getResult());
    };

    @Before
    public void setUp() {
        ShareManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        ShareManager.getInstance().removeListener(listener);
    }

    private static ShareEntity link() {
        // Returns a new entity on every call, so assertSame can tell which share an outcome
        // belongs to.
        return new ShareEntity.Builder().setAppTarget(ShareEntity.APP_WX).setWxTarget(ShareEntity.WX_QUAN)
                .setShareObjectType(ShareEntity.ObjectType_WEB).setUrl("https://example.org/m/1")
                .setTitle("A moment").setDescription("look").build();
    }

    @Test
    public void linkSharedToWeChatGetsWeChatsAnswer() {
        ShareManager manager = ShareManager.getInstance();
        ShareEntity notInstalled = link();
        // With no WeChat package installed the share fails at once, with a single FAIL for this
        // very entity.
        manager.share(RuntimeEnvironment.getApplication(), notInstalled, null);
        assertEquals(1, codes.size());
        assertSame(notInstalled, entities.get(0));
        assertEquals(ShareResult.ResultCode.FAIL, codes.get(0));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // After the package is registered with the shadow package manager, the manager is expected
        // to report WeChat as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        assertTrue(manager.isWeChatInstalled());

        ShareEntity sent = link();
        manager.share(RuntimeEnvironment.getApplication(), sent, null);
        assertEquals(1, codes.size());          // waits for WeChat's answer

        // A cancel response is fed in by hand. It must be reported as CANCEL for the entity that
        // was sent, not for the earlier failed one.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        manager.handleResponse(resp);
        assertSame(sent, entities.get(1));
        assertEquals(ShareResult.ResultCode.CANCEL, codes.get(1));

        // An interceptor that says true stops the share before anything is sent.
        manager.share(RuntimeEnvironment.getApplication(), link(), new ToShareInterceptor() {
            @Override
            public void setEntity(ShareEntity entity) {
            }

            @Override
            public boolean intercept() {
                return true;
            }
        });
        // The count stays at two, so an intercepted share reports no outcome to the listeners.
        assertEquals(2, codes.size());
    }

    @Test
    public void pictureSharedToQqReportsTheOutcomeForThatPicture() throws Exception {
        // QQ shares here are given a real activity rather than the application context.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File picture = File.createTempFile("share", ".png");

        ShareEntity withFile = new ShareEntity.Builder().setAppTarget(ShareEntity.APP_QQ)
                .setQqTarget(ShareEntity.QQ_DEFAULT).setShareObjectType(ShareEntity.ObjectType_Pic)
                .setFile(picture).build();
        ShareManager.getInstance().share(activity, withFile, null);
        // The QQ stand-in answers with an error: no QQ is reached.
        assertSame(withFile, entities.get(0));
        assertEquals(ShareResult.ResultCode.FAIL, codes.get(0));

        // No file and no QQ target are set. The share still reports FAIL, and it does so for this
        // entity rather than the previous one.
        ShareEntity noFile = new ShareEntity.Builder().setAppTarget(ShareEntity.APP_QQ)
                .setShareObjectType(ShareEntity.ObjectType_Pic).build();
        ShareManager.getInstance().share(activity, noFile, null);
        assertSame(noFile, entities.get(1));
        assertEquals(ShareResult.ResultCode.FAIL, codes.get(1));
    }
}
