/*
 * Builds a vertical input form from a list of MaterialFormItem entries, turning each typed entry
 * (input, img, date, day, time, datetime, select) into a row and then adding a submit button and,
 * optionally, a standby tip below it. Each row registers its value-holding view in formViews with
 * the form item attached under the material_form_item tag, and onClick routes taps by the
 * material_form_type tag to pickers, the image-source dialog or submission. Image picking, text
 * editing and permission prompts leave the screen, so the host activity must forward
 * onActivityResult and onRequestPermissionsResult here; selectedImageView carries the target image
 * view across that round trip. submitForm checks every registered view, copies values into
 * formValues and imageValues, and hands both maps to the FormCheckListener. The layout must be
 * built with a FragmentActivity context, and setForm builds the fields and button only once.
 */
package com.duowan.bi.tool.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.SelectChose;
import com.bytedance.bdtracker.RuntimePermissionHelper;
import com.bytedance.bdtracker.ClientErrorReporter;
import com.duowan.bi.R;
import com.duowan.bi.tool.InputStringActivity;
import com.duowan.bi.tool.MaterialEditBaseFragment;
import com.duowan.bi.tool.MaterialImageCropActivity;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.SpanUtils;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.DpUtils;
import com.duowan.bi.view.LabelInfo;
import com.duowan.bi.view.RadioDialog;
import com.duowan.bi.view.StringChoiceDialog;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jjobes.slidedatetimepicker.DateDialogFragment;
import com.github.jjobes.slidedatetimepicker.TimeDialogFragment;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PreferenceStore;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the clickable elements it creates; the branch is chosen from
 * the material_form_type tag, so any new clickable element needs that tag plus this listener to do
 * anything.
 */
public class MaterialFormLayout extends LinearLayout implements View.OnClickListener {

    // 进度条布局
    public DownLoadSDKMaterialProgressBar progressBar = null;

    // 提交按钮
    public ViewGroup submitContainer = null;
    /**
     * Stays null until addSubmitButton runs; setSubmitBtnText and updateSubmitButton use that null
     * as their "not built yet" check.
     */
    public TextView submitTextView = null;
    /**
     * Shows the crossed-out display price; it starts hidden and only the goods-pair branch of
     * updateSubmitButton makes it visible.
     */
    public TextView delPriceTextView = null;

    /**
     * isFormValid is asked first and can veto submission outright; onItemInvalid receives the
     * first item that fails its own check; onFormValid receives the layout's own value maps, which
     * are reused across submissions.
     */
    public interface FormCheckListener {
        boolean isFormValid();

        void onItemInvalid(MaterialFormItem item);

        void onFormValid(HashMap<String, String> formValues, HashMap<String, String> imageValues);
    }

    /**
     * Called just before a submit or load tap is handled: with true for the standby tip and with
     * false for the regular submit button and the load view.
     */
    public interface ForceServerEditCallback {
        public void onForceServerEdit(boolean useStandby);
    }

    /**
     * Receives the SelectChose whose text matches the entry the user picked in a select dialog.
     */
    public interface SelectChooseListener {
        public void onChoose(SelectChose selectChose);
    }
    /**
     * The constructor context cast to FragmentActivity; its fragment manager hosts the date and
     * time pickers, and it is the activity that receives the image, crop and text-input results.
     */
    private FragmentActivity activity;
    /**
     * Holds one entry per rendered item: the view that carries the value (EditText, image view or
     * value TextView), not the row itself. The order follows the form items, and both submitForm
     * and getImgs walk it in that order.
     */
    protected List<View> formViews;
    /**
     * Keyed by form item id; it is never cleared, so each submission overwrites entries from
     * earlier ones rather than starting empty.
     */
    protected HashMap<String, String> formValues;
    /**
     * Subset of formValues holding only img items, keyed the same way.
     */
    protected HashMap<String, String> imageValues;
    private LayoutInflater inflater;
    /**
     * Shared display format for date and datetime rows; collectItemValue uses its own pattern for
     * the values it submits.
     */
    private SimpleDateFormat dateFormat;
    protected FormCheckListener formCheckListener;
    private SelectChooseListener selectChooseListener;
    private ForceServerEditCallback forceServerEditCallback;
    private View.OnFocusChangeListener focusChangeListener;
    /**
     * Set when an image view is tapped, then read after the picker or crop activity returns to
     * know which item receives the picture.
     */
    private SimpleDraweeView selectedImageView; //当前选择后需要显示的图片View
    private TextView standbyTip;
    private String submitText;
    private String cateType;
    /**
     * Makes sure the final-check failure in submitForm is reported at most once for the life of
     * this layout.
     */
    private boolean errorReported = false;
    /**
     * Crop aspect parsed from the selected item's ratio; together with ratioHeight, 0/0 means no
     * fixed aspect.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    /**
     * Used for the ad-unlock preference key and for the error report in submitForm.
     */
    private String formId = null;

    public MaterialFormLayout(Context context) {
        this(context, null);
    }

