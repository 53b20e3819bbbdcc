/*
 * Shows the picture at a file path passed in the intent, scaled to fit on a black background, and
 * closes on any tap.
 */
package com.yy.bi.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Full-screen preview of one local picture; a tap closes it.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    /**
     * The same key is written by start and read by onCreate.
     */
    private static final String EXTRA_PATH = "preview_path";

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // With no path, the screen stays plain black until it is tapped.
        if (path != null) {
            // The path is turned into a file uri, so it must be a file system path rather than a
            // content uri.
            imageView.setImageURI(Uri.fromFile(new File(path)));
        }
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
    }
}
