/*
 * Runs the store screen. onCreate reads the launch extras, sets the clip mode on the store core,
 * wires search and upload, and builds three tabs; selecting a tab replaces the content page. Pages
 * opened on top, such as search or a music type, go on the back stack through showOver, and
 * selecting a tab clears that stack first. A track chosen on the upload screen is passed on as
 * this screen's own result.
 */
package com.bi.musicstore.music.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicNavData;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.musicstore.music.MusicStoreApiService;
import com.bi.musicstore.R;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.MusicServiceWrapper;
import com.google.android.material.tabs.TabLayout;

/**
 * The music store screen: reads where it was opened from and the clip length; its tabs show the
 * featured music (whose nav header opens a music type's list), the local music and the collected
 * music; the search box opens the search over them and the upload entry the upload screen. The
 * chosen music goes back as its result (the adapters set it and finish).
 */
public class MusicStoreActivity extends BaseActivity {

    /**
     * The order must match tabPage: position 0 is featured, 1 local, 2 collected.
     */
    private static final int[] TAB_TITLES = {R.string.music_store_tab_featured, R.string.music_store_tab_local,
            R.string.music_store_tab_collected};

    private String sourceFrom;
    private int clipDuration;
    /** The store's own launch extras, handed on to the upload screen. */
    Bundle uploadParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_store);
        sourceFrom = getIntent().getStringExtra(MusicStoreApiService.EXTRA_FROM_PATH);
        // 0 when the launcher passed no clip length.
        clipDuration = getIntent().getIntExtra(MusicStoreApiService.EXTRA_CLIP_DURATION, 0);
        // getExtras returns null when the intent carries none, so uploadParam can be null.
        uploadParam = getIntent().getExtras();
        // the template editor and the flow image take the clipped file (musiClipPath): songs are cut to the clip length
        AxisCenter.Companion.getService(IMusicStoreCore.class).setNeedRealClip(
                "music_from_template".equals(sourceFrom) || "music_from_flow_image".equals(sourceFrom));
        // Search and a music type open over the tabs' page; back returns to it.
        findViewById(R.id.music_store_search).setOnClickListener(v -> showOver(
                MusicStoreSearchFragment.newInstance(sourceFrom, clipDuration)));
        // The upload screen reads local music files, so it opens once storage may be read.
        findViewById(R.id.music_store_upload).setOnClickListener(v -> requestPermissionsWithCallback(
                new MusicStoreUploadListener(this), Manifest.permission.READ_EXTERNAL_STORAGE));
        TabLayout tabs = findViewById(R.id.music_store_tabs);
        for (int title : TAB_TITLES) {
            // Tabs are added unselected, so adding them starts no page; the first page comes from
            // the select() call below.
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Pages shown over the tabs are popped first, so back does not return to a page of
                // another tab; the pop and the replace both run in executePendingTransactions
                // below.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // A fresh fragment is built each time, so a tab's page does not keep its state
                // across switches.
                Fragment page = tabPage(tab.getPosition());
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.music_store_content, page)
                        .commit();
                // the page is told it is the current one once its view is there (the collected list loads then)
                getSupportFragmentManager().executePendingTransactions();
                if (page instanceof BaseLinkFragment && page.getView() != null) {
                    ((BaseLinkFragment) page).onPageSelected(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // On a recreate no tab is selected here, and the content is the page the fragment manager
        // restored.
        if (savedInstanceState == null) {
            tabs.getTabAt(0).select();
        }
        // Registered last and removed in onDestroy before the base class tears down.
        EventBus.Companion.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.Companion.removeObserver(this);
        super.onDestroy();
    }

    private Fragment tabPage(int position) {
        switch (position) {
            case 1:
                return LocalMusicFragment.newInstance();
            case 2:
                return new MusicCollectionFragment();
            default:
                // Any other position, 0 included, shows the featured page with an empty nav entry.
                return MusicFeaturedFragment.newInstance(new MusicNavData());
        }
    }

    private void showOver(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.music_store_content, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** A music type picked in the featured list's nav header: its music list. */
    public void onMusicNavClick(MusicServiceWrapper event) {
        // Called by the SlyBinder for each nav message; the type page gets the same source and
        // clip length as search.
        showOver(MusicStoreTypeFragment.newInstance(event.getService(), sourceFrom, clipDuration));
    }

    /** A track chosen on the upload screen (request code 33) is this screen's result too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored; an accepted result passes the
        // upload screen's data on unchanged and closes the store.
        if (requestCode == 33 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Both getters return what onCreate read: the source may be null and the clip length 0.
     */
    public String getSourceFrom() {
        return sourceFrom;
    }

    public int getClipDuration() {
        return clipDuration;
    }
}
