/*
 * A list item for a related app that shows an effect image, a name image and a description. bind
 * sizes the name image from values in the query of its URL, then loads the images. A click
 * launches the app's component when the package is installed, or opens its website otherwise, and
 * reports the click either way.
 */
package com.duowan.bi.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.entity.BiFamilyItem;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 家族应用列表项
 */

public class BiFamilyItemView extends LinearLayout implements View.OnClickListener {
    private SimpleDraweeView  effectImage;
    private SimpleDraweeView nameImage;
    private TextView     descText;

    private BiFamilyItem appInfo;

    public BiFamilyItemView(Context context) {
        this(context, null, 0);
    }

    public BiFamilyItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiFamilyItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.bi_family_item, this);
        effectImage = (SimpleDraweeView ) view.findViewById(R.id.effect_img);
        nameImage = (SimpleDraweeView ) view.findViewById(R.id.family_item_name);
        descText = (TextView) view.findViewById(R.id.family_desc);
        setOnClickListener(this);
    }

    //更新数据
    public void bind(BiFamilyItem appset) {
        if (appset != null) {
            try {

                this.appInfo = appset;

                if (appInfo.card_img != null) {
                    LinearLayout.LayoutParams nlp = (LinearLayout.LayoutParams) nameImage.getLayoutParams();

                    String surl = appInfo.card_img.substring(appInfo.card_img.lastIndexOf("?") + 1, appInfo.card_img.length());
                    String[] pms = surl.split("&");
                    // Sizing happens only when there are at least two parameters; with no '?' the
                    // whole URL is split.
                    if (pms.length > 1) {
                        int w = Integer.parseInt(pms[0].split("=")[1]);
                        int h = Integer.parseInt(pms[1].split("=")[1]);

                        if (w > 0 && h > 0) {
                            nlp.height = ScreenUtils.dip2px(getContext(), 24f);
                            nlp.width = w * nlp.height / h;
                            nameImage.setLayoutParams(nlp);
                        }
                    }
                }
                FrescoUtils.loadImage(effectImage,appset.app_img);
            } catch (Exception e) {

            }

            // The name image and description are set even when the parsing above failed.
            FrescoUtils.loadImage(nameImage,appset.card_img);
            descText.setText(appset.app_desc);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before bind has stored an item.
        if (appInfo != null) {
            if(AppUtils.isPackageInstalled(appInfo.app_package,16384)){
                try {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName(appInfo.app_package,appInfo.cate_name);
                    intent.putExtra("action",appInfo.jump_url);
                    intent.setComponent(cn);
                    // NEW_TASK lets startActivity run from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }catch (Exception e){
                    // A launch failure, such as a missing component, is shown as a toast instead
                    // of crashing.
                    ToastHelper.showError("请手动打开\n"+appInfo.app_name+"吧");
                }
            }else{
                NavigationUtils.openUrl(getContext(),appInfo.official_website);
            }
            // Reported on every click, whichever way it was handled.
            EventReporter.reportEventDefault("BiFamilyItemClick",appInfo.function);
        }
    }
}
