/*
 * Attaches a regex input filter to an EditText, chosen by InputBean.stringType. "number",
 * "english" and "chinese", matched case-insensitively, map to fixed character-class patterns, and
 * a type starting with "regular" supplies its own pattern. The new filter is appended after the
 * field's existing filters, and an unknown, null or uncompilable type adds nothing.
 */
package com.yy.bi.videoeditor.util;

import android.text.InputFilter;
import android.widget.EditText;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.widget.RegexInputFilter;

import java.util.regex.Pattern;

public class InputFilterUtil {

    public static void applyInputFilter(EditText editText, InputBean inputBean) {
        RegexInputFilter regexInputFilter = null;
        if ("number".equalsIgnoreCase(inputBean.stringType)) {
            regexInputFilter = new RegexInputFilter(Pattern.compile("[0-9]*"));
        } else if ("english".equalsIgnoreCase(inputBean.stringType)) {
            regexInputFilter = new RegexInputFilter(Pattern.compile("[a-zA-Z]*"));
        } else if ("chinese".equalsIgnoreCase(inputBean.stringType)) {
            regexInputFilter = new RegexInputFilter(Pattern.compile("[\\u4E00-\\u9FA5]*"));
        }else if(null != inputBean.stringType && inputBean.stringType.toLowerCase().startsWith("regular")){
            try {
                // skip the "regular" prefix and the separator after it
                String regular = inputBean.stringType.substring(8);
                // For "regular:[a-z]*" the pattern compiled is "[a-z]*"; a type shorter than eight
                // characters or an invalid pattern throws, is caught, and no filter is added.
                regexInputFilter = new RegexInputFilter(Pattern.compile(regular));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if (regexInputFilter != null) {
            // The existing filters are kept in order and the regex filter is placed last.
            InputFilter[] inputFilters = new InputFilter[editText.getFilters().length + 1];
            for (int i = 0; i < inputFilters.length - 1; i++) {
                inputFilters[i] = editText.getFilters()[i];
            }
            inputFilters[inputFilters.length - 1] = regexInputFilter;
            editText.setFilters(inputFilters);
        }
    }
}
