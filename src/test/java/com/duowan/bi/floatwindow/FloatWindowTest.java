/*
 * Drives the float window keyboard and its close-tips page under Robolectric against a stub
 * server, with a phone login for uid 1001 and an emptied cache. Each test opens the keyboard the
 * way the show broadcast starts it, takes the started intent off the application's shadow and
 * builds the activity, and openKeyboard records each controller so tearDown can destroy any still
 * alive. Tests switch tabs by clicking tab views, find fragments by tag, and read adapter sizes
 * from private fields by reflection, polling the main looper until the stub's answers show. Static
 * state that outlives an activity, lastFragmentTag and the two keyword fields, is reset by hand.
 */
package com.duowan.bi.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.floatwindow.view.FloatWinFaceCandidateLayoutNew;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.ixtebex.lang.db.cache.DbCacheOpenHelper;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The float window, as the mini ball's broadcast opens it: keyboard packages and one's emoticons, face templates and one's faces, word templates, the name tab's materials, emoji sets. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /**
     * Replaced in every setUp; the tests read its call log to check which requests were sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        // Empties the cache table, so packages and templates come from this test's stub.
        DbCacheOpenHelper.getInstance().getWritableDatabase().delete("dbCache", null, null);
        // a phone's storage: the faces are fetched into the app's cache
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The login the face and my-emoji tabs read: uid 1001 with an access token.
        com.duowan.bi.wup.ZB.UserProfile alice = new com.duowan.bi.wup.ZB.UserProfile();
        alice.tId = new com.duowan.bi.wup.ZB.UserId();
        alice.tId.lUid = 1001L;
        alice.tId.sAccessToken = "token-1001";
        alice.tBase = new com.duowan.bi.wup.ZB.UserBase();
        alice.tBase.sNickname = "Alice";
        assertTrue(com.duowan.bi.model.UserModel.saveLogin(alice, com.duowan.bi.model.UserModel.LoginType.PHONE));
        // the keyboard's last fragment is static and would outlive a test
        java.lang.reflect.Field last = NewFloatWindowActivity.class.getDeclaredField("lastFragmentTag");
        last.setAccessible(true);
        last.set(null, null);
    }

    /** The keyboards a test opened: closed at its end, so that no late layout of theirs runs in the next test. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<NewFloatWindowActivity>> opened = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        // Keyboards a test already destroyed are skipped; the rest go through pause, stop and
        // destroy in lifecycle order.
        for (org.robolectric.android.controller.ActivityController<NewFloatWindowActivity> keyboard : opened) {
            if (!keyboard.get().isDestroyed()) {
                keyboard.pause().stop().destroy();
            }
        }
        // The list is static, so it must be emptied or the next test would see these controllers.
        opened.clear();
        com.duowan.bi.model.UserModel.clearLogin();
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void keyboardPackagesFaceAndWordTemplatesAndEmoji() throws Exception {
        NewFloatWindowActivity window = openKeyboard().get();

        Fragment main = window.getSupportFragmentManager().findFragmentByTag("frag_main");
        // data gives -1 until the adapter field is set, so the wait keeps polling until four
        // packages are in.
        await(() -> data(main, "adapter") == 4);
        assertTrue(server.httpCalls().contains("doutu/apiEmoticon.php?GetKbRecommendEmoticonList"));

        // a package opens with its emoticons, then the window goes back to its tabs
        androidx.recyclerview.widget.RecyclerView packages = recycler(main.getView());
        // The adapter's header rows come first among the list's children, so this index is the
        // first package row.
        int first = ((BaseQuickAdapter<?, ?>) packages.getAdapter()).getHeaderLayoutCount(); // after the header row
        // Waits until at least one row past the header is laid out before tapping it.
        await(() -> packages.getChildCount() > first);
        packages.getChildAt(first).performClick();
        // The detail fragment is looked up again on each poll, since it appears only after the tap
        // is handled.
        await(() -> window.getSupportFragmentManager().findFragmentByTag("frag_emoticon_pkg_detail") != null
                && data(window.getSupportFragmentManager().findFragmentByTag("frag_emoticon_pkg_detail"), "adapter") == 3);
        assertTrue(server.httpCalls().contains("doutu/apiEmoticon.php?GetKbRecommendEmoticonDetail"));
        // its add-more tips stay hidden until the add button shows them; 关闭 hides them again
        android.view.View detail = window.getSupportFragmentManager().findFragmentByTag("frag_emoticon_pkg_detail").getView();
        // The add-more button starts hidden; the tap on the add emoji button is what shows it.
        assertFalse(detail.findViewById(R.id.btn_add_emoticon).isShown());
        detail.findViewById(R.id.btn_add_emoji).performClick();
        assertTrue(detail.findViewById(R.id.btn_add_emoticon).isShown() && detail.findViewById(R.id.add_emoticon_tips_tv).isShown());
        detail.findViewById(R.id.btn_close_add_emoticon_tips).performClick();
        assertFalse(detail.findViewById(R.id.add_emoticon_tips_tv).isShown());

        window.findViewById(R.id.tab_personal).performClick();
        // The personal tab first, then its face tab.
        window.findViewById(R.id.tab_face_mix).performClick();
        await(() -> server.httpCalls().contains("doutu/apiFace.php?GetFaceTemplateList"));
        Fragment faces = window.getSupportFragmentManager().findFragmentByTag("frag_face_mix");
        // A one-element array lets the lambda keep the child fragment it found, since a lambda
        // cannot assign a local variable.
        Fragment[] tab = new Fragment[1];
        await(() -> (tab[0] = firstChild(faces)) != null && data(tab[0], "adapter") == 2);
        assertEquals(2, data(tab[0], "adapter"));
        // Alice's own face, after the add tile
        android.view.View faceSelect = faces.getView().findViewById(R.id.face_select_layout);
        // Read from the face picker view's own faceAdapter field.
        await(() -> viewAdapterSize(faceSelect, "faceAdapter") == 2);
        assertTrue(server.httpCalls().contains("doutu/apiFace.php?GetFaceObjImg"));

        window.findViewById(R.id.tab_name_mix).performClick();
        Fragment[] words = new Fragment[1];
        // The word templates live in a child fragment of the name-mix fragment, found by class.
        await(() -> (words[0] = child(window.getSupportFragmentManager().findFragmentByTag("frag_name_mix"),
                FloatWinNameMixTabFragment.class)) != null && data(words[0], "adapter") == 2);
        assertTrue(server.httpCalls().contains("doutu/apiFace.php?GetFaceWordTemplateList"));

        // the name tab's material page lists the materials; a name entered gives the pictures made with it
        Fragment nameMix = window.getSupportFragmentManager().findFragmentByTag("frag_name_mix");
        // the name input row has room below the pager
        android.view.View namePager = nameMix.getView().findViewById(R.id.doutu_viewpager);
        android.view.View nameInput = nameMix.getView().findViewById(R.id.name_input_tv);
        // top gives positions in window coordinates, so the input's top at or below the pager's
        // bottom means the two do not overlap.
        await(() -> nameInput.isShown() && nameInput.getHeight() > 0 && top(nameInput) >= top(namePager) + namePager.getHeight());
        ((androidx.viewpager.widget.ViewPager) nameMix.getView().findViewById(R.id.doutu_viewpager)).setCurrentItem(1);
        Fragment[] materials = new Fragment[1];
        // Six materials from the stub's GetMaterialList answer.
        await(() -> (materials[0] = child(nameMix, FloatWinMaterialFragment.class)) != null && items(materials[0]).size() == 6);
        assertTrue(server.httpCalls().contains("commom/apiAutoMakeMaterial.php?GetMaterialList"));
        // a full list shows no reload bar
        assertEquals(android.view.View.GONE, materials[0].getView().findViewById(R.id.btn_reload).getVisibility());
        // Posting the name on EventBus's default bus stands in for entering it; the wait below
        // sees the list replaced with pictures whose first URL holds /made-.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.duowan.bi.ebevent.TagEvent("Tom"));
        await(() -> items(materials[0]).size() == 6 && items(materials[0]).get(0).url.contains("/made-"));
        assertTrue(server.httpCalls().contains("commom/apiAutoMakeMaterial.php?MaterialListData"));

        // back on the main tab, the emoji keyboard lists the emoji sets
        window.findViewById(R.id.tab_main).performClick();
        // Idling lets the tab switch finish before the main fragment's emoji button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.getView().findViewById(R.id.btn_emoji_entrance).performClick();
        await(() -> window.getSupportFragmentManager().findFragmentByTag("frag_emoji_kb") != null
                && data(window.getSupportFragmentManager().findFragmentByTag("frag_emoji_kb"), "adapter") == 7);
        assertTrue(server.httpCalls().contains("doutu/apiEmoji.php?GetEmojiList"));

        // Alice is logged in: her emoji tab offers no 登录
        window.findViewById(R.id.tab_my_emoji).performClick();
        await(() -> window.getSupportFragmentManager().findFragmentByTag("frag_my_emoji") != null
                && window.getSupportFragmentManager().findFragmentByTag("frag_my_emoji").getView() != null);
        // isShown also checks every ancestor, so a login button inside a hidden parent also counts
        // as not shown.
        assertFalse(window.getSupportFragmentManager().findFragmentByTag("frag_my_emoji").getView().findViewById(R.id.btn_login).isShown());
        // The test ends only once SignActivityTest.settled holds.
        await(com.duowan.bi.account.sign.SignActivityTest::settled);
    }

    /** The keyboard opened again: the cached packages give way to the server's, each package listed once. */
    @Test
    public void keyboardReopenedListsEachPackageOnce() throws Exception {
        org.robolectric.android.controller.ActivityController<NewFloatWindowActivity> first = openKeyboard();
        Fragment main = first.get().getSupportFragmentManager().findFragmentByTag("frag_main");
        await(() -> data(main, "adapter") == 4);
        java.util.List<String> listed = packageTags(main);
        // Four distinct tags: the first opening already lists each package once.
        assertEquals(4, new java.util.HashSet<>(listed).size());

        // The first keyboard is destroyed before the second is opened.
        first.pause().stop().destroy();
        Fragment again = openKeyboard().get().getSupportFragmentManager().findFragmentByTag("frag_main");
        // Two GetKbRecommendEmoticonList calls, one per opening: waiting for the second shows the
        // server's answer, not only the cache, has come back.
        await(() -> java.util.Collections.frequency(server.httpCalls(), "doutu/apiEmoticon.php?GetKbRecommendEmoticonList") == 2
                && com.duowan.bi.account.sign.SignActivityTest.settled());
        // Idling drains what the answer posted before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The same tags in the same order: the server's packages replace the cached ones instead
        // of being added after them, which would make the list longer.
        assertEquals(listed, packageTags(again));
    }

    /** The ids of the packages the main tab lists, in order. */
    private static java.util.List<String> packageTags(Fragment main) {
        // Each adapter item is cast to KbRecommendEmoticonPkg and its tag read, in adapter order.
        java.util.List<String> tags = new java.util.ArrayList<>();
        for (Object pkg : ((BaseQuickAdapter<?, ?>) recycler(main.getView()).getAdapter()).getData()) {
            tags.add(((com.duowan.bi.entity.KbRecommendEmoticonPkg) pkg).tag);
        }
        return tags;
    }

    @Test
    public void faceTabSlotsSitBelowThePagerAndKeepTheFacePickedWhenTheKeyboardReopens() throws Exception {
        // Alice's second face, uploaded as the face maker uploads it
        com.duowan.bi.entity.FaceObjUploadBean two = new com.duowan.bi.entity.FaceObjUploadBean("head", "gray", "colour");
        // The photo and colour URLs are set to the same file by one chained assignment.
        two.imgUrl = two.colorFaceUrl = server.getBaseUrl() + "/img/face-two-photo.png";
        two.grayFaceUrl = server.getBaseUrl() + "/img/face-two-gray.png";
        com.duowan.bi.net.NetResult[] up = new com.duowan.bi.net.NetResult[1];
        com.duowan.bi.proto.ManageFaceObjListRequest.uploadFaceObj(1001L, two, r -> up[0] = r);
        // Only waits for the upload callback to fire; the result itself is not inspected.
        await(() -> up[0] != null);

        org.robolectric.android.controller.ActivityController<NewFloatWindowActivity> first = openKeyboard();
        // faceTab waits until the templates and both faces' files are in, so the slots can be
        // picked at once.
        android.view.View page = faceTab(first.get());
        android.view.View pager = page.findViewById(R.id.doutu_viewpager);
        FloatWinFaceCandidateLayoutNew single = page.findViewById(R.id.face_candidate_single);
        // the slot has room below the pager; the picker and the settings wait hidden
        assertTrue(single.isShown() && single.getHeight() > 0 && top(single) >= top(pager) + pager.getHeight());
        assertEquals(android.view.View.GONE, page.findViewById(R.id.face_select_layout).getVisibility());
        assertEquals(android.view.View.GONE, page.findViewById(R.id.face_setting_layout).getVisibility());
        // a tapped slot opens the picker; the face picked shows in the slot
        assertEquals("face-1", pick(page, single, 2).imgId);

        // two faces (设置 -> 双人脸): the pair's slots below the pager; the attacker's takes its face
        page.findViewById(R.id.btn_setting).performClick();
        page.findViewById(R.id.item_issued_type_two_face).performClick();
        page.findViewById(R.id.face_setting_layout).findViewById(R.id.btn_close).performClick();
        FloatWinFaceCandidateLayoutNew attacker = page.findViewById(R.id.face_candidate_attacker);
        // After the switch to two faces, the pair's slot must be laid out below the pager like the
        // single one.
        await(() -> attacker.isShown() && attacker.getHeight() > 0 && top(attacker) >= top(pager) + pager.getHeight());
        assertEquals("face-1", pick(page, attacker, 2).imgId);

        // the keyboard opened again: each slot holds the face last picked for it, Alice's second
        first.pause().stop().destroy();
        org.robolectric.android.controller.ActivityController<NewFloatWindowActivity> second = openKeyboard();
        android.view.View again = faceTab(second.get());
        FloatWinFaceCandidateLayoutNew attacker2 = again.findViewById(R.id.face_candidate_attacker);
        FloatWinFaceCandidateLayoutNew single2 = again.findViewById(R.id.face_candidate_single);
        // Waits for the slot to be shown and filled from the kept pick.
        await(() -> attacker2.isShown() && attacker2.getFaceObj() != null);
        assertEquals("face-1", attacker2.getFaceObj().imgId);
        // The single slot also keeps its earlier pick across the reopening.
        assertEquals("face-1", single2.getFaceObj().imgId);
        await(com.duowan.bi.account.sign.SignActivityTest::settled);
        // Destroyed here, so tearDown skips it.
        second.pause().stop().destroy();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the names are drawn into the pictures
    public void nameTabPutsTheNamesTypedIntoThePicturesAndTheirChipsAreDeleted() throws Exception {
        // Warm-up runs first, on the main thread, before any picture is drawn off it.
        warmNativeGraphics();
        NewFloatWindowActivity window = openKeyboard().get();
        window.findViewById(R.id.tab_personal).performClick();
        window.findViewById(R.id.tab_name_mix).performClick();
        // Idling lets the name tab's fragment be added before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View page = window.getSupportFragmentManager().findFragmentByTag("frag_name_mix").getView();
        android.widget.TextView field = page.findViewById(R.id.name_input_tv);
        Fragment[] tab = new Fragment[1];
        await(() -> (tab[0] = child(window.getSupportFragmentManager().findFragmentByTag("frag_name_mix"),
                FloatWinNameMixTabFragment.class)) != null && data(tab[0], "adapter") == 2);
        com.duowan.bi.floatwindow.adapter.FloatWinNameEmojiAdapter cells =
                (com.duowan.bi.floatwindow.adapter.FloatWinNameEmojiAdapter) recycler(tab[0].getView()).getAdapter();

        // a name typed on the page the empty field opens: the pictures are made with it
        String bob = typeName(window, field, "Bob");
        String amy = typeName(window, field, "Amy");
        // The unmodified picture is the file named by HashUtils.hash of the cell's fpic URL,
        // inside the SdTemp cache folder.
        android.graphics.Bitmap plain = android.graphics.BitmapFactory.decodeFile(new java.io.File(com.duowan.bi.utils.CommonUtils.getCacheFile(
                com.duowan.bi.utils.CommonUtils.CacheFileType.SdTemp), com.dralavo.commonutil.util.HashUtils.hash(cells.getItem(0).mDouTuHotImg.fpic)).getPath());
        android.graphics.Bitmap bobs = android.graphics.BitmapFactory.decodeFile(bob);
        android.graphics.Bitmap amys = android.graphics.BitmapFactory.decodeFile(amy);
        // All three bitmaps must differ pairwise: each name changes the picture, and neither
        // matches the plain one.
        assertFalse(bobs.sameAs(amys) || bobs.sameAs(plain) || amys.sameAs(plain));

        // a tap on a cell's centre copies Amy's picture
        androidx.recyclerview.widget.RecyclerView grid = recycler(tab[0].getView());
        // After the second name, the first cell's picture is the one made with it.
        fingerTap(grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the tap waits out a double tap
        android.content.ClipboardManager clip = (android.content.ClipboardManager) window.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard's text is a file path; the check after it compares the two files byte by
        // byte.
        await(() -> clip.hasPrimaryClip());
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(amy)),
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(clip.getPrimaryClip().getItemAt(0).getText().toString()))));

        // 删除 on Bob's chip drops Bob; 清空 empties the field (Amy becomes a chip)
        android.view.ViewGroup chips = page.findViewById(R.id.name_layot);
        assertEquals("Bob", ((com.duowan.bi.floatwindow.view.FloatWinNameCandidateLayout) chips.getChildAt(0)).getName());
        // A real touch on the chip's delete button, then the row must be empty.
        fingerTap(chips.getChildAt(0).findViewById(R.id.btn_del_name));
        assertEquals(0, chips.getChildCount());
        // The deleted name is also gone from the saved names, leaving only the one still in the
        // field.
        assertEquals(java.util.Collections.singletonList("Amy"), com.duowan.bi.entity.FaceObjImg.getAllUserName());
        fingerTap(page.findViewById(R.id.btn_clear_name_input));
        assertEquals("", field.getText().toString());
        // Clearing the field turns its name into a chip at index 0.
        assertEquals("Amy", ((com.duowan.bi.floatwindow.view.FloatWinNameCandidateLayout) chips.getChildAt(0)).getName());
        await(com.duowan.bi.account.sign.SignActivityTest::settled);
    }

    /** A finger tap on the name field, the name typed on the page it opens, 生成: the path of the first cell's picture made with it. */
    private static String typeName(NewFloatWindowActivity window, android.widget.TextView field, String name) throws InterruptedException {
        // The first cell's DouTuHotImg is held across the wait, so the wait sees a new localPath
        // only if the app updates that same object.
        Fragment tab = child(window.getSupportFragmentManager().findFragmentByTag("frag_name_mix"), FloatWinNameMixTabFragment.class);
        com.duowan.bi.entity.DouTuHotImg first = ((com.duowan.bi.floatwindow.adapter.FloatWinNameEmojiAdapter) recycler(tab.getView()).getAdapter()).getItem(0).mDouTuHotImg;
        String before = first.localPath;
        fingerTap(field);
        Fragment create = window.getSupportFragmentManager().findFragmentByTag("frag_create");
        // The field's tap must add and show the create fragment before anything is typed.
        assertTrue(create != null && create.isVisible());
        ((android.widget.EditText) create.getView().findViewById(R.id.create_name_input_et)).setText(name);
        fingerTap(create.getView().findViewById(R.id.btn_create));
        // The field shows the name as soon as the create button is tapped, before the picture is
        // made.
        assertEquals(name, field.getText().toString());
        // The picture is ready when localPath has changed from its earlier value and names a file
        // that exists.
        await(() -> first.localPath != null && !first.localPath.equals(before) && new java.io.File(first.localPath).exists());
        return first.localPath;
    }

    /** A finger's tap at the view's centre, through the window. */
    private static void fingerTap(android.view.View v) {
        // Idling first brings layout up to date, so the window location read next is current.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Both events share one down time and sit at the view's centre, with no time passing
            // between them.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
            // Sent to the root, the events go through the window's touch handling down to the
            // view, as a real finger's would, unlike performClick.
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        // View.onTouchEvent posts the click on ACTION_UP, so idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void defaultEmojiChipsOpenTheirSetsAndAPickGoesToTheClipboard() throws Exception {
        NewFloatWindowActivity window = com.duowan.bi.doutu.DouTuShareTest.show(openKeyboard().get());
        Fragment main = window.getSupportFragmentManager().findFragmentByTag("frag_main");
        // 大笑 (happy dog, laughing dog) and 大哭 (crying face, sleepy cat) of the recently used row
        String[][] sets = {{"emoji_05861f0b4a66392cc083bea759b26ee9", "1", "7"}, {"emoji_68f8353eb60aeb13f5e73da8616e23f0", "4", "6"}};
        for (String[] set : sets) {
            // The chip whose data mId equals the set's id is the one tapped.
            android.view.ViewGroup row = main.getView().findViewById(R.id.history_layout);
            android.view.View chip = null;
            for (int i = 0; i < row.getChildCount(); i++) {
                if (set[0].equals(((com.duowan.bi.floatwindow.view.FloatWinHistoryEmojiLayout) row.getChildAt(i)).getData().mId)) {
                    chip = row.getChildAt(i);
                }
            }
            chip.performClick();
            Fragment[] detail = new Fragment[1];
            // The detail fragment is looked up on each poll and must hold the set's two emoticons.
            await(() -> (detail[0] = window.getSupportFragmentManager().findFragmentByTag("frag_emoticon_pkg_detail")) != null
                    && data(detail[0], "adapter") == 2);
            java.util.List<?> shown = ((BaseQuickAdapter<?, ?>) recycler(detail[0].getView()).getAdapter()).getData();
            String url = ((com.duowan.bi.entity.DouTuHotImg) shown.get(0)).fthumb;
            // The thumbnails follow the set's order, with URLs built from the stub's base URL.
            assertEquals(server.getBaseUrl() + "/img/emoticon-" + set[1] + ".png", url);
            assertEquals(server.getBaseUrl() + "/img/emoticon-" + set[2] + ".png", ((com.duowan.bi.entity.DouTuHotImg) shown.get(1)).fthumb);

            // the first emoticon picked (once its picture is in): its file goes to the clipboard
            androidx.recyclerview.widget.RecyclerView grid = recycler(detail[0].getView());
            // The tap waits for a laid-out cell and for the thumbnail's file in Fresco's cache.
            await(() -> grid.getChildCount() > 0 && com.duowan.bi.utils.CommonUtils.getFrescoCachedFileByUrl(url) != null);
            grid.getChildAt(0).performClick();
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            // The clipboard holds a path ending in the first emoticon's file name.
            await(() -> clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/emoticon-" + set[1] + ".png"));
            assertTrue(new java.io.File(clipboard.getPrimaryClip().getItemAt(0).getText().toString()).length() > 0);
            // Back to the main tab, so the next set's chip can be found in its row.
            detail[0].getView().findViewById(R.id.btn_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(com.duowan.bi.account.sign.SignActivityTest::settled);
    }

    /**
     * Robolectric's native graphics set themselves up on their first calls in the JVM: made here on the main thread
     * first, as those first calls made on background threads (pictures decoded or composited there) at times hang or
     * abort the JVM (JniConstants: Class not found: java/nio/FloatBuffer). Each native graphics test calls it first.
     */
    public static void warmNativeGraphics() throws java.io.IOException {
        // Bitmap allocation, text layout drawing, JPEG encoding, decoding from a file and bitmap
        // drawing each run once on the calling thread.
        android.graphics.Bitmap warm = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(warm);
        new android.text.StaticLayout("warm", new android.text.TextPaint(), 8, android.text.Layout.Alignment.ALIGN_NORMAL, 1, 0, false).draw(canvas);
        java.io.File warmFile = java.io.File.createTempFile("warm", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(warmFile)) {
            warm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        }
        canvas.drawBitmap(android.graphics.BitmapFactory.decodeFile(warmFile.getPath()), 0, 0, null);
    }

    /** The ball tapped: the keyboard, set up and shown. */
    private static org.robolectric.android.controller.ActivityController<NewFloatWindowActivity> openKeyboard() {
        // Robolectric records the start on the application's shadow instead of launching it, so
        // the intent is taken from there and the activity built by hand.
        FloatWindowReceiver.sendActionWithApp(RuntimeEnvironment.getApplication(), "com.duowan.bi.fw.action_show_fw", 1);
        // Idling runs any work the send posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<NewFloatWindowActivity> keyboard = Robolectric.buildActivity(NewFloatWindowActivity.class, started).setup();
        // Recorded so tearDown can destroy it if the test does not.
        opened.add(keyboard);
        return keyboard;
    }

    /** The face tab's page, once the templates and Alice's two faces (after the add tile) are in and fetched. */
    private static android.view.View faceTab(NewFloatWindowActivity window) throws InterruptedException {
        // The tabs are clicked only when the face fragment is absent; a keyboard that opens with
        // it already in place is left as it is.
        if (window.getSupportFragmentManager().findFragmentByTag("frag_face_mix") == null) {
            window.findViewById(R.id.tab_personal).performClick();
            window.findViewById(R.id.tab_face_mix).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment faces = window.getSupportFragmentManager().findFragmentByTag("frag_face_mix");
        // Waits for the face template list, a non-empty adapter and both faces' files.
        await(() -> firstChild(faces) != null && data(firstChild(faces), "adapter") > 0 && fetched(faces.getView()));
        return faces.getView();
    }

    private static boolean fetched(android.view.View page) {
        java.util.List<com.duowan.bi.entity.FaceObjImg> faces =
                ((com.duowan.bi.floatwindow.view.FloatWinFaceSelectLayoutNew) page.findViewById(R.id.face_select_layout)).getUserFaceList();
        // Index 0 is the add tile and is not checked; the two faces after it must have their files
        // for the current face style.
        return faces.size() == 3 && faces.get(1).isFaceFileExist(com.duowan.bi.entity.FaceObjImg.getFaceStyle())
                && faces.get(2).isFaceFileExist(com.duowan.bi.entity.FaceObjImg.getFaceStyle());
    }

    /** The slot tapped opens the picker; the face at {@code position} picked, the picker closes. The slot's face. */
    private static com.duowan.bi.entity.FaceObjImg pick(android.view.View page, FloatWinFaceCandidateLayoutNew slot, int position) throws InterruptedException {
        android.view.View picker = page.findViewById(R.id.face_select_layout);
        slot.performClick();
        assertTrue(picker.isShown());
        androidx.recyclerview.widget.RecyclerView list = picker.findViewById(R.id.face_select_brv);
        // Three children and no pending updates mean child positions match the adapter's before
        // one is tapped.
        await(() -> list.getChildCount() == 3 && !list.hasPendingAdapterUpdates());
        list.getChildAt(position).performClick();
        // Picking closes the picker.
        assertFalse(picker.isShown());
        // The slot holds the same entry that sits at that position in the picker's list.
        assertEquals(((com.duowan.bi.floatwindow.view.FloatWinFaceSelectLayoutNew) picker).getUserFaceList().get(position), slot.getFaceObj());
        return slot.getFaceObj();
    }

    private static int top(android.view.View v) {
        // The view's top edge in window coordinates, so views in different parents can be
        // compared.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void closeTipsShowOnlyTheCloseSectionAndCloseTheBall() throws Exception {
        FloatWindowReceiver.sendAction(RuntimeEnvironment.getApplication(), "com.duowan.bi.fw.action_show_close_tips");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FloatWinCloseTipsActivity tips = Robolectric.buildActivity(FloatWinCloseTipsActivity.class, started).setup().get();
        // The close tips show only the close section; the open and permission sections stay
        // hidden.
        assertTrue(tips.findViewById(R.id.btn_close_fw).isShown());
        assertFalse(tips.findViewById(R.id.open_float_win_confirm_btn).isShown());
        assertFalse(tips.findViewById(R.id.btn_goto_set_usage_stats_permission).isShown());
        try {
            tips.findViewById(R.id.btn_close_fw).performClick();
            // The tap finishes the page and turns the float window off.
            assertTrue(tips.isFinishing() && !FloatWindowManager.instance.isEnable());
            // A stop service is started with this action.
            assertEquals("com.duowan.bi.fw.action_stop", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
            await(com.duowan.bi.account.sign.SignActivityTest::settled); // the close's event report
        } finally {
            // The float window is switched back on even when an assertion fails, so later tests
            // find it enabled.
            FloatWindowManager.instance.setEnable(true);
        }
    }

    @Test
    public void searchAndMakePagesOpenWithAnEmptyBoxAndFollowTheWordTyped() throws Exception {
        // Both static keywords are cleared by one chained assignment before the first keyboard
        // opens.
        FloatWindowSearchFragment.keyword = FloatWindowOnekeyMakeFragment.keyword = null; // statics, as the last fragment
        org.robolectric.android.controller.ActivityController<NewFloatWindowActivity> keyboard = openKeyboard();
        String[] tags = {"frag_search", "frag_make"};
        // Each pair is the entrance button on the main fragment and the action button on its page.
        int[][] ids = {{R.id.btn_search_entrance, R.id.btn_start_search}, {R.id.btn_make_entrance, R.id.btn_make_doutu}};
        for (int i = 0; i < 2; i++) {
            keyboard.get().getSupportFragmentManager().findFragmentByTag("frag_main").getView().findViewById(ids[i][0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.view.View page = keyboard.get().getSupportFragmentManager().findFragmentByTag(tags[i]).getView();
            // 清空 hidden and the button off, as the page sets them for an empty box
            assertFalse(page.findViewById(R.id.btn_clear_content).isShown() || page.findViewById(ids[i][1]).isEnabled());
            ((android.widget.EditText) page.findViewById(R.id.search_content_input_et)).setText("hi");
            assertTrue(page.findViewById(R.id.btn_clear_content).isShown() && page.findViewById(ids[i][1]).isEnabled());
            // the keyboard opened again on the page: the word comes back with 清空 and the button
            keyboard.pause().stop().destroy();
            keyboard = openKeyboard();
            android.view.View again = keyboard.get().getSupportFragmentManager().findFragmentByTag(tags[i]).getView();
            // The word typed before comes back in the reopened page's box.
            assertEquals("hi", ((android.widget.EditText) again.findViewById(R.id.search_content_input_et)).getText().toString());
            assertTrue(again.findViewById(R.id.btn_clear_content).isShown() && again.findViewById(ids[i][1]).isEnabled());
            // Back to the main fragment for the next page's entrance.
            again.findViewById(R.id.btn_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(com.duowan.bi.account.sign.SignActivityTest::settled);
        keyboard.pause().stop().destroy();
        // Cleared again, so the next test opens with empty boxes.
        FloatWindowSearchFragment.keyword = FloatWindowOnekeyMakeFragment.keyword = null;
    }

    /**
     * Depth first, checking v before its children, returning the first RecyclerView found or null.
     */
    private static androidx.recyclerview.widget.RecyclerView recycler(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView found = recycler(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The face tab's template fragment, a child of the face-mix fragment.
     */
    private static Fragment firstChild(Fragment f) {
        return child(f, FloatWinFaceMixTabFragment.class);
    }

    private static Fragment child(Fragment f, Class<?> cls) {
        // A null parent gives an empty loop and so null, letting await poll before the parent
        // exists.
        for (Fragment c : f == null ? new java.util.ArrayList<Fragment>() : f.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(c)) {
                return c;
            }
        }
        return null;
    }

    private static int viewAdapterSize(Object owner, String field) {
        try {
            // getDeclaredField looks only at the runtime class itself, not at its superclasses; -1
            // means the adapter is not set yet.
            java.lang.reflect.Field a = owner.getClass().getDeclaredField(field);
            a.setAccessible(true);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) a.get(owner);
            return adapter == null ? -1 : adapter.getData().size();
        } catch (ReflectiveOperationException e) {
            // A missing field becomes an AssertionError, failing the test at once instead of
            // waiting out a poll.
            throw new AssertionError(e);
        }
    }

    private static java.util.List<com.duowan.bi.entity.FwMaterialItem> items(Fragment f) {
        try {
            java.lang.reflect.Field a = f.getClass().getDeclaredField("adapter");
            a.setAccessible(true);
            com.duowan.bi.floatwindow.adapter.FloatWinMaterialAdapter adapter = (com.duowan.bi.floatwindow.adapter.FloatWinMaterialAdapter) a.get(f);
            // An empty list stands in for an unset adapter or items, so await can poll size() from
            // the start.
            return adapter == null || adapter.getItems() == null ? new java.util.ArrayList<>() : adapter.getItems();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The item count of a fragment's BRVAH adapter field. */
    private static int data(Fragment f, String field) {
        try {
            java.lang.reflect.Field a = f.getClass().getDeclaredField(field);
            a.setAccessible(true);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) a.get(f);
            // -1 until the fragment's adapter field is set, so a wait for any count keeps polling.
            return adapter == null ? -1 : adapter.getData().size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls for up to twenty seconds, idling the main looper so posted answers reach the views and
     * sleeping 10 ms so background threads can work.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that became true right at the deadline still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
