/*
 * Comment composer view that inflates its own layout with a text box, a picture panel, a cover
 * over the text box, a clear-text button and a post button, and routes all their clicks through
 * one onClick. Text changes and picture-count changes both call updatePostButtonState, so the post
 * button is enabled only when there is text or a picture. Posting checks the content, the UTF-8
 * byte length against maxBytes and the login state, then hands the trimmed text to the listener
 * from setCommentPostListener; the host reads pictures separately through getPictures. The context
 * is cast to Activity when binding the picker and building dialogs.
 */
package com.duowan.bi.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.square.view.CommentAddPictureView;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CommentInputEditLayout extends LinearLayout  implements View.OnClickListener{

    private View addPicHandle;//添加图片按钮
    private View postBtn;//发布评论按钮
    private View inputCover;//遮罩层
    private View deleteTextBtn;//删除文本
    private EditText inputEdit;//输入框
    private TextView addedPicNumText;//已添加图片数
    private CommentAddPictureView addPicView;//图片展示控件

    /**
     * Limit on the UTF-8 bytes of the trimmed input, which setLimits can replace; onClick compares
     * it with >=, so the input must stay below it.
     */
    private int maxBytes = 450;//最大输入字节数

    private Callbacks.ResultCallback<String, Void> commentPostListener;

    /**
     * Set false by disableInput so that handleBackPressed skips the discard dialog; enableInput
     * sets it back to true.
     */
    private boolean discardConfirmEnabled = true;

    public CommentInputEditLayout(Context context) {
        this(context, null);
    }

    public CommentInputEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        if(v == addPicHandle){
            // Toggles the picture panel and the cover together; when they are shown, focus moves
            // from the text box to the cover after the keyboard is hidden.
            KeyboardUtils.hideSoftInput(getContext(),inputEdit);
            boolean isPicViewShown = addPicView.getVisibility()==View.VISIBLE;

            if(isPicViewShown){
                addPicView.setVisibility(GONE);
                inputCover.setVisibility(GONE);
            }
            else {
                addPicView.setVisibility(VISIBLE);
                inputCover.setVisibility(VISIBLE);
                inputEdit.clearFocus();
                inputCover.requestFocus();
            }
        }
        else if(v == postBtn){
            String input = inputEdit.getText().toString().trim();
            // Empty text is allowed only when pictures are attached; otherwise an error toast
            // stops the post.
            if(TextUtils.isEmpty(input) || input.trim().equals("")) {//无文字
                if(!addPicView.hasPictures()){
                    ToastHelper.showError("请输入点东西吧~");
                    return;
                }
            }
            try {//字节数超限
                // A Chinese character takes three bytes in UTF-8; with the default of 450, a
                // 449-byte input passes and a 450-byte input is rejected.
                byte[] bytes = input.getBytes("UTF-8");
                if (bytes == null || bytes.length >= maxBytes) {
                    ToastHelper.showError("最多只能输入150个中文字哦！");
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }

            // A logged-out user is sent to login and the listener is not called; with no listener
            // set, a valid post does nothing.
            if(!UserModel.isLoggedIn()){//未登录
                NavigationUtils.openLogin(getContext());
            }
            else if(commentPostListener!=null)
                commentPostListener.invoke(input);//有文字 或 有图
        }

        else if(v == inputCover){
            // Tapping the cover undoes the picture-panel state: it hides the panel and the cover,
            // shows the keyboard and refocuses the text box.
            KeyboardUtils.showSoftInput(getContext(),inputEdit);
            inputCover.setVisibility(GONE);
            addPicView.setVisibility(GONE);
            inputEdit.requestFocus();
        }
        else if(v == deleteTextBtn)
            setCurrInput("");
    }

    public void setCommentPostListener(Callbacks.ResultCallback<String, Void> commentPostListener) {
        this.commentPostListener = commentPostListener;
    }

    public void clearInput(){
        inputEdit.setText("");
        addPicView.clearPictures();
    }

    public void clearPictures(){
        addPicView.openPicker();
    }

    public void resetInputFocus() {
        inputCover.setVisibility(GONE);
        inputEdit.requestFocus();
    }

    public void updatePostButtonState(){
        // The text is checked untrimmed here, so whitespace alone enables the button, while
        // onClick trims before its own empty check.
        if(TextUtils.isEmpty(inputEdit.getText().toString()) && !addPicView.hasPictures())
            postBtn.setEnabled(false);
        else
            postBtn.setEnabled(true);
    }

    public void enableInput(){
        discardConfirmEnabled = true;
        addPicHandle.setEnabled(true);
        postBtn.setEnabled(true);
        inputCover.setEnabled(true);
    }

    public void disableInput(){
        discardConfirmEnabled = false;
        addPicHandle.setEnabled(false);
        postBtn.setEnabled(false);
        inputCover.setEnabled(false);
        // Shows the cover and hides the panel; the cover is disabled, so tapping it does not fire
        // onClick or restore the keyboard.
        inputCover.setVisibility(VISIBLE);
        addPicView.setVisibility(GONE);
    }

    public void hidePicView(){
        addPicView.setVisibility(GONE);
    }

    public boolean handleBackPressed(){
        // Returns true when the back press is consumed, either by closing the picture panel or by
        // raising the discard dialog when confirmation is enabled and there is text or a picture.
        // It returns false so the caller handles back normally.
        if(addPicView.getVisibility()==VISIBLE){
            addPicView.setVisibility(GONE);
            return true;
        }
        else if(discardConfirmEnabled && (!TextUtils.isEmpty(inputEdit.getText().toString()) || addPicView.hasPictures())){

            // The result of createDialog is not kept, and no button handlers are passed here.
            DialogUtils.createDialog((Activity)getContext(), null, "确认放弃评论内容？", "不发了", "继续编辑");
            return true;
        }
        else
            return false;
    }

    public boolean confirmDiscard(){
        // Same content check as handleBackPressed, but it ignores discardConfirmEnabled and the
        // picture panel.
        if(!TextUtils.isEmpty(inputEdit.getText().toString()) || addPicView.hasPictures()){
            DialogUtils.createDialog((Activity)getContext(), null, "确认放弃评论内容？", "不发了", "继续编辑");
            return true;
        }
        else
            return false;
    }

    public long getAddPicBtnClickTime(){
        // Reads the picker's lastClickTime field directly.
        return addPicView.lastClickTime;
    }

    public void setHint(String hint){
        inputEdit.setHint(hint);
    }

    public void setCurrInput(String input){
        inputEdit.setText(input);
    }

    public String getCurrInput(){
        // Trimmed as in onClick, so it matches the text that would be posted.
        return inputEdit.getText().toString().trim();
    }

    /**
     * maxInputLen becomes the UTF-8 byte limit, not a character count.
     */
    public void setLimits(int maxPicNum,int maxInputLen){
        addPicView.setMaxCount(maxPicNum);
        this.maxBytes = maxInputLen;
    }

    public ArrayList<String> getPictures(){
        return addPicView.getPictures();
    }

    public void setPictureList(ArrayList<String> pictureList) {
        addPicView.setPictureList(pictureList);
        // Refreshes the post button at once after the pictures are replaced.
        updatePostButtonState();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.comment_input_edit_layout, this);

        addPicHandle = findViewById(R.id.add_pic_handle);
        postBtn = findViewById(R.id.btn_post_comment);
        inputCover = findViewById(R.id.comment_input_et_cover);
        inputEdit = (EditText) findViewById(R.id.comment_input_et);
        addedPicNumText = (TextView) findViewById(R.id.added_pic_num_tv);
        addPicView = (CommentAddPictureView) findViewById(R.id.comment_add_pic_view);
        deleteTextBtn = findViewById(R.id.delete_comment_text_iv);

        // Casts the context to Activity; any other context throws ClassCastException here during
        // construction.
        addPicView.bindViews((Activity)getContext(), addedPicNumText);

        addPicHandle.setOnClickListener(this);
        inputCover.setOnClickListener(this);
        postBtn.setOnClickListener(this);
        deleteTextBtn.setOnClickListener(this);

        inputEdit.addTextChangedListener(new EditTextWatcher());
        // Any change in the picture count rechecks whether posting is allowed.
        addPicView.setOnPicNumChangeListener(new Callbacks.ResultCallback<Integer, Void>() {
            @Override
            public Void invoke(Integer picNum) {
                updatePostButtonState();
                return null;
            }
        });
    }


    public class EditTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            updatePostButtonState();
            // Each text change registers a one-time layout listener that copies the text box's
            // measured size onto the cover after the next layout pass.
            if(TextUtils.isEmpty(s.toString()))
                deleteTextBtn.setVisibility(GONE);
            else
                deleteTextBtn.setVisibility(VISIBLE);

            // 遮罩层尺寸跟随输入框
            inputEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = inputEdit.getMeasuredHeight();
                    int width = inputEdit.getMeasuredWidth();

                    // The cast requires the cover's parent in the inflated layout to be a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputCover.getLayoutParams();
                    params.width = width;
                    params.height =height;

                    inputCover.setLayoutParams(params);
                    // The listener removes itself after one pass so that listeners do not pile up
                    // across text changes; older APIs use the earlier method name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        inputEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else
                        inputEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }


}
