/*
 * A text form entry that takes plain text, a date or a time, depending on the bean's stringType.
 * Plain text is edited in InputStringActivity, which is started with this component's request code
 * and returns through onActivityResult. Dates and times come from platform picker dialogs. Every
 * accepted value goes through applyText, which updates the view, the stored text and the bean's
 * selectData and then runs the handler chain. When the bean names a random-text file, binding
 * picks one line from it as the starting value.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.TextWrapper;
import com.dralavo.commonutil.util.StringUtils2;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VELogger;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.report.VESrvMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tv.athena.klog.api.KLog;

public class InputStringComponent extends InputComponent<String> {
    private TextView titleView;
    private TextView valueView;
    private View rootView;
    /**
     * -1 means no date or time chosen yet. The pickers then open on the current time and
     * afterwards keep the last choice.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int hour = -1;
    private int minute = -1;
    //输入文字内容
    private String text = null;

    public InputStringComponent(@NonNull Context context, @NonNull ViewGroup parent, int index) {
        super(context, parent, index);
    }

    @Override
    void createView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_string, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_et);
    }

    @Override
    public View getView() {
        return rootView;
    }

    private void openStringInput(String value) {
        InputStringActivity.start(getFragment(), getInputBean(), value,
                getRequestCode(), bindKey, bindName, getResDir());
    }

    /**
     * Text set through applyText wins. When it is null or empty, the value falls back to what the
     * view shows, such as a dropdown name set during binding.
     */
    public String getValue() {
        if (null != text && text.length() > 0) {
            return text;
        } else {
            return valueView.getText().toString();
        }
    }

    @Override
    void initEvents(@NonNull Context context) {
        View.OnClickListener clickListener = v -> showEditor();
        valueView.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);
    }

    /**
     * The single entry point for accepted values; because it runs the chain, each accepted edit
     * starts processing at once.
     */
    private void applyText(String text) {
        valueView.setText(text);
        this.text = text;
        setSelectData(text);
        runChain();
    }

    /**
     * True when the first dropdown entry or the bean itself names a non-blank random-text file.
     */
    private boolean hasRandomText(InputBean inputBean) {
        List<InputBean.Dropdown> dropdowns = inputBean.dropdown;
        if ((null != dropdowns && !dropdowns.isEmpty() && !StringUtils2.isBlank(inputBean.dropdown.get(0).randomTextFromFile))
                || !StringUtils2.isBlank(inputBean.randomTextFromFile)) {
            return true;
        }
        return false;
    }

    @Override
    void bindData(@NonNull InputBean inputBean) {
        titleView.setText(inputBean.title);
        valueView.setHint(inputBean.tips);

        //判断是否需要随机文档
        if ((null != inputBean.dropdown && !inputBean.dropdown.isEmpty() && !StringUtils2.isBlank(inputBean.dropdown.get(0).randomTextFromFile))
                || !StringUtils2.isBlank(inputBean.randomTextFromFile)
                ) {
            // Picks a random line first, so the dropdown name read below already holds the picked
            // text.
            resetNameFromFile(inputBean);
        }

        // With random text the value goes through applyText and runs the chain; otherwise only the
        // view is set. Beans without dropdown entries make the dropdown access throw, and the
        // exception is logged while binding continues.
        try {
            if (hasRandomText(inputBean)) {
                applyText(inputBean.dropdown.get(0).name);
            } else {
                valueView.setText(inputBean.dropdown.get(0).name);
            }
        } catch (Exception e) {
            KLog.a("InputStringComponent", e.toString(), new Object[0]);
        }

        // A stored selection overrides both the default and the random text.
        if (inputBean.selectData instanceof String) {
            applyText((String) inputBean.selectData);
        }
    }

    /**
     * 换行
     */
    private String wrapText(InputBean inputBean, String text) {
        // Wraps only multiline beans that have a positive wrap length and longer text. With a
        // limit of 10, a 25-character text is wrapped and an 8-character text is returned
        // unchanged.
        if (1 != inputBean.multiline || inputBean.auto_wrap_length <= 0 || text.length() <= inputBean.auto_wrap_length)
            return text;

        return TextWrapper.Companion.wrapText(text, inputBean.auto_wrap_length);
    }

    /**
     * 如果配置了文档选词功能，则重新选择随机值
     */
    private void resetNameFromFile(InputBean inputBean) {
        String path = null;

        // The dropdown's file takes priority over the bean-level file.
        try {
            if (inputBean.dropdown != null && !inputBean.dropdown.isEmpty()
                    && !StringUtils2.isBlank(inputBean.dropdown.get(0).randomTextFromFile)
            ) {
                path = VideoEditOptions.getResAbsolutePath(getResDir(),
                        inputBean.dropdown.get(0).randomTextFromFile);
            } else if (!StringUtils2.isBlank(inputBean.randomTextFromFile)) {
                path = VideoEditOptions.getResAbsolutePath(getResDir(),
                        inputBean.randomTextFromFile);
            } else {
                return;
            }

            List<String> lines = new ArrayList<>();
            try {
                //读取文件，并把文件按行添加到lines
                File file = new File(path);
                if (file.isFile() && file.exists()) { //判断文件是否存在
                    InputStreamReader read = new InputStreamReader(
                            new FileInputStream(file));
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String line;
                    int i = 0;
                    // Empty lines are skipped, and each kept line is cut at the first '+', so
                    // 'abc+def' gives 'abc'. Because i always equals lines.size(), add(i, …)
                    // appends.
                    while ((line = bufferedReader.readLine()) != null) {
                        if (!"".equals(line)) {
                            lines.add(i, line.split("\\+")[0]);
                            i++;
                        }
                    }
                    read.close();
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The index is floor(random × size), e.g. 0 to 3 for four lines. A missing or empty
            // file leaves the list empty, so this lookup throws and the outer catch logs it
            // without changing any value.
            String text = lines.get((int) (Math.random() *
                    (lines.size())));

            // When only the bean-level file is configured and there is no dropdown, the picked
            // text is applied directly.
            String wrapped = wrapText(inputBean, text);
            // With dropdown entries, the picked text only replaces the first entry's name, which
            // bindData then shows; it is not applied here.
            if (inputBean.dropdown != null && !inputBean.dropdown.isEmpty()) {
                inputBean.dropdown.get(0).name = wrapped;
            } else {
                applyText(wrapped);
            }
        } catch (Exception e) {
            e.printStackTrace();
            VELogger.error("InputStringComponent",
                    "resetBeanNameWithFile fail", e);
        }
    }

    private void showEditor() {
        InputBean inputBean = getInputBean();
        // stringType is compared ignoring case. Any value other than date or time opens the text
        // editor with the current value.
        if ("date".equalsIgnoreCase(inputBean.stringType)) {
            // 展示日期输入界面
            showDatePicker();
        } else if ("time".equalsIgnoreCase(inputBean.stringType)){
            showTimePicker();
        } else {
            // 展示普通文字输入界面
            openStringInput(getValue());
        }
    }

    private void showDatePicker() {
        FragmentActivity activity = getFragment().getActivity();
        // No dialog opens when the fragment has no activity.
        if (activity == null) return;

        if (year < 0) {
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);
        }

        new DatePickerDialog(activity, R.style.VEDatePickerDialogStyle, (view1, y, m, d) -> {
            year = y;
            month = m;
            day = d;
            // Picker months are zero-based, hence m + 1; %02d pads month and day to at least two
            // digits.
            String date = String.format(Locale.getDefault(), "%02d-%02d-%02d", y, m + 1, d);
            applyText(date);
        }, year, month, day).show();
    }

    private void showTimePicker() {
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null) return;

        if (hour < 0) {
            Calendar now = Calendar.getInstance();
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
        }

        new TimePickerDialog(activity, R.style.VEDatePickerDialogStyle, (view1, h, m) -> {
            hour = h;
            minute = m;
            // 24-hour format padded to two digits, so hour 9 and minute 5 give 09:05.
            String date = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
            applyText(date);
        }, hour, minute, true).show();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes of the pair are claimed so no other component handles them. Only an OK result
        // on the first code carries text; the pair code is consumed with no effect.
        if (requestCode == getRequestCode() || requestCode == getPairRequestCode()) {
            if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK) {
                String content = InputStringActivity.getContent(data);
                applyText(content);
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean validate(boolean showError) {
        String value = getValue();
        // Empty input fails unless the bean sets ignoreValid, and the error toast shows the bean's
        // tips.
        if ((TextUtils.isEmpty(value)) && !getInputBean().ignoreValid) {
            if (getInputBean() != null && showError) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
            }

            return false;
        }

        return true;
    }
}
