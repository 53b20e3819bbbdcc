/*
 * Hosts a web view that loads the URL passed in its arguments and, for extType 1, plays a one-time
 * animated guide over the page. onPreInit finds the views, sets up the web view and sizes the
 * guide overlay. initListeners reads the arguments and starts the load, and onLoadFinished then
 * runs showGuide while the guide preference is still true. The quit button runs updateMaxSize,
 * whose end listener resets every guide view through checkItemId and stores the preference as
 * false. The lifecycle methods pause and resume the web view, the page's video functions and
 * whichever guide animator set is running.
 */
package com.duowan.bi.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.view.BiWebView;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.HashMap;

/**
 * Shows an H5 material page in a web view and plays a first-use guide animation.
 */
public class MaterialEditH5Fragment extends MaterialEditBaseFragment implements View.OnClickListener, BiWebView.LoadListener {
    private String url = "";
    /**
     * 1 marks a material page that shows the material image and the guide;
     * MaterialEditH5ResultActivity passes 2, which shows neither.
     */
    private int extType = 1;
    private MaterialItem materialItem;
    private BiWebView webView;
    private View materialImageView;
    /**
     * The host activity's right title text view, not a view of this fragment's layout; what its
     * click does depends on the host activity type.
     */
    private View actionButton;

    /**
     * Runs script in the current page by loading a javascript: URL, so it only reaches functions
     * the loaded page defines.
     */
    private void evaluateJs(String js) {
        webView.loadUrl("javascript:" + js);
    }

    /**
     * Kept as fields so the lifecycle methods can pause and resume them, and so onLoadFinished
     * does not start a second guide while one is running.
     */
    private AnimatorSet showAnimSet, hideAnimSet;

    private View guideLayout;
    private View guideShadow;
    private View guideImage1, guideImage2, guideImage3, guideImage4, guideImage5;
    private TextView guideText1, guideText2, guideText3, guideText4, guideText5;
    private View guideQuitButton;

