/*
 * Shows a full-screen, see-through popup with a title, a horizontal list of guide images, a close
 * icon and a record button, all filled from a GuideForGame. setGuideData must be called before the
 * view is built, because initViews and bindImageList read guideData only once. Each image becomes
 * a BrickInfo tagged "GAME_GUIDE_ITEM_TYPE", the same string that GuideItem and GuideItemHolder
 * are annotated with. The back key, the hide icon and the record button each report a statistic
 * and dismiss the popup, and onDismiss then posts RecordDialogsShowEvent(false).
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.component.PopupComponent;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GuideForGame;
import com.bi.minivideo.main.camera.record.game.data.GuideImage;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bytedance.bdtracker.RecordDialogsShowEvent;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.GuideShowEvent;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;

/**
 * 拍摄教程
 */
public class GuideComponent extends PopupComponent {

    /**
     * Read once when the views are built and again by each click handler when it fires. The
     * statistic id therefore follows the latest value, while the title, button text and images
     * keep whatever was set before onCreateView.
     */
    private GuideForGame guideData;

    public GuideComponent() {
        MLog.info("GuideComponent", "new GameListComponent");
    }

    public void setGuideData(GuideForGame guideData) {
        this.guideData = guideData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Style 0 with the full-screen no-title theme is set before super.onCreate, so the dialog
        // built later in onCreateDialog uses this theme.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A translucent status bar, a transparent background and no dimming let whatever lies
        // behind the popup show through wherever the layout is not opaque.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window is stretched to the whole screen and anchored at the top, so the layout alone
        // decides where the content sits.
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.TOP);
        // Back is consumed here so it reports the close event and posts the same GuideShowEvent(false) as the
        // hide icon, instead of a plain cancel that skips both.
        dialog.setOnKeyListener((di, keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                // With no data an empty id is used, so the close event is still reported.
                String statisticId = guideData == null ? "" : guideData.statisticId;
                StatisticReporter.reportEvent20612_0003(statisticId);
                dismissPopup();
                // Only the close paths post GuideShowEvent(false); the record button dismisses without it.
                Sly.Companion.postMessage(new GuideShowEvent(false));
                return true;
            }
            return false;
        });

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MLog.info("GuideComponent", "onCreateView");
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
        View root = inflater.inflate(R.layout.fragment_guide_for_game_layout, null);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        ImageView imgHide = root.findViewById(R.id.img_hide);
        // The hide icon does the same as the back key: it reports the close event, dismisses, and
        // posts GuideShowEvent(false).
        imgHide.setOnClickListener((v) -> {
            String statisticId = guideData == null ? "" : guideData.statisticId;
            StatisticReporter.reportEvent20612_0003(statisticId);
            dismissPopup();
            Sly.Companion.postMessage(new GuideShowEvent(false));
        });
        Button btnGoRecord = root.findViewById(R.id.btn_go_record);
        // Reports a different event from the close paths and posts no GuideShowEvent event, since this choice
        // leads on to recording.
        btnGoRecord.setOnClickListener((v) -> {
            String statisticId = guideData == null ? "" : guideData.statisticId;
            StatisticReporter.reportEvent20612_0002(statisticId);
            dismissPopup();
        });
        BrickRecyclerView rv = root.findViewById(R.id.guide_img_recycle);
        // The orientation is set before the list is bound, so the items are first laid out
        // horizontally.
        rv.setOrientation(RecyclerView.HORIZONTAL);
        bindImageList(rv);
        RecyclerView.LayoutManager layoutManager =  rv.getLayoutManager();
        // The idle refresh below is only wired when the list uses a GridLayoutManager; with any
        // other manager, items are never rebound after scrolling.
        if(layoutManager instanceof GridLayoutManager){
            GridLayoutManager gridManager = (GridLayoutManager)layoutManager;
            rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    // When scrolling stops, every item from the first to the last visible position
                    // is marked changed so that it is bound again. For example, positions 2 to 4
                    // give three notifyItemChanged calls.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int firstVisibleItem = gridManager.findFirstVisibleItemPosition();

                        MLog.info("GuideComponent","findFirstVisibleItemPosition:" + firstVisibleItem);

                        int lastVisibleItem = gridManager.findLastVisibleItemPosition();
                        MLog.info("GuideComponent","findLastVisibleItemPosition:" + lastVisibleItem);

                        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                            recyclerView.getAdapter().notifyItemChanged(i);
                        }
                    }
                }
            });
        }
        TextView tvTitle = root.findViewById(R.id.tv_title);
        // Without data, the title and button keep the text from the layout.
        if(guideData != null){
            tvTitle.setText(guideData.title);
            btnGoRecord.setText(guideData.btnText);
        }
    }

    private void bindImageList(BrickRecyclerView recyclerView) {
        // Each early return leaves the list with no items, while the rest of the popup still
        // shows.
        if (guideData == null) {
            return;
        }

        if (recyclerView == null) {
            return;
        }
        List<GuideImage> images = guideData.images;
        if (FP.empty(images)) {
            return;
        }
        List<BrickInfo> datas = new ArrayList<>();
        // One BrickInfo is made per image, in the same order, with the GuideImage as its extra;
        // GuideItemHolder casts that extra back.
        for (GuideImage item : images) {
            datas.add(new BrickInfo("GAME_GUIDE_ITEM_TYPE", item));
        }
        recyclerView.setBrickList(datas);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("GuideComponent", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("GuideComponent", "onDestroyView");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Posted before super.onDismiss on every dismissal. That includes the record button, which
        // posts no GuideShowEvent.
        Sly.Companion.postMessage(new RecordDialogsShowEvent(false));
        super.onDismiss(dialog);
        MLog.info("GuideComponent", "onDismiss");
    }

    /**
     * The new instance has no guide data; setGuideData is needed before it is shown.
     */
    public static GuideComponent newInstance() {
        GuideComponent pf = new GuideComponent();
        return pf;
    }

}
