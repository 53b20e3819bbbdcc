package com.bi.musicstore.music.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bi.baseapi.music.service.MusicNavData;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.musicstore.music.MusicStoreApiService;
import com.bi.musicstore.R;

/**
 * The music store screen: reads where it was opened from and the clip length, shows the store
 * list with entries to search and to the upload screen, and hands the chosen music back as its result (the
 * adapters set it and finish).
 */
public class MusicStoreActivity extends BaseActivity {

    private String sourceFrom;
    private int clipDuration;
    /** The store's own launch extras, handed on to the upload screen. */
    Bundle uploadParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_store);
        sourceFrom = getIntent().getStringExtra(MusicStoreApiService.EXTRA_FROM_PATH);
        clipDuration = getIntent().getIntExtra(MusicStoreApiService.EXTRA_CLIP_DURATION, 0);
        uploadParam = getIntent().getExtras();
        // Search opens over the list; back returns to it.
        findViewById(R.id.music_store_search).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.music_store_content, MusicStoreSearchFragment.newInstance(sourceFrom, clipDuration))
                .addToBackStack(null)
                .commit());
        // The upload screen reads local music files, so it opens once storage may be read.
        findViewById(R.id.music_store_upload).setOnClickListener(v -> requestPermissionsWithCallback(
                new MusicStoreUploadListener(this), Manifest.permission.READ_EXTERNAL_STORAGE));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_store_content,
                            MusicStoreTypeFragment.newInstance(new MusicNavData(), sourceFrom, clipDuration))
                    .commit();
        }
    }

    /** A track chosen on the upload screen (request code 33) is this screen's result too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public int getClipDuration() {
        return clipDuration;
    }
}
