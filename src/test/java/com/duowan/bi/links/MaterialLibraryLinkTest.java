/*
 * Tests the image-library screens against a stub server. One test follows the library link, checks
 * the three category tabs from getCateList and the first category's pictures from getDetailList,
 * then opens a tapped picture in the preview and switches tab. A second stops the server so the
 * category load fails, restarts it, and checks that tapping the failure text reloads. Two more
 * open the library or preview with the "ext_image_crop" mode and check that the picked picture is
 * downloaded and returned as the activity result. The helpers read the adapters of the pages the
 * ViewPager holds.
 */
package com.duowan.bi.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.R;
import com.duowan.bi.materiallibrary.MaterialLibRvAdapter;
import com.duowan.bi.materiallibrary.MaterialMainActivity;
import com.duowan.bi.materiallibrary.MaterialPreviewActivity;
import com.duowan.bi.materiallibrary.bean.TuKuDetail;
import com.duowan.bi.stubserver.AppServerSetting;
import com.duowan.bi.stubserver.StubServer;
import com.duowan.bi.utils.NavigationUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixtebex.lang.wup.Wup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The image library link: its categories, a category's pictures from the server, one picked to preview. */
@RunWith(RobolectricTestRunner.class)
public class MaterialLibraryLinkTest {

    private StubServer server;
    /**
     * A plain started activity that links and for-result launches are started from.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Screens.forgetLastTap();
    }

    @After
    public void tearDown() {
        Wup.setListener(null);
        AppServerSetting.restoreHttp();
        server.stop();
    }

    @Test
    public void libraryShowsCategoriesAndPicturesAndOpensThePicked() throws Exception {
        // follow returns the intent the link started, which the next line checks and then builds.
        Intent started = Screens.follow(host, Screens.LINK + "toMaterialImgLibrary");
        assertEquals(MaterialMainActivity.class.getName(), started.getComponent().getClassName());
        MaterialMainActivity library = Robolectric.buildActivity(MaterialMainActivity.class, started).setup().get();

        SlidingTabLayout tabs = library.findViewById(R.id.material_lib_tabstrip);
        // The stub serves three categories, and the tab titles keep the server's order.
        Screens.waitFor(() -> tabs.getTabCount() == 3);
        assertTrue(server.httpCalls().contains("apiMaterial.php?getCateList"));
        assertEquals("Animals", tabs.getTitleView(0).getText().toString());
        assertEquals("Scenery", tabs.getTitleView(1).getText().toString());
        assertEquals("Faces", tabs.getTitleView(2).getText().toString());

        // the first category's page lists that category's pictures
        ViewPager pager = library.findViewById(R.id.material_lib_viewpager);
        // shown reads only the pager's first child, which holds the first category right after
        // load.
        Screens.waitFor(() -> shown(pager).size() == 3);
        assertTrue(server.httpCalls().contains("apiMaterial.php?getDetailList"));
        assertEquals("[801, 802, 803]", ids(shown(pager)));

        // a tap on the second picture opens it in the preview, to save (the link's mode)
        RecyclerView list = list(pager);
        // At least two rows must be laid out before index 1 can be tapped.
        Screens.waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.cover_sdv).performClick();
        Intent preview = shadowOf(library).getNextStartedActivity();
        assertEquals(MaterialPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the tapped index, 1, and all three pictures of the category, opening at
        // page 1.
        assertEquals(1, preview.getIntExtra("ext_unit_position", -1));
        MaterialPreviewActivity previewScreen = Robolectric.buildActivity(MaterialPreviewActivity.class, preview).setup().get();
        ViewPager pages = previewScreen.findViewById(R.id.vp_preview_pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // Opened from the link with no crop mode, the preview's action reads as save.
        assertEquals(previewScreen.getString(R.string.save),
                ((TextView) previewScreen.findViewById(R.id.tv_progress)).getText().toString());

        // a tap on another category's tab shows that category's pictures
        ((View) tabs.getTitleView(2).getParent()).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The third category holds only picture 805. Every page the pager holds is scanned,
        // because the shown page need not be child 0; the failure message lists them all.
        Screens.waitFor(() -> pageIds(pager).contains("[805]"));
        assertTrue(pageIds(pager).toString(), pageIds(pager).contains("[805]"));
    }

    @Test
    public void categoriesThatFailToLoadAreLoadedAgainByATap() throws Exception {
        // Stopping the server before the activity is built makes the category request fail.
        server.stop();
        MaterialMainActivity library = Robolectric.buildActivity(MaterialMainActivity.class,
                Screens.follow(host, Screens.LINK + "toMaterialImgLibrary")).setup().get();
        TextView failed = library.findViewById(R.id.material_lib_load_failed);
        Screens.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(library.getString(R.string.material_lib_load_failed), failed.getText().toString());

        // A new server is started and the app pointed at it again before the retry; the field is
        // reassigned so tearDown stops this one.
        server = StubServer.start(0);
        AppServerSetting.pointAppAt(server);
        failed.performClick();
        SlidingTabLayout tabs = library.findViewById(R.id.material_lib_tabstrip);
        Screens.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(3, tabs.getTabCount());
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void pickedPictureIsDownloadedAndHandedBackToTheEditor() throws Exception {
        // a material's picture field (MaterialFormLayout, ImageUploadView) opens the library to crop from
        NavigationUtils.openMaterialMainForResult(host, "ext_image_crop");
        Intent started = shadowOf(host).getNextStartedActivity();
        MaterialMainActivity library = Robolectric.buildActivity(MaterialMainActivity.class, started).setup().get();
        ViewPager pager = library.findViewById(R.id.material_lib_viewpager);
        // Both the page's data and at least one laid-out row are needed before the first cover can
        // be tapped.
        Screens.waitFor(() -> shown(pager).size() == 3 && list(pager).getChildCount() > 0);

        list(pager).getChildAt(0).findViewById(R.id.cover_sdv).performClick();
        // In crop mode the library finishes itself once the download is done.
        Screens.waitFor(library::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        Intent result = shadowOf(library).getResultIntent();
        // The mode passed in is echoed back under "ext_image_progress".
        assertEquals("ext_image_crop", result.getStringExtra("ext_image_progress"));
        File picked = new File(result.getStringExtra("ext_material_lib_crop_path"));
        // The saved name carries the category title and the picture id, here Animals and 801.
        assertTrue(picked.getName(), picked.getName().endsWith("Animals_801.jpg"));
        byte[] png = Files.readAllBytes(picked.toPath());
        // Bytes 1 to 3 of a PNG file read "PNG", so the file holds PNG data even though its name
        // ends in .jpg.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }

    @Test
    public void cropInThePreviewHandsTheDownloadedPictureBack() throws Exception {
        // Only img_original is set, pointing at the stub server's crop.png; the preview downloads
        // it from there.
        TuKuDetail detail = new TuKuDetail();
        detail.img_original = server.getBaseUrl() + "/img/crop.png";
        ArrayList<TuKuDetail> details = new ArrayList<>();
        details.add(detail);
        MaterialPreviewActivity.start(host, details, 0, null, "ext_image_crop");
        MaterialPreviewActivity preview = Robolectric.buildActivity(MaterialPreviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pages = preview.findViewById(R.id.vp_preview_pager);
        // Waits for the first page's second child to be hidden before the action is tapped.
        Screens.waitFor(() -> ((ViewGroup) pages.getChildAt(0)).getChildAt(1).getVisibility() == View.GONE);

        preview.findViewById(R.id.tv_progress).performClick();
        Screens.waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent result = shadowOf(preview).getResultIntent();
        assertEquals("ext_image_crop", result.getStringExtra("ext_image_progress"));
        assertTrue(new File(result.getStringExtra("ext_material_lib_crop_path")).isFile());
    }

    /**
     * Formats the sId values as a list string, for example "[801, 802, 803]".
     */
    private static String ids(List<TuKuDetail> pictures) {
        List<Integer> ids = new ArrayList<>();
        for (TuKuDetail d : pictures) {
            ids.add(d.sId);
        }
        return ids.toString();
    }

    /** The pictures of each page that the pager holds now. */
    private static List<String> pageIds(ViewPager pager) {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every child is assumed to contain blv_content; children without a library adapter
            // are left out.
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.blv_content);
            if (list.getAdapter() instanceof MaterialLibRvAdapter) {
                pages.add(ids(((MaterialLibRvAdapter) list.getAdapter()).getData()));
            }
        }
        return pages;
    }

    private static RecyclerView list(ViewPager pager) {
        // Returns null while the pager has no pages yet.
        return pager.getChildCount() == 0 ? null : pager.getChildAt(0).findViewById(R.id.blv_content);
    }

    private static List<TuKuDetail> shown(ViewPager pager) {
        RecyclerView list = list(pager);
        // An empty list, rather than an exception, lets waitFor keep polling until the adapter is
        // set.
        if (list == null || !(list.getAdapter() instanceof MaterialLibRvAdapter)) {
            return new ArrayList<>();
        }
        return ((MaterialLibRvAdapter) list.getAdapter()).getData();
    }
}