    /**
     * Builds and starts the guide's exit: the overlay shrinks to 1/5 size and turns 45° over 400
     * ms, then flies off to the upper right over 600 ms.
     */
    private void updateMaxSize() {
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(ObjectAnimator.ofFloat(guideLayout, "scaleX", 1, 1f / 5),
                ObjectAnimator.ofFloat(guideLayout, "scaleY", 1, 1f / 5),
                ObjectAnimator.ofFloat(guideLayout, "rotation", 0, 45)
        );
        scaleSet.setDuration(400);

        AnimatorSet moveSet = new AnimatorSet();
        // translationX runs from its current value to the screen width; translationY has a single
        // value, so it animates from its current value to that target, e.g. from 0 to -1920 on a
        // screen 1920 px tall.
        moveSet.playTogether(ObjectAnimator.ofFloat(guideLayout, "translationX", guideLayout.getTranslationX(),
                DensityUtils.getScreenWidth(getContext())),
                ObjectAnimator.ofFloat(guideLayout, "translationY", guideLayout.getTranslationY() - DensityUtils.getScreenHeight(getActivity())));
        moveSet.setDuration(600);

        hideAnimSet = new AnimatorSet();
        hideAnimSet.playSequentially(scaleSet, moveSet);
        // Only after the exit finishes is the action button re-enabled and the shadow hidden, so
        // the guide cannot be restarted mid-flight.
        hideAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                actionButton.setEnabled(true);
                guideShadow.setVisibility(View.GONE);

                // reset views
                checkItemId();
                // Marks the guide as seen, so onLoadFinished and initGuideViews no longer act on
                // it.
                PreferenceStore.putBooleanForRes(R.string.pref_key_h5_edit_guide_show, false);
            }
        });
        hideAnimSet.start();
    }

    /**
     * Pairs 1–4 need only translation and text resets; image 5 and the quit button were also
     * scaled and faded, and the overlay itself was moved, rotated and scaled by the exit, so those
     * are cleared here.
     */
    private void checkItemId() {
        resetPairViews(guideImage1, guideText1);
        resetPairViews(guideImage2, guideText2);
        resetPairViews(guideImage3, guideText3);
        resetPairViews(guideImage4, guideText4);
        {
            guideImage5.setScaleX(1);
            guideImage5.setScaleY(1);
            guideImage5.setAlpha(1);
            guideText5.setTranslationY(0);
            guideText5.setAlpha(1);
            // Transparent text stays unseen until the entry animation fades its colour to white.
            guideText5.setTextColor(Color.TRANSPARENT);

            guideQuitButton.setScaleX(1);
            guideQuitButton.setScaleY(1);
            guideQuitButton.setAlpha(1);

            guideLayout.setTranslationX(0);
            guideLayout.setTranslationY(0);
            guideLayout.setRotation(0);
            guideLayout.setScaleX(1);
            guideLayout.setScaleY(1);

            // Hidden again because their own animations make them visible: s4 for image 5 and s5
            // for the quit button.
            guideImage5.setVisibility(View.INVISIBLE);
            guideQuitButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setMediaAutoPlay() {
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices keep the
        // default and need a touch before media plays.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    /**
     * Plays the guide as one chain: four image/text pairs in turn (the fourth also pops in image
     * 5), then text 5, then the quit button.
     */
    private void showGuide() {
        guideShadow.setVisibility(View.VISIBLE);

        AnimatorSet s1 = createEnterAnimator(guideImage1, guideText1, null, 1);
        AnimatorSet s2 = createEnterAnimator(guideImage2, guideText2, null, 2);
        AnimatorSet s3 = createEnterAnimator(guideImage3, guideText3, null, 3);
        AnimatorSet s4 = createEnterAnimator(guideImage4, guideText4, guideImage5, 4);

        // Text 5 rises from one text height below its place while fading in and going from
        // transparent to white; with an unmeasured height of 0 it only fades.
        ObjectAnimator a5 = ObjectAnimator.ofFloat(guideText5, "translationY", guideText5.getHeight(), 0)
                , a55 = ObjectAnimator.ofFloat(guideText5, "alpha", 0, 1)
                , a5c = ObjectAnimator.ofObject(guideText5, "textColor", new ArgbEvaluator(), 0, Color.WHITE);
        AnimatorSet s5 = new AnimatorSet();
        s5.playTogether(a5, a55, a5c);
        // The quit button becomes visible only after the last text appears, so it cannot be tapped
        // before the chain reaches it.
        s5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                guideQuitButton.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator ac = ObjectAnimator.ofFloat(guideQuitButton, "scaleX", 0, 1)
                , ad = ObjectAnimator.ofFloat(guideQuitButton, "scaleY", 0, 1)
                , ae = ObjectAnimator.ofFloat(guideQuitButton, "alpha", 0, 1);
        AnimatorSet s6 = new AnimatorSet();
        s6.playTogether(ac, ad, ae);

        showAnimSet = new AnimatorSet();
        showAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                actionButton.setEnabled(false);
            }
        });

        // AnimatorSet.setDuration applies to each child animation, so every step of the chain
        // takes 700 ms, whatever the children set.
        showAnimSet.setDuration(700);
        showAnimSet.playSequentially(s1, s2, s3, s4, s5, s6);
        showAnimSet.start();
    }

    /**
     * Puts an image/text pair back to its start: image at home position but invisible, text
     * unshifted with transparent colour.
     */
    private void resetPairViews(View a, TextView b) {
        a.setTranslationX(0);
        b.setTranslationY(0);
        b.setAlpha(1);
        b.setTextColor(Color.TRANSPARENT);
        a.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds one pair's entry: the image slides in horizontally, then the text rises and fades to
     * white; itemId 4 also pops in extraView, and itemIds outside 1–4 get an empty set.
     */
    private AnimatorSet createEnterAnimator(final View a, final View b, final View extraView, int itemId) {
        AnimatorSet s = new AnimatorSet();
        ObjectAnimator a1;
        // Odd items enter from the left and even ones from the right; on a 1080 px screen item 1
        // starts at -540 and item 2 at 1080.
        if (itemId % 2 == 1) {
            a1 = ObjectAnimator.ofFloat(a, "translationX", -DensityUtils.getScreenWidth(getContext()) / 2, 0);
        } else {
            a1 = ObjectAnimator.ofFloat(a, "translationX", DensityUtils.getScreenWidth(getContext()), 0);
        }
        // The image is INVISIBLE before the guide starts, so it is shown as its slide begins.
        a1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                a.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator a21 = ObjectAnimator.ofFloat(b, "translationY", b.getHeight(), 0)
                , a22 = ObjectAnimator.ofFloat(b, "alpha", 0, 1)
                , a23 = ObjectAnimator.ofObject(b, "textColor", new ArgbEvaluator(), 0, Color.WHITE);
        AnimatorSet a2 = new AnimatorSet();
        a2.playTogether(a21, a22, a23);

        switch (itemId) {
            case 1:
            case 2:
            case 3:
                s.playSequentially(a1, a2);
                break;
            case 4: {
                // extraView (image 5) is made visible once text 4 has appeared, just before it
                // scales and fades in from zero.
                a2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        extraView.setVisibility(View.VISIBLE);
                    }
                });
                ObjectAnimator a31 = ObjectAnimator.ofFloat(extraView, "alpha", 0, 1)
                        , a32 = ObjectAnimator.ofFloat(extraView, "scaleX", 0, 1)
                        , a33 = ObjectAnimator.ofFloat(extraView, "scaleY", 0, 1);
                AnimatorSet a3 = new AnimatorSet();
                a3.playTogether(a31, a32, a33);
                s.playSequentially(a1, a2, a3);
            }
            break;
        }
        return s;
    }

    @Override
    protected void initListeners() {
        // Without arguments nothing is loaded; a missing extType reads as 0, which hides the
        // material image and gives no guide.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            this.materialItem = (MaterialItem) bundle.getSerializable(ARG_MATERIAL_ITEM);
            this.extType = bundle.getInt(ARG_EXT_TYPE);
            this.url = bundle.getString(ARG_EXT_TURL);

            // The material image is shown only for type 1.
            materialImageView.setVisibility(extType == 1 ? View.VISIBLE : View.GONE);
            webView.loadUrl(url);

            if (extType == 1) {
                ((BaseActivity) getActivity()).setRightText("怎么玩");
            }
        }
    }

    @Override
    protected void initData() {
        materialImageView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        guideQuitButton.setOnClickListener(this);
        webView.setBiWebViewLoadListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the material's own editor; the result activity passes a null item, so its taps on
        // the image do nothing.
        if (v == materialImageView && materialItem != null) {
            MaterialEditH5Activity.start(getActivity(), materialItem);
        } else if (actionButton != null && v == actionButton) {
            FragmentActivity a = getActivity();
            // In MaterialEditActivity the right text replays the guide; in the result activity it
            // opens sharing.
            if (a instanceof MaterialEditActivity) {
                showGuide();
            } else if (a instanceof MaterialEditH5ResultActivity) {
                ((MaterialEditH5ResultActivity) a).onTitleTextClick();
            }
        } else if (v == guideQuitButton) {
            updateMaxSize();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the page and its video before the web view is destroyed, so no media keeps playing
        // after the fragment goes.
        webView.onPause();
        webView.stopLoading();
        webView.removeAllViews();
        webView.clearCache(true);
        evaluateJs("window.videoStop()");
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        evaluateJs("window.videoPause()");

        // Animator.pause exists only from API 19 (KITKAT), so older devices let the guide run on
        // while paused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (showAnimSet != null && showAnimSet.isRunning()) {
                showAnimSet.pause();
            }
            if (hideAnimSet != null && hideAnimSet.isRunning()) {
                hideAnimSet.pause();
            }
        }
    }

    /**
     * The first resume skips the reload because initListeners has just started the load; later
     * resumes reload the page.
     */
    private boolean firstLoad = true;
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        if (!firstLoad) {
            webView.reload();
        }
        firstLoad = false;
        evaluateJs("window.videoPlay()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (showAnimSet != null && showAnimSet.isPaused()) {
                showAnimSet.resume();
            }
            if (hideAnimSet != null && hideAnimSet.isPaused()) {
                hideAnimSet.resume();
            }
        }
    }

    @Override
    public void onLoadFinished() {
        if (extType == 1) {
            // Auto-shows the guide only for type 1, when no guide is running, while the preference
            // still reads true (its default) and the fragment is still attached.
            if ((showAnimSet == null || !showAnimSet.isRunning())
                    && PreferenceStore.getBooleanForRes(R.string.pref_key_h5_edit_guide_show, true)
                    && !isDestroyedOrDetached()) {
                showGuide();
            }
        }
    }

    @Override
    public void onLoadError() {

    }

    private void initGuideViews(View rootView) {
        guideLayout = rootView.findViewById(R.id.h5_guide_ll);
        guideShadow = rootView.findViewById(R.id.h5_guide_shadow);
        guideImage1 = rootView.findViewById(R.id.h5_guide_img1);
        guideImage2 = rootView.findViewById(R.id.h5_guide_img2);
        guideImage3 = rootView.findViewById(R.id.h5_guide_img3);
        guideImage4 = rootView.findViewById(R.id.h5_guide_img4);
        guideImage5 = rootView.findViewById(R.id.h5_guide_img5);
        guideText1 = (TextView) rootView.findViewById(R.id.h5_guide_txt1);
        guideText2 = (TextView) rootView.findViewById(R.id.h5_guide_txt2);
        guideText3 = (TextView) rootView.findViewById(R.id.h5_guide_txt3);
        guideText4 = (TextView) rootView.findViewById(R.id.h5_guide_txt4);
        guideText5 = (TextView) rootView.findViewById(R.id.h5_guide_txt5);
        guideQuitButton = rootView.findViewById(R.id.guide_quit_btn);

        // The cast requires the guide overlay's parent to be a RelativeLayout; sizing it to the
        // full screen makes the exit's screen-sized moves carry it off screen.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
        lp.width = DensityUtils.getScreenWidth(getContext());
        lp.height = DensityUtils.getScreenHeight(getContext());
        guideLayout.setLayoutParams(lp);

        // While the guide is pending, the action button starts disabled so it cannot be used
        // before the guide runs and is dismissed.
        if (extType == 1 && PreferenceStore.getBooleanForRes(R.string.pref_key_h5_edit_guide_show, true)) {
            actionButton.setEnabled(false);
        }
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        webView = (BiWebView) rootView.findViewById(R.id.material_edit_wb);
        materialImageView = rootView.findViewById(R.id.material_edit_iv);
        // The host must be a BaseActivity, since the action button comes from its title bar.
        actionButton = ((BaseActivity) getActivity()).getRightTextView();
        webView.setupWebView();
        setMediaAutoPlay();
        initGuideViews(rootView);
    }


    /**
     * Argument keys shared by newInstance and initListeners.
     */
    public static final String ARG_MATERIAL_ITEM = "arg_material_item";
    public static final String ARG_EXT_TURL = "ext_turl";
    public static final String ARG_EXT_TYPE = "ext_type";

    /**
     * The item may be null and the url is loaded as given; type selects whether the material image
     * and guide appear.
     */
    public static MaterialEditH5Fragment newInstance(MaterialItem item, String url, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MATERIAL_ITEM, item);
        bundle.putInt(ARG_EXT_TYPE, type);
        bundle.putString(ARG_EXT_TURL, url);
        MaterialEditH5Fragment fragment = new MaterialEditH5Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_edit_h5_preview_fragment;
    }

    @Override
    protected void submitForm(HashMap<String, String> formMap) {

    }

}
