package com.bi.musicstore.music.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bi.baseapi.music.service.MusicNavData;
import com.bi.musicstore.music.MusicStoreApiService;
import com.bi.musicstore.R;

/**
 * The music store screen: reads where it was opened from and the clip length, shows the store
 * list, and hands the chosen music back as its result (the adapters set it and finish).
 */
public class MusicStoreActivity extends AppCompatActivity {

    private String sourceFrom;
    private int clipDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_store);
        sourceFrom = getIntent().getStringExtra(MusicStoreApiService.EXTRA_FROM_PATH);
        clipDuration = getIntent().getIntExtra(MusicStoreApiService.EXTRA_CLIP_DURATION, 0);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_store_content,
                            MusicStoreTypeFragment.newInstance(new MusicNavData(), sourceFrom, clipDuration))
                    .commit();
        }
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public int getClipDuration() {
        return clipDuration;
    }
}
