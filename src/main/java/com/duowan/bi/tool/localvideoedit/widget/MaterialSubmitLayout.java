/*
 * Submit-button bar for material editing that switches between a single submit button and a
 * watermark / no-watermark pair, driven by updateState. initView inflates the layout and wires the
 * clicks. The submit text, submit area and struck-through price all report to this view's onClick,
 * which forwards to submitClickListener, while the watermark pieces go through two proxy
 * listeners. updateState stores the state and, per state, sets the button text, a leading pay
 * icon, price markup or the watermark container. setSubmitText supplies the text that the locked
 * and default states reuse.
 */
package com.duowan.bi.tool.localvideoedit.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.R;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.SpanUtils;

import java.util.Locale;

public class MaterialSubmitLayout  extends FrameLayout implements View.OnClickListener{
    public View submitView=null;
    public TextView submitTv=null;
    public TextView delPrice=null;
    private View waterContainer;
    private View waterButton;
    private View noWaterButton;
    private TextView waterTv;
    private TextView waterSubTv;
    private TextView noWaterTv;
    private TextView noWaterSubTv;
    private String submitText;
    private View.OnClickListener submitClickListener;
    private View.OnClickListener waterListener;
    private View.OnClickListener noWaterListener;
    /**
     * Fixed listener bound to all three watermark views; it reads waterListener at click time, so
     * setWaterListener may be called after inflation, and while it is null the clicks do nothing.
     */
    private View.OnClickListener waterClickProxy=new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(waterListener!=null){
                waterListener.onClick(v);
            }
        }
    };

    /**
     * Same forwarding as waterClickProxy, for the no-watermark button and its two labels.
     */
    private View.OnClickListener noWaterClickProxy=new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(noWaterListener!=null){
                noWaterListener.onClick(v);
            }
        }
    };

    public void setWaterListener(OnClickListener waterListener) {
        this.waterListener = waterListener;
    }

    public void setNoWaterListener(OnClickListener noWaterListener) {
        this.noWaterListener = noWaterListener;
    }

    /**
     * A null or empty text falls back to the video_submit_btn string. The button is refreshed at
     * once only while state is 0, which updateState renders through its default branch; otherwise
     * the stored text waits for a later updateState branch that reads it.
     */
    public void setSubmitText(String text){
        if(TextUtils.isEmpty(text)){
            text=getContext().getString(R.string.video_submit_btn);
        }
        submitText=text;
        if(state==0){
            submitTv.setText(submitText);
        }
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.material_edit_btn_item, this, true);
        submitView =findViewById(R.id.submit_view);
        submitTv = findViewById(R.id.submit_tv);
        delPrice =  findViewById(R.id.del_price);

        waterContainer=findViewById(R.id.submit_water_container);
        waterButton=findViewById(R.id.submit_water_btn);
        noWaterButton=findViewById(R.id.submit_no_water_btn);

        waterTv=findViewById(R.id.submit_water_tv);
        noWaterTv=findViewById(R.id.submit_no_water_tv);

        waterSubTv=findViewById(R.id.submit_water_sub_tv);
        noWaterSubTv=findViewById(R.id.submit_no_water_sub_tv);

        delPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        delPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces the paint's whole flag set, so after the second call only
        // strike-through remains and this line adds anti-aliasing back.
        delPrice.getPaint().setAntiAlias(true);
        // Stays hidden until the coupon-paired branch of updateState shows it;
        // showWaterContainer(false) hides it again.
        delPrice.setVisibility(GONE);

        // The price, the text and the submit area all reach onClick with the clicked view, so one
        // submitClickListener serves all three.
        delPrice.setOnClickListener(this);

        submitTv.setOnClickListener(this);
        submitView.setOnClickListener(this);

        waterButton.setOnClickListener(waterClickProxy);
        waterTv.setOnClickListener(waterClickProxy);
        waterSubTv.setOnClickListener(waterClickProxy);

        noWaterButton.setOnClickListener(noWaterClickProxy);
        noWaterTv.setOnClickListener(noWaterClickProxy);
        noWaterSubTv.setOnClickListener(noWaterClickProxy);
    }


    @Override
    public void onClick(View view) {
        if(submitClickListener!=null){
            submitClickListener.onClick(view);
        }
    }

    public MaterialSubmitLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setSubmitClickListener(OnClickListener submitClickListener) {
        this.submitClickListener = submitClickListener;
    }

    /**
     * Starts at -1 so setSubmitText leaves the button text alone until an updateState call with
     * state 0.
     */
    private int state=-1;
    /**
     * States: -1 start, 1 locked or unpaid, 2 already paid, 3 watermark choice, and any other
     * value shows plain submitText. A null materialItem returns before the state is stored, so the
     * previous state and rendering stay. showUnlockNow is read only in case 1.
     */
    public void updateState(int state, MaterialItem materialItem,float value,boolean showUnlockNow) {
        if(materialItem==null)
            return;
        this.state=state;
        switch (state) {
            // start making
            case -1:
                showWaterContainer(false);
                // In the start state a locked material still gets the paid icon at 22 dp square.
                if (MaterialFlags.isLocked(materialItem)) {
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_has_pay);
                    if (drawable != null) {
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set first; 22 dp is converted to pixels for the current density.
                        drawable.setBounds(0, 0, ScreenUtils.dpToPx(getContext(), 22), ScreenUtils.dpToPx(getContext(), 22));
                        submitTv.setCompoundDrawables(drawable, null, null, null);
                    }
                }
                if (value == 0) {

                } else {
                    if (value > 1.0 * 20) {

                    } else if (value == 20) {

                    } else {

                    }
                }
                submitTv.setText("开始制作");
                break;
            // needs to be unlocked or paid for
            case 1:
                showWaterContainer(false);
                // With showUnlockNow the fixed unlock label replaces the text, and no icon or
                // price is applied.
                if(showUnlockNow){
                    submitTv.setText("立即解锁生成");
                }else {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, ScreenUtils.dpToPx(getContext(), 22), ScreenUtils.dpToPx(getContext(), 22));
                        submitTv.setCompoundDrawables(drawable, null, null, null);
                    }
                    if (MaterialFlags.isGoodsPairWithCoupon(materialItem) && !TextUtils.isEmpty(materialItem.price) && !TextUtils.isEmpty(materialItem.display_price)) {
                        String priceHtml = String.format(Locale.getDefault(),
                                "%s <font color='#ff0000'>\uffe5%s</font><small>", submitText, materialItem.price);
                        submitTv.setText(Html.fromHtml(priceHtml));
                        delPrice.setVisibility(View.VISIBLE);
                        delPrice.setText(String.format("\uffe5%s", materialItem.display_price));
                    } else if(MaterialFlags.isCouponMultiToast(materialItem)){
                        SpanUtils.SpanItem spanItem = new SpanUtils.SpanItem(submitText, 0xFF262626);
                        SpanUtils.SpanItem spanItem2 = new SpanUtils.SpanItem(String.format("\uffe5%s",materialItem.price), 0xFFFF3333);
                        submitTv.setText(SpanUtils.buildSpannable(spanItem,spanItem2));
                    } else {
                        // With a price, it follows submitText in red without the currency sign;
                        // without one, only submitText is shown.
                        if (!TextUtils.isEmpty(materialItem.price)) {
                            String priceHtml = String.format(Locale.getDefault(),
                                    "%s <font color='#ff0000'>%s</font>", submitText, materialItem.price);
                            submitTv.setText(Html.fromHtml(priceHtml));
                        } else {
                            submitTv.setText(submitText);
                        }
                    }
                }
                break;
            // already paid
            case 2:
                showWaterContainer(false);
                // The paid state shows the paid icon and a fixed save label; submitText is not
                // used here.
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
                if (drawable != null) {
                    drawable.setBounds(0, 0, ScreenUtils.dpToPx(getContext(), 22), ScreenUtils.dpToPx(getContext(), 22));
                    submitTv.setCompoundDrawables(drawable, null, null, null);
                }
                submitTv.setText("Biu一下 立刻保存");
                break;
            // choice between watermarked and watermark-free output
            case 3:
                showWaterContainer(true);
                if (!TextUtils.isEmpty(materialItem.price)) {
                    noWaterSubTv.setText(String.format("(\uffe5%s)", materialItem.price));
                }
                break;
            default:
                showWaterContainer(false);
                // Clears any pay icon left by an earlier state, since the other branches set an
                // icon but never remove it.
                submitTv.setCompoundDrawables(null,null,null,null);
                submitTv.setText(submitText);
                break;
        }
    }

    /**
     * The submit view and the watermark container are never both visible. Hiding the container
     * also hides delPrice, so each non-watermark state starts without the struck price and only
     * the coupon branch of case 1 shows it again.
     */
    public void showWaterContainer(boolean show){
        if(show){
            submitView.setVisibility(View.GONE);
            waterContainer.setVisibility(View.VISIBLE);
        }else{
            submitView.setVisibility(View.VISIBLE);
            waterContainer.setVisibility(View.GONE);
            delPrice.setVisibility(GONE);
        }
    }
}
