/*
 * Inflates an entrance image that opens BiFamilyActivity, plus a small caption that is shown until
 * the first tap. A boolean preference that defaults to true decides whether the caption shows. The
 * first click hides the caption and stores false, so later instances leave it hidden.
 */
package com.duowan.bi.biz.family;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.utils.EventReporter;
import com.dralavo.commonutil.util.PreferenceStore;

public class BiFamilyEntranceLayout extends RelativeLayout {
    private View entranceImage;
    private View entranceWord;

    public BiFamilyEntranceLayout(Context context) {
        this(context, null, 0);
    }

    public BiFamilyEntranceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiFamilyEntranceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.bi_family_entrance_layout, this);
        entranceImage = view.findViewById(R.id.entrance_img);
        // entranceWord is looked up only when the caption should show, so otherwise it stays null
        // and the click handler has to check for that.
        if (PreferenceStore.getBooleanForRes(R.string.pref_key_show_bi_family_entrance_word, true)) {
            entranceWord = view.findViewById(R.id.entrance_word);
            entranceWord.setVisibility(VISIBLE);
        }
        entranceImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page opens on every tap, whether or not the caption is still visible.
                BiFamilyActivity.launch(getContext());
                // 隐藏小字
                if (entranceWord != null && entranceWord.getVisibility() == VISIBLE) {
                    entranceWord.setVisibility(GONE);
                    PreferenceStore.putBooleanForRes(R.string.pref_key_show_bi_family_entrance_word, false);
                }
                EventReporter.onEvent("BiFamilyEntranceClick");
            }
        });
    }
}
