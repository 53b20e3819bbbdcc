/*
 * Shows a notice that a material needs a higher user title, reusing the close button, action
 * button and description text from MaterialCommentLayout and restyling them in the constructor.
 * Any click on either button hides the notice. A click on the action button first opens the
 * user-level page for the current user.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.MaterialCommentLayout;

public class MaterialEditGradeJudgeLayout extends MaterialCommentLayout implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (commentButton == v) {
            NavigationUtils.openUserLevel(getContext(), CommonUtils.buildUserId(false));
        }
        // Runs for both buttons, so the close button and the action button both end by hiding the
        // notice.
        setVisibility(GONE);
    }

    public void setGradeUpgradeDesc(String requiredGradeDesc) {
        // Null becomes empty, so the quotes show nothing; without this, string concatenation would
        // print the word null.
        if (requiredGradeDesc == null) {
            requiredGradeDesc = "";
        }
        String desc = "<font color='#999999'>称号达到</font><font color='#ffcc00'>“" + requiredGradeDesc + "”</font> <font color='#999999'>才能使用该素材哦！<br>努力升级吧！</font>";
        descriptionView.setText(Html.fromHtml(desc));
    }

    public MaterialEditGradeJudgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The parent constructor has already created closeButton, commentButton and
        // descriptionView, so they can be used right after super.
        closeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        commentButton.setText("查看升级攻略>>");
        descriptionView.setLineSpacing(0f, 1.15f);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.3f);
    }
}
