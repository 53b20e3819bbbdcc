package com.duowan.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.duowan.bi.biz.view.MainTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiMainActivityTest {

    private static final String[] TAB_FRAGMENTS = {
            "com.duowan.bi.biz.tool.NewToolMainFragment",
            "com.duowan.bi.doutu.DouTuMainFragment",
            "com.duowan.bi.biz.discovery.CommunityMainFragment",
            "com.duowan.bi.news.NewsMainFragment",
            "com.duowan.bi.me.MeMainFragment"};

    @Test
    public void appStartsOnTheMainScreenWithTheTabsInTheBuild() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BiApplication);
        BiMainActivity activity = Robolectric.buildActivity(BiMainActivity.class).setup().get();
        assertEquals(activity, BiApplication.getInstance().getTopActivity());
        int inBuild = 0;
        for (String name : TAB_FRAGMENTS) {
            try {
                inBuild += Fragment.class.isAssignableFrom(Class.forName(name)) ? 1 : 0;
            } catch (ClassNotFoundException e) {
                // that tab's part is not in the build yet
            }
        }
        MainTabLayout tabs = activity.getMainTabLayout();
        assertEquals(inBuild, tabs.getTabCount());
    }
}
