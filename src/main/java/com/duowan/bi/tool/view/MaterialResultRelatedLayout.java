/*
 * A clickable bar that is shown only when its bar info has a non-empty action URL, and that then
 * displays the info's title. A click goes to a custom listener if one is set. Otherwise it opens
 * the stored action URL, so setBarInfo and setItemClick together decide what a tap does.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.basesdk.pojo.MaterialBarInfo;
import com.duowan.bi.R;
import com.duowan.bi.utils.NavigationUtils;

public class  MaterialResultRelatedLayout extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView relatedTextView;

    private MaterialBarInfo barInfo;
    private OnClickListener itemClickListener;
    public MaterialResultRelatedLayout(Context context) {
        this(context, null);
    }
    public void setBarInfo(MaterialBarInfo info) {
        // Stored before the visibility check, so onClick always sees the latest info, even when
        // the bar is hidden.
        barInfo = info;
        if(info == null || TextUtils.isEmpty(barInfo.getActionurl())) {
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            String text = info.getTitle();
            // A null title leaves the text from an earlier call in place.
            if(text != null)
                relatedTextView.setText(text);
        }

    }

    @Override
    public void onClick(View v) {
        // A custom listener replaces URL navigation entirely instead of running alongside it.
        if(itemClickListener != null) {
            itemClickListener.onClick(v);
        } else if(barInfo != null && !TextUtils.isEmpty(barInfo.getActionurl())){
            NavigationUtils.openUrl(context, barInfo.getActionurl());
        }

    }

    public void setItemClick(OnClickListener listener) {
        itemClickListener = listener;
    }

    public MaterialResultRelatedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialResultRelatedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for NavigationUtils.openUrl when the bar is clicked.
        this.context = context;
        inflate(context, R.layout.material_result_related_layout, this);
        relatedTextView = (TextView) findViewById(R.id.related_text_tv);
        // The whole layout is the click target, not only the text view.
        setOnClickListener(this);
    }
}
