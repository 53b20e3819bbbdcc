/*
 * Hosts the five main tabs as fragments in one container and switches between them by showing one
 * and hiding the rest. The tab to open comes from the intent, by key or by index, both on creation
 * and on every new intent. The start-up flow and login check run only on a fresh start, while
 * EventBus events can bring the community tab forward or open the festival screen. A tap on the
 * tab that is already selected is passed to its fragment if that fragment implements
 * TabClickHandler.
 */
package com.duowan.bi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.duowan.bi.account.login.ProLoginHelper;
import com.duowan.bi.biz.discovery.CommunityMainFragment;
import com.duowan.bi.biz.tool.NewToolMainFragment;
import com.duowan.bi.biz.view.MainTabLayout;
import com.duowan.bi.doutu.DouTuMainFragment;
import com.duowan.bi.ebevent.FestivalPageEvent;
import com.duowan.bi.ebevent.TextParamEvent;
import com.duowan.bi.me.MeMainFragment;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.news.NewsMainFragment;
import com.duowan.bi.tool.FestivalSimpleActivity;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.StartupRequester;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: the main tabs (make, emoticons, community, news, me) over a bottom tab bar.
 */
public class BiMainActivity extends AppCompatActivity {

    /** A tab's fragment that reacts when its tab is tapped again. */
    public interface TabClickHandler {
        void onTabClick(View view);
    }

    /** The extra that NavigationUtils.openMainTab sets to the key of the tab to show. */
    public static final String EXT_TARGET_TAB = "ext_target_tab";

    /** The index of the tab to show, as the "/Main/Activity/" route hands it on ("0", "1", "2"). */
    public static final String EXT_TAB_INDEX = "Tab";

    /**
     * Index order matches TAB_TITLES and newTabFragment. The keys also serve as fragment tags, so
     * a fragment restored after re-creation is found again.
     */
    private static final String[] TAB_KEYS = {"tab_home", "tab_doutu", "tab_community", "tab_news", "tab_me"};

    private static final int[] TAB_TITLES = {R.string.main_tab_home, R.string.main_tab_doutu,
            R.string.main_tab_community, R.string.main_tab_news, R.string.main_tab_me};

    private MainTabLayout mainTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi_main_activity);
        mainTabLayout = (MainTabLayout) findViewById(R.id.main_tab_layout);
        // Tabs are added in TAB_TITLES order, so tab index i stands for TAB_KEYS[i].
        for (int title : TAB_TITLES) {
            mainTabLayout.addTab(getString(title));
        }
        mainTabLayout.setOnTabClickListener(new MainTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int index, boolean reselected, View tab) {
                // The tab is shown on every tap; only a repeat tap on the selected tab also
                // reaches the fragment.
                Fragment fragment = showTab(index);
                if (reselected && fragment instanceof TabClickHandler) {
                    ((TabClickHandler) fragment).onTabClick(tab);
                }
            }
        });
        // Also runs on re-creation, where fragments restored by the fragment manager are found by
        // tag and reused rather than added twice.
        selectTab(getIntent());
        StartupRequester.loadStartupData(this);
        if (savedInstanceState == null) {
            // the privacy consent and the splash; a push notification's url (once, not again on a re-creation)
            AppStart.run(this);
            AppStart.openNotificationUrl(this, getIntent());
            // a saved login is checked with the server and its profile refreshed
            if (UserModel.isLoggedIn()) {
                new ProLoginHelper().autoLogin(this, UserModel.getLoginType());
            }
        }
        // Stays registered for the two events below until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** NavigationUtils' "toDiscoveryTab" action: this screen comes to the front on the community tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextParamEvent event) {
        NavigationUtils.openMainTab(this, "tab_community");
    }

    /** NavigationUtils' "goto815FestivalPage" action: the festival screen opens over this one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FestivalPageEvent event) {
        FestivalSimpleActivity.start(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent from here on.
        setIntent(intent);
        selectTab(intent);
        AppStart.openNotificationUrl(this, intent);
    }

    public MainTabLayout getMainTabLayout() {
        return mainTabLayout;
    }

    private void selectTab(Intent intent) {
        // Defaults to the first tab when neither extra names a valid one.
        int index = 0;
        String key = intent.getStringExtra(EXT_TARGET_TAB);
        String position = intent.getStringExtra(EXT_TAB_INDEX);
        // An unknown or missing key leaves the index at 0.
        for (int i = 0; i < TAB_KEYS.length; i++) {
            if (TAB_KEYS[i].equals(key)) {
                index = i;
            }
        }
        // A valid index wins over the key: key "tab_news" with Tab "1" opens tab 1, while "7" or
        // "" is ignored and the key's tab stays. isDigitsOnly keeps out negative numbers.
        if (!TextUtils.isEmpty(position) && TextUtils.isDigitsOnly(position)
                && Integer.parseInt(position) < TAB_KEYS.length) {
            index = Integer.parseInt(position);
        }
        mainTabLayout.setSelected(index);
        showTab(index);
    }

    /** Shows the fragment of the given tab, made on first use, and hides the others. */
    private Fragment showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = null;
        for (int i = 0; i < TAB_KEYS.length; i++) {
            String tag = TAB_KEYS[i];
            Fragment fragment = manager.findFragmentByTag(tag);
            if (i == index) {
                if (fragment == null) {
                    // The fragment is made only on its first show; after that the fragment manager
                    // holds it under its tag.
                    fragment = newTabFragment(i);
                    transaction.add(R.id.main_content_fl, fragment, tag);
                } else {
                    transaction.show(fragment);
                }
                shown = fragment;
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Committed at once, so the fragment is attached before it is returned and later
        // findFragmentByTag calls see it; allowing state loss means a switch after the state is
        // saved does not throw.
        transaction.commitNowAllowingStateLoss();
        return shown;
    }

    private static Fragment newTabFragment(int index) {
        // Every index past 3 gives the me tab; the callers pass 0 to 4.
        switch (index) {
            case 0:
                return new NewToolMainFragment();
            case 1:
                return new DouTuMainFragment();
            case 2:
                return new CommunityMainFragment();
            case 3:
                return new NewsMainFragment();
            default:
                return new MeMainFragment();
        }
    }
}
