/*
 * Hosts the flow-image editor. onCreate registers the finish receiver, decodes the input image,
 * builds the host's music and stat parts from the options' factory, and wires a GestureImageView,
 * where the user edits, to a VideoComposeView, which previews and composes. Through the
 * AnchorAnimateListener callbacks, arrows and anchors drawn on the gesture view are added to the
 * compose view and identified by the ids it returns. The next button copies the mask into the
 * compose view and starts composing. The composing flag blocks repeat starts until the completion
 * or error callback, both posted to the UI thread, clears it.
 */
package com.yy.flowimage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.yy.flowimage.api.FlowImageFactory;
import com.yy.flowimage.api.FlowImageOptions;
import com.yy.flowimage.api.IMusicSrc;
import com.yy.flowimage.api.StatKeys;
import com.yy.flowimage.api.StatListener;
import com.yy.flowimage.videocompose.AliyunVideoCompose;
import com.yy.flowimage.videocompose.ComposeCallback;
import com.yy.flowimage.videocompose.VideoParam;
import com.yy.flowimage.widget.AnchorAnimateListener;
import com.yy.flowimage.widget.GestureImageView;
import com.yy.flowimage.widget.VideoComposeView;

/**
 * Flow-image page: the user draws motion arrows, anchors and a mask on a still photo, previews the
 * animation, may pick music, and composes it into a video at the options' output path. The result
 * goes back with setResult (the launch extras plus the video path).
 */
public class FlowImageActivity extends AppCompatActivity implements AnchorAnimateListener, ComposeCallback {

    /**
     * Sending a broadcast with this action finishes the page. The receiver lives from onCreate to
     * onDestroy.
     */
    public static final String ACTION_FINISH = "com.yy.flowimage.FlowImageActivity.ACTION_FINISH";
    /**
     * Carries the serialized FlowImageOptions. It is removed again from the result intent, so only
     * the caller's own extras and the video path go back.
     */
    public static final String EXTRA_OPTIONS = "flow_image_options";
    public static final String EXTRA_OUTPUT_VIDEO_PATH = "flow_image_output_video_path";

    /**
     * onActivityResult matches this code to recognise the music picker's answer.
     */
    private static final int REQ_PICK_MUSIC = 2101;
    /** Output length of the composed video, in milliseconds. */
    private static final long OUTPUT_DURATION = 5000;

    /** GestureImageView operate modes: 1 animate arrows, 2 mask, 4 anchors. */
    private static final int MODE_ANIMATE = 1;
    private static final int MODE_MASK = 2;
    private static final int MODE_ANCHOR = 4;

    private FlowImageOptions options;
    private IMusicSrc musicSrc;
    private StatListener statListener;
    private GestureImageView gestureImageView;
    private VideoComposeView composeView;
    /**
     * True from startCompose until onComposeCompleted or onComposeError. It ignores further taps
     * on next and keeps onPause from pausing the compose view mid-compose.
     */
    private boolean composing;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Caller extras are copied first and options second, so EXTRA_OPTIONS always holds these
     * options. The request code comes from options.getRequestCode(), which the caller's
     * onActivityResult must check.
     */
    public static void launch(Activity activity, FlowImageOptions options, @Nullable Intent extras) {
        Intent intent = new Intent(activity, FlowImageActivity.class);
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        intent.putExtra(EXTRA_OPTIONS, options);
        activity.startActivityForResult(intent, options.getRequestCode());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fi_activity_flow_image);
        // The finish broadcast comes from this app only (FlowImageLauncher.sendFinishBroadcast).
        if (Build.VERSION.SDK_INT >= 33) {
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out. The flag exists only from
            // API 33, hence the branch.
            registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
        }

