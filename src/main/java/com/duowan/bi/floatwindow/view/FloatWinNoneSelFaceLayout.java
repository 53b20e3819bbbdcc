/*
 * Shows two square buttons, one to add a name and one to add a face, plus two alternative hint
 * views. Button taps are reported as action strings to a single registered listener. The
 * constructor inflates the layout, sizes both buttons from the screen width and loads their icons.
 * onClick maps the tapped view to "addface" or "addname", and setTips chooses which hint shows or
 * hides the whole layout.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FloatWinNoneSelFaceLayout extends RelativeLayout implements View.OnClickListener{

    public FloatWinNoneSelFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.float_window_none_sel_face_layout, this);
        addNameBtn = findViewById(R.id.btn_add_name);
        addFaceBtn = findViewById(R.id.btn_add_face);

        addNameSdv = (SimpleDraweeView) findViewById(R.id.btn_add_name_sdv);
        addFaceSdv = (SimpleDraweeView) findViewById(R.id.btn_add_face_sdv);

        addFaceTips = findViewById(R.id.add_face_tips);
        selectFaceTips = findViewById(R.id.select_face_tips);


        // Both values are in pixels. For a screen 1080px wide at 3x density, the padding is 60 and
        // the margin is 45, so the edge is (1080 - 180 - 90) / 4 = 202 after integer division.
        int startPadding = ScreenUtils.dip2px(context, 20);
        int commonMargin = ScreenUtils.dip2px(context, 15);
        // (screen width - 3 paddings - 2 margins) / 4 items
        int itemEdge = (ScreenUtils.getScreenWidth(AppUtils.getApplication()) - (startPadding * 3) - (commonMargin * 2)) / 4;
        // The cast assumes the button's parent is a RelativeLayout. The same edge is written to
        // width and height so each button is square, and setLayoutParams makes the change take
        // effect.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) addNameBtn.getLayoutParams();

        lp.width = itemEdge;
        lp.height = itemEdge;
        addNameBtn.setLayoutParams(lp);
        FrescoUtils.loadResource(addNameSdv, R.drawable.fw_item_add_name);

        lp = (RelativeLayout.LayoutParams) addFaceBtn.getLayoutParams();
        lp.width = itemEdge;
        lp.height = itemEdge;
        addFaceBtn.setLayoutParams(lp);
        FrescoUtils.loadResource(addFaceSdv, R.drawable.fw_item_add_face);

        addNameBtn.setOnClickListener(this);
        addFaceBtn.setOnClickListener(this);
    }

    private OnBtnClickListener listener;

    public interface OnBtnClickListener{
        void onAction(String action);
    }

    public void setOnBtnClickListener(OnBtnClickListener l){
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        if(addFaceBtn == v){
            // The listener is read once into a local, so the null check and the call use the same
            // reference. With no listener the tap is ignored.
            OnBtnClickListener l = this.listener;
            if(l != null){
                l.onAction("addface");
            }
        }else if(v == addNameBtn){
            OnBtnClickListener l = this.listener;
            if(l != null){
                l.onAction("addname");
            }
        }
    }

    private View addNameBtn;
    private View addFaceBtn;
    private SimpleDraweeView addNameSdv;
    private SimpleDraweeView addFaceSdv;
    private View addFaceTips;
    private View selectFaceTips;

    /**
     * 0 shows the select hint and 1 shows the add hint, both making the layout visible. -1 hides
     * the whole layout, and any other value changes nothing.
     */
    public void setTips(int tipsType) {
        if(tipsType == 0){
            selectFaceTips.setVisibility(View.VISIBLE);
            addFaceTips.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        }else  if(tipsType == 1){
            selectFaceTips.setVisibility(View.GONE);
            addFaceTips.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        }else if(tipsType == -1){ // none
            setVisibility(View.GONE);
        }
    }
}