    public MaterialFormLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Callers must pass a FragmentActivity: the check rejects contexts that are not activities,
     * and the cast below needs the fragment type so the pickers can use its fragment manager.
     */
    public MaterialFormLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!(context instanceof Activity)) {
            throw new RuntimeException("Context must be Activity in MaterialFormLayout !!");
        }

        activity = (FragmentActivity) context;

        formViews = new ArrayList<>();
        formValues = new HashMap<>();
        imageValues = new HashMap<>();
        inflater = LayoutInflater.from(context);
        // A fixed locale keeps the digits and separators the same whatever locale the device uses.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        // Children stack top to bottom in the order they are added: fields, then the submit
        // button, then the optional standby tip.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
    }

    /*
     * 设置表单项
     */
    public void setForm(String formId, List<MaterialFormItem> formItems, String submitText, int mtype) {
        // Same as the five-argument form, with no standby tip.
        this.setForm(formId, formItems, submitText, false, mtype);
    }
    /**
     * Fields are added before the button, so the button sits under them. addFormItems and
     * addSubmitButton return early once built, so a second call keeps the old rows and button but
     * does update formId; addStandbyTip has no such guard, so each call with addStandby true adds
     * one more tip.
     */
    public void setForm(String formId, List<MaterialFormItem> formItems, String submitText, boolean addStandby, int mtype) {
        this.formId = formId;

        addFormItems(formItems);
        boolean adLock = isAdLocked(formId, mtype);
        // When locked, the ad prompt is passed as the button text; addSubmitButton stores it in
        // submitText, so later updateSubmitButton calls reuse the prompt rather than the caller's
        // text.
        addSubmitButton(adLock
                ? "观看广告解锁素材(最长30s)" : submitText);
        if (addStandby) {
            addStandbyTip();
        }
    }

    /**
     * Locked only when bit 0x100 of mtype is set and the stored flag "watch_ad_lock_" + formId is
     * not true. For example, mtype 0x101 with no stored flag gives true, while mtype 0x001 gives
     * false whatever is stored.
     */
    public boolean isAdLocked(String formId, int mtype) {
        boolean watchAdUnLock = PreferenceStore.getBoolean("watch_ad_lock_" + formId, false);
        return (mtype & 0x100) != 0 && !watchAdUnLock;
    }

    /**
     * The "standby_submit" tag makes onClick send onForceServerEdit(true) and then run the same
     * submitForm(false) as the normal button.
     */
    private void addStandbyTip() {
        standbyTip = new TextView(getContext());
        standbyTip.setText("生成失败？戳这里>");
        standbyTip.setTextColor(getResources().getColor(R.color.bi_text_bg_selector));
        standbyTip.setTextSize(14);
        standbyTip.setTag(R.id.material_form_type, "standby_submit");

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = ScreenUtils.dip2px(getContext(), 20);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(standbyTip, lp);

        standbyTip.setOnClickListener(this);
    }

    public void setCateType(String cateType) {
        this.cateType = cateType;
    }

    public void setForceServerEditCallback(ForceServerEditCallback forceServerEditCallback) {
        this.forceServerEditCallback = forceServerEditCallback;
    }

    public void setFormCheckListener(FormCheckListener formCheckListener) {
        this.formCheckListener = formCheckListener;
    }

    /**
     * Applies the listener to EditTexts that already exist. During creation it is attached only to
     * select EditTexts, so input EditTexts get it only when this runs after setForm.
     */
    public void setFormViewEditFocusChangeListener(View.OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
        //如果已经添加过控件了，这里需要更新下这些控件的listener
        if(formViews != null && formViews.size() > 0){
            for (View tmpView : formViews) {
                if (tmpView instanceof EditText) {
                    tmpView.setOnFocusChangeListener(this.focusChangeListener);
                }
            }
        }
    }

    public void setSelectChooseListener(SelectChooseListener selectChooseListener) {
        this.selectChooseListener = selectChooseListener;
    }

    /**
     * Does nothing until the button exists; empty text falls back to the default label. The stored
     * submitText is also the base label that updateSubmitButton builds on later.
     */
    public void setSubmitBtnText(String text) {
        if (submitTextView != null) {
            submitText = TextUtils.isEmpty(text) ? "一键生成" : text;
            submitTextView.setText(submitText);
        }
    }

    /**
     * The early return means only one submit button is ever added. Both the text and the
     * surrounding view carry the "submit" tag, so a tap on either one submits.
     */
    protected void addSubmitButton(String text) {
        if (submitTextView != null) {
            return;
        }

        this.submitText = TextUtils.isEmpty(text) ? "一键生成" : text;
        // Inflated without a parent, so the explicit LayoutParams below set its 45dp height and
        // 15dp top and bottom margins.
        submitContainer = (ViewGroup) inflater.inflate(R.layout.material_edit_btn_item, null);
        submitTextView = (TextView) submitContainer.findViewById(R.id.submit_tv);
        View submitView = submitContainer.findViewById(R.id.submit_view);
        submitTextView.setText(submitText);
        submitTextView.setTag(R.id.material_form_type, "submit");
        submitView.setTag(R.id.material_form_type, "submit");
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) DpUtils.dpToPx(activity, 45));
        layoutParams.topMargin = (int) DpUtils.dpToPx(activity, 15);
        layoutParams.bottomMargin = (int) DpUtils.dpToPx(activity, 15);

        addView(submitContainer, layoutParams);

        submitView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);

        //delPrice
        delPriceTextView = (TextView) submitContainer.findViewById(R.id.del_price);
        delPriceTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces the whole flag set, so the crossed-out look comes from this call, and
        // anti-aliasing has to be switched back on in the next line.
        delPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        delPriceTextView.getPaint().setAntiAlias(true);
        delPriceTextView.setVisibility(GONE);
    }

    /**
     * State 1 shows the pay icon plus a price label, state 2 shows the paid icon with fixed text,
     * and any other value clears the icon and restores submitText. Nothing happens before the
     * button exists or when item is null.
     */
    public void updateSubmitButton(int mtypeState, MaterialItem item) {
        if (submitTextView == null) {
            return;
        }
        if(item == null){
            return;
        }
        // Hidden first so that only the goods-pair branch below can leave the crossed-out price
        // visible.
        delPriceTextView.setVisibility(GONE);
        switch (mtypeState) {
            case 1:
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                if (drawable != null) {
                    drawable.setBounds(0, 0, ScreenUtils.dip2px(getContext(), 22), ScreenUtils.dip2px(getContext(), 22));//设置大小
                    submitTextView.setCompoundDrawables(drawable, null, null, null);
                }
                // Priority order: a goods pair with both prices shows the price in red plus the
                // crossed-out display price; then the coupon case; then any non-empty price;
                // otherwise the plain label. For example, a goods pair with price "6" and
                // display_price "9" shows the label followed by a red "￥6", with "￥9" crossed out
                // underneath.
                if (MaterialFlags.isGoodsPair(item) && !TextUtils.isEmpty(item.price) && !TextUtils.isEmpty(item.display_price)) {
                    // The font tag colours only the inserted price red; the label before it keeps
                    // the default colour.
                    submitTextView.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>￥%s</font><small>", submitText, item.price)));
                    delPriceTextView.setVisibility(VISIBLE);
                    delPriceTextView.setText(String.format("￥%s", item.display_price));
                } else if (MaterialFlags.isCouponMultiToast(item)) {
                    submitTextView.setText(SpanUtils.buildSpannable(new SpanUtils.SpanItem(submitText, 0xFF262626), new SpanUtils.SpanItem(String.format("￥%s", item.price), 0xFFFF3333)));
                } else if (!TextUtils.isEmpty(item.price)) {
                    submitTextView.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>%s</font>", submitText, item.price)));
                } else {
                    submitTextView.setText(submitText);
                }
                break;
            case 2:
                Drawable drawableHasPay = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
                if (drawableHasPay != null) {
                    drawableHasPay.setBounds(0, 0, ScreenUtils.dip2px(getContext(), 22), ScreenUtils.dip2px(getContext(), 22));//设置大小
                    submitTextView.setCompoundDrawables(drawableHasPay, null, null, null);
                }
                // The paid state replaces the label entirely and ignores submitText.
                submitTextView.setText("Biu一下 立刻保存");
                break;
            default:
                // Removes an icon left by an earlier state 1 or 2 call, because this method can
                // run repeatedly on the same button.
                submitTextView.setCompoundDrawables(null, null, null, null);
                submitTextView.setText(submitText);
                break;
        }
    }

    // 添加表单项
    private void addFormItems(List<MaterialFormItem> formItems) {

        if (formViews.size() > 0) {
            return;
        }

        if (formItems != null && formItems.size() > 0) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DpUtils.dpToPx(activity, 45));
            lp.topMargin = (int) DpUtils.dpToPx(activity, 10);

            for (MaterialFormItem item : formItems) {

                // Null comes back for unknown types and for select items with no choices; such
                // items add no row and no entry in formViews.
                View itemView = createItemView(item, lp, this);
                if (itemView == null) {
                    continue;
                }

                TextView labelTextView = (TextView) itemView.findViewById(R.id.label_tv);
                labelTextView.setVisibility(View.VISIBLE);

                // Non-empty labels get a full-width colon appended; a missing label leaves the
                // text empty rather than showing "null".
                labelTextView.setText(TextUtils.isEmpty(item.label) ? "" : item.label + "：");

                setItemLabelStyle(labelTextView, item);

                addView(itemView);
            }
        }
    }

    /**
     * Picks the label icon by type: one for input, one for img, and a shared one for the date-like
     * and select types; any other type gets no icon.
     */
    private void setItemLabelStyle(TextView labelTextView, MaterialFormItem item) {
        String type = item.type;
        int resId = 0;
        if ("input".equals(type)) {
            resId = R.drawable.material_input_label;
        } else if ("img".equals(type)) {
            resId = R.drawable.material_img_add_label;
        } else if ("date".equals(type) || "day".equals(type) || "time".equals(type) || "datetime".equals(type) || "select".equals(type)) {
            resId = R.drawable.material_choose_label;
        }

        if (resId != 0) {
            Drawable drawable = getResources().getDrawable(resId);
            // setCompoundDrawables draws using the drawable's bounds, so they are set here to its
            // intrinsic minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置大小
            labelTextView.setCompoundDrawables(drawable, null, null, null);
            labelTextView.setCompoundDrawablePadding(ScreenUtils.dip2px(AppUtils.getApplication(), 8));
        }
    }

    /**
     * Returns the whole row but registers only the value view in formViews. Where each type keeps
     * its value: input and select in the EditText text, img in the image view's plain tag (a file
     * path), date in a Date tag, and day, time and datetime in a Calendar tag.
     */
    private View createItemView(final MaterialFormItem formItem, LayoutParams lp, ViewGroup parent) {
        View itemView = null;
        if ("input".equals(formItem.type)) {

            itemView = inflater.inflate(R.layout.material_edit_input_item, parent, false);
            TextView numWordsTipTextView = (TextView) itemView.findViewById(R.id.num_words_tip);
            final EditText valueEditText = (EditText) itemView.findViewById(R.id.value_et);
            valueEditText.setHint(formItem.printhit);
            valueEditText.setTag(R.id.material_form_item, formItem);
            // The counter is attached only when the item declares a positive length.
            bindWordCounter(valueEditText, numWordsTipTextView, formItem.length);

            // Editing happens in a separate screen opened with request code 9; its result comes
            // back through onActivityResult and is matched to this EditText by form item id.
            valueEditText.setOnClickListener(v -> {
                InputStringActivity.start(activity, formItem, valueEditText.getText().toString(), 9);
            });

            // The EditText itself is registered, so validateItem and collectItemValue can read its
            // text directly.
            formViews.add(valueEditText);

        } else if ("img".equals(formItem.type)) {

            itemView = inflater.inflate(R.layout.material_edit_img_item, parent, false);
            SimpleDraweeView iconImageView = (SimpleDraweeView) itemView.findViewById(R.id.icon_sdv);
            // The "img" tag routes taps to the image-source dialog and lets getImgs find this
            // view; until a picture is chosen the plain tag is empty, which validateItem treats as
            // missing.
            iconImageView.setTag(R.id.material_form_type, "img");
            iconImageView.setOnClickListener(this);
            iconImageView.setTag(R.id.material_form_item, formItem);
            formViews.add(iconImageView);

        } else if ("date".equals(formItem.type)) {

            itemView = inflater.inflate(R.layout.material_edit_date_item, parent, false);
            // The whole row is clickable; the value TextView starts with the current time as a
            // Date tag, so an untouched date item still passes validation.
            itemView.setTag(R.id.material_form_type, "date");
            itemView.setOnClickListener(this);
            final TextView valueTextView = (TextView)itemView.findViewById(R.id.value_tv);
            Date currentDate = new Date();
            valueTextView.setTag(currentDate);
            valueTextView.setText(dateFormat.format(currentDate));
            valueTextView.setTag(R.id.material_form_item, formItem);
            formViews.add(valueTextView);

        } else if ("day".equals(formItem.type) || "time".equals(formItem.type) || "datetime".equals(formItem.type)) {

            // Inflated without a parent; the LayoutParams applied at the end of this method give
            // it its size.
            itemView = inflater.inflate(R.layout.material_edit_date_item, null);
            itemView.setTag(R.id.material_form_type, formItem.type);
            itemView.setOnClickListener(this);
            final TextView valueTextView = (TextView)itemView.findViewById(R.id.value_tv);

            // The Calendar starts at the current time and is the same object the pickers later
            // modify. The display text is unpadded, for example "9:5" for 09:05, while
            // collectItemValue re-formats with zero padding for submission.
            Calendar calendar = Calendar.getInstance();
            valueTextView.setTag(calendar);

            String dateString = "";
            if ("day".equals(formItem.type)) {
                dateString = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            } else if ("time".equals(formItem.type)) {
                dateString = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            } else if ("datetime".equals(formItem.type)) {
                dateString = dateFormat.format(calendar.getTime());
            }
            valueTextView.setText(dateString);
            valueTextView.setTag(R.id.material_form_item, formItem);
            formViews.add(valueTextView);

        } else if ("select".equals(formItem.type)) {
            if (formItem.chose != null && formItem.chose.size() > 0) {//select下必须要至少有一条数据
                itemView = inflater.inflate(R.layout.material_edit_select_item, null);
                TextView valueTextView = (TextView) itemView.findViewById(R.id.value_tv);
                valueTextView.setHint(formItem.printhit);
                View select_row1_ll = itemView.findViewById(R.id.select_row1_ll);
                select_row1_ll.setTag(R.id.material_form_type, "select");
                select_row1_ll.setOnClickListener(this);
                View select_row2_ll = itemView.findViewById(R.id.select_row2_ll);
                select_row2_ll.setVisibility(View.GONE);
                final EditText valueEditText = (EditText) itemView.findViewById(R.id.value_et);
                valueEditText.setOnFocusChangeListener(this.focusChangeListener);
                // Pre-fills the EditText with the first choice's value, not its text, while the
                // value TextView above shows only the hint until a choice is made.
                valueEditText.setText(formItem.chose.get(0).value);
                valueEditText.setTag(R.id.material_form_item, formItem);
                formViews.add(valueEditText);
                //在select_row1_ll中存储一下select_row2_ll的引用
                select_row1_ll.setTag(select_row2_ll);
                // Select rows get their own wrap-content LayoutParams because the hidden second
                // row can appear later and make the row taller.
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.topMargin = (int) DpUtils.dpToPx(activity, 10);

                // Uses the same request code 9 round trip as input items, so the edited text also
                // returns through onActivityResult.
                valueEditText.setOnClickListener(v -> InputStringActivity.start(activity, formItem, valueEditText.getText().toString(), 9));
            }
        }

        // Unknown types return null. addFormItems then skips that null view.
        if (itemView != null) {
            // Applied here rather than at inflation, so rows inflated without a parent still get
            // the right size.
            itemView.setLayoutParams(lp);
        }
        return itemView;
    }

    /**
     * Builds a file name from the current time in milliseconds inside the temp cache directory;
     * returns null when that directory is unavailable, and the result is passed on as the crop
     * output path.
     */
    private String createCropFilePath() {
        File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (file != null) {
            return new File(file, System.currentTimeMillis() + "").getAbsolutePath();
        }
        return null;
    }

    /**
     * True for a fixed aspect with both sides positive or for free cropping with both zero; a mix
     * such as 3/0 is rejected. parseRatio never leaves the mixed state, because it resets to 0/0
     * whenever either side is zero.
     */
    private boolean isRatioValid(){
        return ratioWidth > 0 && ratioHeight > 0 || ratioWidth == 0 && ratioHeight == 0;
    }

    private void resetRatio(){
        ratioWidth = 0;
        ratioHeight = 0;
    }

    /**
     * Parses the selected item's ratio as "width/height". For example, "3/4" gives 3 and 4, "0/4"
     * resets to 0/0, and "3" fails on the missing second part, is caught, and also resets. No
     * selected view or no ratio means 0/0.
     */
    private void parseRatio(){
        if (selectedImageView != null){
            final MaterialFormItem formItem = (MaterialFormItem)selectedImageView.getTag(R.id.material_form_item);
            if (formItem != null && !TextUtils.isEmpty(formItem.ratio)) {
                try {
                    String[] strings = formItem.ratio.split("/");
                    ratioWidth = Integer.valueOf(strings[0]);
                    ratioHeight = Integer.valueOf(strings[1]);
                    if (ratioWidth == 0 || ratioHeight == 0){
                        resetRatio();
                    }
                }catch (Exception e){
                    resetRatio();
                }
            }else {
                resetRatio();
            }
        }else {
            resetRatio();
        }
    }

    /**
     * A template crop needs both the template image and its position rect; if either is empty the
     * picture is used as it is.
     */
    private boolean hasTemplate(){
        final MaterialFormItem formItem = selectedImageView == null ? null : (MaterialFormItem)selectedImageView.getTag(R.id.material_form_item);
        return formItem != null && !TextUtils.isEmpty(formItem.position) && !TextUtils.isEmpty(formItem.templateimg);
    }

    /**
     * Keys count every view tagged "img" in form order, whether or not a picture has been chosen,
     * but only chosen ones get an entry. For example, with three image items where only the first
     * and third are chosen, the keys are 0 and 2. Returns null before any form views exist.
     */
    public LinkedHashMap<Integer,String> getImgs(){
        if(formViews != null && formViews.size() > 0){
            int index = 0;
            final LinkedHashMap<Integer,String> imgs = new LinkedHashMap<>();
            for (View tmpView : formViews) {
                final Object type = tmpView.getTag(R.id.material_form_type);
                if (type instanceof String && "img".equals((String)type)) {
                    final Object userData = tmpView.getTag();
                    if (userData instanceof String) {
                        imgs.put(index,(String)userData);
                    }
                    index++;
                }
            }
            return imgs;
        }
        return null;
    }

    /**
     * The ratio is parsed first so the crop aspect matches the tapped item. The aspect is applied
     * only without a template, because template items are cropped later in the request code 8
     * step. Results return with request code 7.
     */
    private void openAlbum(){
        parseRatio();
        ResourceSelectorAPI.Builder builder = ResourceSelectorAPI.newBuilderForActivity(activity)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setSelectType(1)
                .setMultiSelect(false)
                .setRequestCode(7);
        if (!hasTemplate()) {
            builder.setCropAspect(ratioWidth, ratioHeight);
        }
        builder.start();

    }

    /**
     * Same flow as openAlbum, but takes a photo instead of opening the gallery; the result also
     * returns with request code 7.
     */
    private void openCamera(){
        parseRatio();
        ResourceSelectorAPI.Builder builder = ResourceSelectorAPI.newBuilderForActivity((Activity) getContext())
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setSelectType(1)
                .setMultiSelect(false)
                .setRequestCode(7);
        if (!hasTemplate()) {
            builder.setCropAspect(ratioWidth, ratioHeight);
        }
        builder.startCamera();
    }

    /**
     * The result is handled by the onActivityResult branch that checks for the "ext_image_crop"
     * marker.
     */
    private void openOnlineLibrary(){
        NavigationUtils.openMaterialMainForResult(activity, "ext_image_crop");
    }

    /**
     * The host activity must forward its results here. Codes 7 and 8 deliver picked and
     * template-cropped images, the marked code 0 result comes from the online library, and code 9
     * returns edited text.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7) {// 来自相册 or 拍照 的图片
            List<LocalResource> resources = ResourceSelectorAPI.getSelectedResults(resultCode, data);
            if (resources != null && resources.size() > 0) {
                final String imgPath = resources.get(0).path;
                // With a template, the picked image goes on to the template crop screen with
                // request code 8 instead of being shown directly.
                if (hasTemplate()) {//有模板需要跳转到模板裁剪页面
                    if (!TextUtils.isEmpty(imgPath) && selectedImageView != null) {
                        final MaterialFormItem formItem = (MaterialFormItem)selectedImageView.getTag(R.id.material_form_item);
                        if (formItem != null){
                            final Uri pictureUri = Uri.fromFile(new File(imgPath));
                            final Uri templateUri = Uri.parse(formItem.templateimg);
                            final Rect rect = CommonUtils.parseRect(formItem.position);
                            MaterialImageCropActivity.start(activity, 8, pictureUri, templateUri, rect, createCropFilePath());
                        }
                    }
                }else{//无模板就无需再裁剪了
                    // Without a template, the path is shown right away and stored as the view's
                    // plain tag, which validation and collection then read.
                    if (isRatioValid() && selectedImageView != null && !TextUtils.isEmpty(imgPath)) {
                        selectedImageView.setTag(imgPath);
                        selectedImageView.setImageURI(Uri.fromFile(new File(imgPath)));
                    }
                }
            }

        } else if (requestCode == 8) {// 模板裁剪后的图片
            if (resultCode == Activity.RESULT_OK && data != null) {
                final String outputPath = data.getStringExtra("ext_key_output_path");
                if (isRatioValid() && selectedImageView != null && !TextUtils.isEmpty(outputPath)) {
                    selectedImageView.setTag(outputPath);
                    selectedImageView.setImageURI(Uri.fromFile(new File(outputPath)));
                }
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null
                && "ext_image_crop".equals(data.getStringExtra("ext_image_progress"))) { // 在线素材库返回
            // A library pick is sent through the cropper with the item's aspect and request code
            // 7, so it ends up in the first branch above like any album image.
            String cropPath = data.getStringExtra("ext_material_lib_crop_path");
            if (!TextUtils.isEmpty(cropPath)) {
                parseRatio();
                ResourceSelectorAPI.newBuilderForActivity(activity)
                        .setCropAspect(ratioWidth, ratioHeight)
                        .setCropOutputFormat(2)
                        .setCropInputImagePath(cropPath)
                        .setRequestCode(7)
                        .startTransparentMode2();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 9) { //input_line 的编辑内容

            String inputContent = data.getStringExtra("ext_input_content");
            final String formItemId = data.getStringExtra("form_item_id");
            if (TextUtils.isEmpty(formItemId)) {
                return;
            }

            for (View view : formViews) {
                if (view instanceof EditText) {
                    EditText valueEditText = (EditText) view;
                    final MaterialFormItem formItem = (MaterialFormItem) valueEditText.getTag(R.id.material_form_item);
                    if (formItem != null && formItemId.equals(formItem.id)) {
                        valueEditText.setText(inputContent);
                        if(!TextUtils.isEmpty(inputContent)){
                            valueEditText.setSelection(inputContent.length());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Tapping the button reported as which == 1 opens the app settings; any other choice just
     * closes the dialog.
     */
    private void showPermissionDialog(String content) {
        AlertDialogWrapper alert = new AlertDialogWrapper(activity);
        alert.setMessage(content).setPositiveText("去设置").setNegativeText("取消");
        alert.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 1) {
                    RuntimePermissionHelper.openAppSettings(activity);
                }
            }
        });
        alert.show();
    }

    /**
     * Code 5 (storage) continues to the album and code 6 (camera) to the camera once granted; a
     * denial, or an empty result array, shows the settings prompt instead.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 5) {
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog("您关闭了访问存储空间的权限！去手机设置中修改吧~");
            }else{
                openAlbum();
            }
        }else if (requestCode == 6){
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog("您关闭了访问相机的权限！去手机设置中修改吧~");
            }else{
                openCamera();
            }
        }
    }

    /**
     * A view without a type tag matches no branch and the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        String type = (String) v.getTag(R.id.material_form_type);
        if ("img".equals(type)) {
            // Remembered before the dialog opens, because the picked image arrives later in
            // onActivityResult and must go to this view.
            selectedImageView = (SimpleDraweeView) v;
            showImageSourceDialog();
        } else if ("date".equals(type)) {
            showDatePicker(v);
        } else if ("day".equals(type)) {
            showDayPicker(v);
        } else if ("time".equals(type)) {
            showTimePicker(v);
        } else if ("datetime".equals(type)) {
            showDateTimePicker(v);
        } else if ("select".equals(type)) {
            showSelectDialog(v);
        } else if ("submit".equals(type)) {
            if (forceServerEditCallback != null)
                forceServerEditCallback.onForceServerEdit(false);
            // Passing false makes validateItem show its error toasts.
            submitForm(false);
        } else if ("load".equals(type)) {
            if (forceServerEditCallback != null)
                forceServerEditCallback.onForceServerEdit(false);
            progressBar.checkBeforeDownload();
        } else if ("standby_submit".equals(type)) {
            if (forceServerEditCallback != null)
                forceServerEditCallback.onForceServerEdit(true);
            submitForm(false);
        }

    }

    /*
     * 从在线素材库、相册或者相机获取图片
     */
    protected void showImageSourceDialog() {
        String[] items = new String[]{"在线素材库", "本地相册", "拍  照"};

        List<LabelInfo> radioData = new ArrayList<LabelInfo>();

        for (int i = 0; i < items.length; i++) {
            radioData.add(new LabelInfo(i, 0, items[i]));
        }

        RadioDialog radioDialog = new RadioDialog(activity);
        radioDialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
            @Override
            public void onItemSelected(RadioDialog dialog, LabelInfo record, Object clickItem) {

                if (record != null) {
                    String title = record.text;

                    if (!TextUtils.isEmpty(title)) {
                        if ("在线素材库".equals(title)) {
                            openOnlineLibrary();
                        } else if ("本地相册".equals(title)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                            } else {
                                openAlbum();
                            }
                        } else if ("拍  照".equals(title)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 6);
                            } else {
                                openCamera();
                            }
                        }
                    }
                }

                // The dialog is dismissed on every selection, including one with no record.
                dialog.dismiss();
            }
        });

        try {
            // Any exception from showing the dialog is caught and printed, so it does not escape
            // from the click handler.
            radioDialog.setItems(radioData).setGravity(Gravity.CENTER).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v is the first select row; its plain tag holds the hidden second row, whose EditText carries
     * the form item. The text currently shown preselects the matching choice, defaulting to
     * position 0. items and values are parallel lists, and the map finds a SelectChose by its
     * text, so with duplicate texts the last one wins.
     */
    protected void showSelectDialog(View v) {
        final View select_row2_ll = (View) v.getTag();
        final TextView valueTextView = (TextView) v.findViewById(R.id.value_tv);
        final EditText valueEditText = (EditText) select_row2_ll.findViewById(R.id.value_et);
        final TextView wordsNumTipTextView = (TextView) select_row2_ll.findViewById(R.id.num_words_tip);
        final String currSelectStr = valueTextView.getText().toString();
        final MaterialFormItem formItem = (MaterialFormItem) valueEditText.getTag(R.id.material_form_item);

        HashMap<String, SelectChose> hashMap = new HashMap<>();

        List<String> items = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        int pos = 0;
        int ct = formItem.chose.size();
        for (int i = 0; i < ct; i++) {
            if (formItem.chose.get(i) != null) {
                String selectinfo = formItem.chose.get(i).text;
                if (selectinfo.equals(currSelectStr)) {
                    pos = i;
                }
                values.add(formItem.chose.get(i).value);
                items.add(selectinfo);
                if(!TextUtils.isEmpty(selectinfo) && formItem.chose.get(i) != null){
                    hashMap.put(selectinfo, formItem.chose.get(i));
                }
            }
        }

        StringChoiceDialog stringSelectDialog = new StringChoiceDialog(activity)
                .setItems(items, pos);
        stringSelectDialog.setOnSelectListener(new StringChoiceDialog.ChoiceListener() {
            @Override
            public void onItemSelected(StringChoiceDialog dialog, int position, List<String> items) {
                String text = items.get(position);
                String value = values.get(position);
                valueTextView.setText(text);
                SelectChose selectChose = hashMap.get(text);
                if(selectChooseListener != null && selectChose != null){
                    selectChooseListener.onChoose(selectChose);
                }
                // The two custom values reveal the second row, clear it and attach a counter so
                // the user types their own text; any other choice hides the row and writes the
                // choice's value, so submitForm sends the value rather than the displayed text.
                if ("自定义文字".equals(value) || "自定义".equals(value)) {
                    select_row2_ll.setVisibility(VISIBLE);
                    valueEditText.setText("");
                    bindWordCounter(valueEditText,wordsNumTipTextView,formItem.length);
                } else {
                    select_row2_ll.setVisibility(GONE);
                    valueEditText.setText(value);
                }

            }
        })
                .show();
    }

    /**
     * Does nothing when maxLength is zero or negative. Counts the trimmed text and cuts it back
     * when it is too long. For example, with max 5, typing "abcdef" sets "abcde", moves the caret
     * to 5 and shows 5/5; the setText call runs this watcher again with length 5, which passes, so
     * there is no loop.
     */
    private void bindWordCounter(EditText editText,
                                 final TextView numWordsTipTextView,
                                 final int maxLength) {
        if (editText == null || numWordsTipTextView == null || maxLength <= 0) {
            return;
        }
        numWordsTipTextView.setText(String.format("0/%s", maxLength));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString().trim();
                LogUtil.logDebug(text + ",len = " + text.length() + ",formItem.length = " + maxLength);
                numWordsTipTextView.setText(String.format("%s/%s",
                        text.length(),
                        maxLength));
                if (text.length() > maxLength) {
                    editText.setText(text.substring(0, maxLength));
                    editText.setSelection(maxLength);
                    numWordsTipTextView.setText(String.format("%s/%s",
                            maxLength,
                            maxLength));
                }
            }
        });
    }

    /**
     * Starts from the Date kept in the value TextView's tag and replaces that tag on confirmation,
     * which is what collectItemValue later reads.
     */
    private void showDatePicker(View v) {
        final TextView valueTextView = (TextView)v.findViewById(R.id.value_tv);
        Date currentDate = (Date)valueTextView.getTag();
        new SlideDateTimePicker.Builder(activity.getSupportFragmentManager())
                .setInitialDate(currentDate)
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        valueTextView.setTag(date);
                        valueTextView.setText(dateFormat.format(date));
                    }
                })
                .setIs24HourTime(true)
                .setIndicatorColor(getResources().getColor(R.color.colorPrimary))
                .build()
                .show();
    }

    /**
     * The picker takes and returns a zero-based month, as Calendar does; the display adds one, so
     * month index 2 and day 7 show as "-3-7". The tagged Calendar object itself is updated.
     */
    private void showDayPicker(View v) {
        final TextView valueTextView = (TextView)v.findViewById(R.id.value_tv);
        final Calendar calendar = (Calendar)valueTextView.getTag();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DateDialogFragment.Builder(activity.getSupportFragmentManager())
                .setYear(year)
                .setMonth(month)
                .setDay(day)
                .setListener(new DateDialogFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        valueTextView.setTag(calendar);
                        valueTextView.setText(String.format(Locale.US, "%d-%d-%d", year, month + 1, day));
                    }
                })
                .build().show();
    }

    /**
     * Only the hour and minute change; the seconds captured when the row was created stay and are
     * included in the submitted value.
     */
    private void showTimePicker(View v) {
        final TextView valueTextView = (TextView)v.findViewById(R.id.value_tv);
        final Calendar calendar = (Calendar)valueTextView.getTag();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        new TimeDialogFragment.Builder(activity.getSupportFragmentManager())
                .setIs24HourTime(true)
                .setHour(hour)
                .setMinute(minute)
                .setListener(new TimeDialogFragment.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        valueTextView.setTag(calendar);
                        valueTextView.setText(String.format(Locale.US, "%d:%d", hour, minute));
                    }
                })
                .build().show();
    }

    /**
     * Replaces the whole time of the shared Calendar, then redraws the display with the shared
     * format.
     */
    private void showDateTimePicker(View v) {
        final TextView valueTextView = (TextView)v.findViewById(R.id.value_tv);
        final Calendar calendar = (Calendar)valueTextView.getTag();
        Date date = calendar.getTime();
        new SlideDateTimePicker.Builder(activity.getSupportFragmentManager())
                .setInitialDate(date)
                .setIs24HourTime(true)
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        calendar.setTime(date);
                        valueTextView.setTag(calendar);
                        valueTextView.setText(dateFormat.format(date));
                    }
                })
                .setIndicatorColor(getResources().getColor(R.color.colorPrimary))
                .build().show();
    }

    /**
     * Stops at once when there is no listener or it vetoes. Items are checked and collected one by
     * one in form order; the first failure calls onItemInvalid and stops, leaving values collected
     * so far in the maps. toastMsg true suppresses most empty-field toasts, but the over-length
     * toast still shows.
     */
    public void submitForm(boolean toastMsg) {
        if (formCheckListener == null || !formCheckListener.isFormValid()) {
            return;
        }

        for (View formView : formViews) {
            MaterialFormItem formItem = (MaterialFormItem) formView.getTag(R.id.material_form_item);

            if (formItem == null) {
                continue;
            }

            if (!validateItem(formView, formItem, toastMsg)) {
                formCheckListener.onItemInvalid(formItem);
                return;
            } else {
                collectItemValue(formView, formItem);
            }
        }

        // 最终校验
        boolean isError = !validateFormValues(formValues, imageValues);

        // A failed final check shows an error toast and reports the form id once per layout
        // instance.
        if (isError) {
            ToastHelper.showError("素材有错误~");
            if (formId != null && !errorReported) {
                errorReported = true;
                ClientErrorReporter.report(1, "ID: " + formId);
            }

            return;
        }

        formCheckListener.onFormValid(formValues, imageValues);
    }

    /**
     * Rules by type: img needs a non-empty path tag; input and select need non-empty text no
     * longer than a positive length, except select items when cateType is "local_pic"; date needs
     * a Date tag and the other time types a Calendar tag. Views without a form item never reach
     * here.
     */
    private boolean validateItem(View itemView, MaterialFormItem formItem, boolean toastMsg) {
        boolean isValid = true;
        String promptString = (TextUtils.isEmpty(formItem.label)) ? "" : formItem.label;
        if ("img".equals(formItem.type)) {
            if (TextUtils.isEmpty((String) itemView.getTag())) {
                isValid = false;
                if(!toastMsg)
                    ToastHelper.showError(TextUtils.isEmpty(promptString) ? "图片内容不能为空" : promptString);
            }
        } else if ("select".equals(formItem.type) || "input".equals(formItem.type)) {
            if(!TextUtils.isEmpty(cateType) && cateType.equals("local_pic") && "select".equals(formItem.type)){
                // local_pic 的 select 项无需校验
            }else{
                EditText et = (EditText) itemView;
                String content = et.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    isValid = false;
                    if(!toastMsg)
                        ToastHelper.showError(promptString + "内容不能为空哦");
                } else if(formItem.length > 0 && content.length() > formItem.length){// 长度判断
                    isValid = false;
                    ToastHelper.showError(promptString + "内容最长" + formItem.length + "字符哦");
                }
            }

        } else if ("date".equals(formItem.type)) {
            // The Date tag is set when the row is created, so this fails only if something else
            // replaced the tag.
            if (!(itemView.getTag() instanceof Date)) {
                if(!toastMsg)
                    ToastHelper.showError(promptString + "时间还未选择哦");
                isValid = false;
            }
        } else if ("day".equals(formItem.type) || "time".equals(formItem.type) || "datetime".equals(formItem.type)) {
            if (!(itemView.getTag() instanceof Calendar)) {
                if(!toastMsg)
                    ToastHelper.showError(promptString + "时间还未选择哦");
                isValid = false;
            }
        }
        return isValid;
    }

    // 从表单项中收集数据
    protected void collectItemValue(View itemView, MaterialFormItem formItem) {
        String value = null;

        if ("img".equals(formItem.type)) {
            value = (String) itemView.getTag();
        } else if ("select".equals(formItem.type) || "input".equals(formItem.type)) {
            value = ((EditText) itemView).getText().toString();
        } else if ("date".equals(formItem.type)) {
            value = ((Date) itemView.getTag()).getTime() + "";
        } else if ("day".equals(formItem.type)) {
            Calendar calendar = (Calendar)itemView.getTag();
            value = String.format(Locale.US, "%04d", calendar.get(Calendar.YEAR)) +
                    String.format(Locale.US, "%02d", (calendar.get(Calendar.MONTH) + 1)) +
                    String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH));
        } else if ("time".equals(formItem.type)) {
            Calendar calendar = (Calendar)itemView.getTag();
            value = String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY)) +
                    String.format(Locale.US, "%02d", calendar.get(Calendar.MINUTE)) +
                    String.format(Locale.US, "%02d", calendar.get(Calendar.SECOND));
        } else if ("datetime".equals(formItem.type)) {
            Date date = ((Calendar)itemView.getTag()).getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
            value = dateFormat.format(date);
        }

        // Image paths go into both maps, so formValues alone holds every item.
        if ("img".equals(formItem.type)) {
            imageValues.put(formItem.id, value);
        }
        formValues.put(formItem.id, value);
    }

    /**
     * Fails when either map is null or any of their keys, the form item ids, is empty; subclasses
     * can override this check.
     */
    protected boolean validateFormValues(HashMap<String, String> formValues, HashMap<String, String> imageValues) {

        if (formValues == null || imageValues == null) {
            return false;
        }

        for (String value : formValues.keySet()) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }

        for (String value : imageValues.keySet()) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }

        return true;
    }

    public void setMaterialEditBaseFragment(MaterialEditBaseFragment materialEditBaseFragment) {

    }
}