        options = (FlowImageOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        // Null options or an unreadable image end the page with a toast. The receiver is already
        // registered at that point, so the unregister in onDestroy still matches.
        Bitmap input = options == null ? null : decodeInput(options);
        if (input == null) {
            Toast.makeText(this, R.string.fi_input_image_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A null factory leaves musicSrc and statListener null, which the music button and onStat
        // both tolerate. A factory that can't be instantiated crashes the page.
        createHostParts(options.getFactory());

        gestureImageView = findViewById(R.id.fi_gesture_image_view);
        gestureImageView.setImageBitmap(input);
        gestureImageView.setICallback(this);
        gestureImageView.setOperateMode(MODE_ANIMATE);

        composeView = findViewById(R.id.fi_compose_view);
        VideoParam videoParam = options.getVideoParam();
        if (videoParam == null) {
            // With no VideoParam in the options, output is 25 fps with a GOP of 125 at the image's
            // size. Each side is rounded down to an even number, so 1001x751 becomes 1000x750.
            videoParam = new VideoParam.Builder()
                    .frameRate(25)
                    .gop(125)
                    .outputWidth(input.getWidth() / 2 * 2)
                    .outputHeight(input.getHeight() / 2 * 2)
                    .build();
        }
        composeView.initCompose(new AliyunVideoCompose(this), videoParam, OUTPUT_DURATION);
        composeView.setInputBitmap(input);
        composeView.setOutputPath(options.getOutputVideoPath());
        composeView.setOnComposeListener(this);
        // restored arrows and anchors go to the compose view, so it is set up first
        if (savedInstanceState != null) {
            gestureImageView.restoreState(savedInstanceState);
        }

        TextView nextBtn = findViewById(R.id.fi_next_btn);
        if (!TextUtils.isEmpty(options.getNextBtnText())) {
            nextBtn.setText(options.getNextBtnText());
        }
        // The stat is sent before composing starts. Repeat taps still send stats, but startCompose
        // ignores them while composing.
        nextBtn.setOnClickListener(v -> {
            onStat(StatKeys.FlowImageActivityKeys.NEXT_BTN_CLICK);
            startCompose();
        });
        findViewById(R.id.fi_back_btn).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.fi_animate_btn).setOnClickListener(v -> {
            onStat(StatKeys.FlowImageActivityKeys.ANIMATE_ARROW_BTN_CLICK);
            gestureImageView.setOperateMode(MODE_ANIMATE);
        });
        findViewById(R.id.fi_anchor_btn).setOnClickListener(v -> {
            onStat(StatKeys.FlowImageActivityKeys.ANCHOR_BTN_CLICK);
            gestureImageView.setOperateMode(MODE_ANCHOR);
        });
        findViewById(R.id.fi_mask_btn).setOnClickListener(v -> {
            onStat(StatKeys.FlowImageActivityKeys.MASK_BTN_CLICK);
            gestureImageView.setOperateMode(MODE_MASK);
        });
        findViewById(R.id.fi_music_btn).setOnClickListener(v -> {
            onStat(StatKeys.FlowImageActivityKeys.MUSIC_BTN_CLICK);
            // The button does nothing when the host factory gave no music source.
            if (musicSrc != null) {
                musicSrc.launchPicker(this, new IMusicSrc.RequestInfo(), REQ_PICK_MUSIC);
            }
        });
        findViewById(R.id.fi_preview_btn).setOnClickListener(v -> {
            onStat(StatKeys.FlowImageActivityKeys.PREVIEW_BTN_CLICK);
            togglePreview();
        });
    }

    /** Decodes the input image, sampled down to the options' size limit when one is set. */
    private static Bitmap decodeInput(FlowImageOptions options) {
        String path = options.getInputImagePath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int limitW = options.getLimitInputImgWidth();
        int limitH = options.getLimitInputImgHeight();
        if (limitW > 0 && limitH > 0) {
            // The sample size keeps doubling while the image halved once more would still reach
            // either limit. For example, 4000x3000 with limits 1000x1000 goes 1→2→4 and stops at
            // 4, because 4000/8=500 and 3000/8=375. That decodes to 1000x750. Without both limits
            // set, the image is decoded at full size.
            while (bounds.outWidth / (sample * 2) >= limitW || bounds.outHeight / (sample * 2) >= limitH) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, decode);
    }

    /**
     * The factory is created by reflection through newInstance, so its class needs an accessible
     * no-argument constructor. Any failure is rethrown as a RuntimeException.
     */
    private void createHostParts(Class<? extends FlowImageFactory> factoryClass) {
        if (factoryClass == null) {
            return;
        }
        try {
            FlowImageFactory factory = factoryClass.newInstance();
            musicSrc = factory.createMusicSrc(this);
            statListener = factory.createStatSrv(this);
        } catch (Exception e) {
            throw new RuntimeException("newInstance from " + factoryClass + " failed!", e);
        }
    }

    private void onStat(String key) {
        if (statListener != null) {
            statListener.onEvent(key);
        }
    }

    private void togglePreview() {
        // Three states: a playing preview pauses, a paused one resumes, and any other state starts
        // with play.
        if (composeView.isPlaying()) {
            composeView.pause();
        } else if (composeView.isPaused()) {
            composeView.resume();
        } else {
            composeView.play();
        }
    }

    private void startCompose() {
        if (composing) {
            return;
        }
        composing = true;
        // The mask is read only now, so the edits made last are the ones composed.
        composeView.setMaskBitmap(gestureImageView.getMaskBitmap());
        composeView.compose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing music source is ignored. An answer
        // without a music path changes nothing.
        if (requestCode == REQ_PICK_MUSIC && resultCode == RESULT_OK && musicSrc != null) {
            IMusicSrc.ResultInfo result = musicSrc.parseResult(resultCode, data);
            if (result != null && !TextUtils.isEmpty(result.musicPath)) {
                composeView.setMusicPath(result.musicPath);
                // the composer applies a song at its next play
                composeView.play();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gestureImageView != null) {
            gestureImageView.saveState(outState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview pauses when the page leaves the foreground, but a running compose is left
        // alone.
        if (composeView != null && !composing && composeView.isPlaying()) {
            composeView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Registration happens in onCreate before any early return, so this unregister always has
        // a match.
        unregisterReceiver(finishReceiver);
        // composeView is still null when onCreate ended early, and isDestroyed avoids a second
        // destroy.
        if (composeView != null && !composeView.isDestroyed() && options != null) {
            composeView.destroy();
        }
        super.onDestroy();
    }

    // ---- AnchorAnimateListener: the gesture view's arrows and anchors go to the renderer ----

    @Override
    public int onAddAnimate(float x, float y, float rotateSpeed, float rotateAngle) {
        // The returned id is what the gesture view later passes to onRemoveAnimate. addAnchor and
        // removeAnchor pair up in the same way.
        return composeView.addAnimate(x, y, rotateSpeed, rotateAngle);
    }

    @Override
    public int addAnchor(float x, float y) {
        return composeView.addAnchor(x, y);
    }

    @Override
    public void onRemoveAnimate(int id) {
        composeView.removeAnimate(id);
    }

    @Override
    public void removeAnchor(int id) {
        composeView.removeAnchor(id);
    }

    @Override
    public void reset() {
        // called after every finger lift: the mode that the user picked stays
    }

    @Override
    public void bindClickListener(boolean isBind, View.OnClickListener listener) {
        View delete = findViewById(R.id.fi_delete_btn);
        delete.setOnClickListener(isBind ? listener : null);
        delete.setVisibility(isBind ? View.VISIBLE : View.GONE);
    }

    // ---- ComposeCallback: called off the main thread ----

    @Override
    public void onComposeProgress(int progress) {
    }

    @Override
    public void onComposeCompleted() {
        // The result carries the caller's launch extras, minus EXTRA_OPTIONS, plus the output
        // path, then the page finishes.
        runOnUiThread(() -> {
            composing = false;
            Intent data = new Intent();
            if (getIntent().getExtras() != null) {
                data.putExtras(getIntent().getExtras());
            }
            data.removeExtra(EXTRA_OPTIONS);
            data.putExtra(EXTRA_OUTPUT_VIDEO_PATH, options.getOutputVideoPath());
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    public void onComposeError(int code) {
        runOnUiThread(() -> {
            // Clearing the flag lets the user tap next again to retry after the error toast.
            composing = false;
            Toast.makeText(this, getString(R.string.fi_error_code_is, code), Toast.LENGTH_SHORT).show();
        });
    }
}
