/*
 * Title bar with a search box, inflated from bi_searchedit_titlebar_layout. Typed text flows
 * through the private textWatcher, which toggles the delete-keyword button and forwards each event
 * to the caller's TextChangeListener. That watcher is attached only by setSearchEditChangeListener
 * and removed by detachTextWatcher. Clicks on the delete button and on the right-side text go to
 * onClick, which clears the box or calls the RightClickListener. The visibility setters switch
 * between showing the right text or the right icon inside rightLayout.
 */
package com.duowan.bi.view.titlebar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.util.KeyboardUtils;

public class SearchEditTitleBarLayout extends LinearLayout implements TitleBarViews, View.OnClickListener {

    private ImageView backIcon;
    private ImageView rightIcon;
    private TextView rightText;
    /**
     * Container for rightIcon and rightText. The visibility setters change it together with its
     * two children, while setBarRightLayout changes only the container.
     */
    private View rightLayout;

    private EditText searchEdit;
    private ImageView searchIcon;
    private View deleteKeywordBtn, searchEditLayout;

    private TextView titleText;

    private TextChangeListener textChangeListener;
    private RightClickListener rightClickListener;
    private Context context;

    /**
     * Mirrors TextWatcher; onTextChanged3 receives the onTextChanged arguments.
     */
    public interface TextChangeListener {
        void onTextChanged3(CharSequence s, int start, int before, int count);

        void onBeforeTextChanged(CharSequence s, int start, int before, int count);

        void onAfterTextChanged(Editable s);
    }

    public interface RightClickListener {
        void onRightClick();
    }

    public SearchEditTitleBarLayout(Context context) {
        this(context, null);
    }

    public SearchEditTitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout.inflate(context, R.layout.bi_searchedit_titlebar_layout, this);
        this.context = context;

        backIcon = (ImageView) findViewById(R.id.bi_titlebar_back_iv);
        rightIcon = (ImageView) findViewById(R.id.bi_titlebar_right_iv);
        rightText = (TextView) findViewById(R.id.bi_titlebar_right_tv);
        rightLayout = findViewById(R.id.bi_titlebar_right_rl);
        searchEdit = (EditText) findViewById(R.id.keyword_et);
        searchIcon = (ImageView) findViewById(R.id.search_iv);
        deleteKeywordBtn = findViewById(R.id.delete_keyword_iv);
        titleText = (TextView) findViewById(R.id.bi_titlebar_title_tv);
        searchEditLayout = findViewById(R.id.search_edit_ll);


        // Sets the keyboard action to search; no editor action listener is attached here.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // This view handles all three clicks, but onClick has a branch only for the delete button
        // and rightText, so a rightIcon click does nothing here.
        deleteKeywordBtn.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

    }

    @Override
    public ImageView getReturnIconView() {
        return backIcon;
    }

    @Override
    public TextView getTitleView() {
        return titleText;
    }

    @Override
    public TextView getRightTextView() {
        return rightText;
    }

    @Override
    public ImageView getRightIconView() {
        return rightIcon;
    }

    public View getDeleteKeywordBtn() {
        return deleteKeywordBtn;
    }

    public ImageView getSearchBtn() {
        return searchIcon;
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }

    public View getSearchEditLayout() {
        return searchEditLayout;
    }

    /**
     * Any value other than VISIBLE maps to GONE, so INVISIBLE also removes the icon from layout.
     */
    public void setBackViewVisibility(int pVisibility) {
        if (backIcon != null) {
            if (pVisibility == View.VISIBLE) {
                backIcon.setVisibility(View.VISIBLE);
            } else {
                backIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows rightText in place of rightIcon. For example VISIBLE gives container and text shown
     * and icon GONE, while any other value makes all three GONE.
     */
    public void setRightTextViewVisibility(int pVisibility) {
        if (rightLayout != null && rightIcon != null && rightText != null) {
            if (pVisibility == View.VISIBLE) {
                rightLayout.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.GONE);
            } else {
                rightLayout.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The counterpart of setRightTextViewVisibility: VISIBLE shows the container and icon and
     * hides the text, while any other value hides all three.
     */
    public void setRightImageViewVisibility(int pVisibility) {
        if (rightLayout != null && rightIcon != null && rightText != null) {
            if (pVisibility == View.VISIBLE) {
                rightLayout.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
            } else {
                rightLayout.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
            }
        }
    }

    public void setRightTextViewText(String pText) {
        rightText.setText(pText);
    }

    public void setSearchHint(String pSearchHint) {
        if (searchEdit != null) {
            searchEdit.setHint(pSearchHint);
        }
    }

    /**
     * Each call adds the same watcher again, so two calls make every callback run twice. Only the
     * most recent pListener receives them.
     */
    public void setSearchEditChangeListener( TextChangeListener pListener) {
        searchEdit.addTextChangedListener(textWatcher);
        this.textChangeListener = pListener;
    }

    /**
     * Removes the watcher, so the delete button stops tracking the text and the listener stops
     * receiving events.
     */
    public void detachTextWatcher(){
        if(searchEdit != null){
            searchEdit.removeTextChangedListener(textWatcher);
        }
    }

    public void setSearchEditRightClickListener(RightClickListener pRightClickListener) {
        this.rightClickListener = pRightClickListener;
    }

    /**
     * Shared by setSearchEditChangeListener and detachTextWatcher. It is created at construction,
     * so the same instance is added and removed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(textChangeListener != null){
                textChangeListener.onTextChanged3(s, start, before, count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            if(textChangeListener != null){
                textChangeListener.onBeforeTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace counts as empty, so "  " hides the delete button and " a " shows it.
            // Without the watcher attached, the button keeps its layout visibility.
            if(TextUtils.isEmpty(s.toString().trim())) {
                deleteKeywordBtn.setVisibility(View.GONE);
            } else {
                deleteKeywordBtn.setVisibility(View.VISIBLE);
            }
            if (textChangeListener != null) {
                textChangeListener.onAfterTextChanged(s);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == deleteKeywordBtn) {
            // Clearing the text fires afterTextChanged when the watcher is attached, which hides
            // the delete button. setSelection(0) puts the caret at the start of the now empty box.
            searchEdit.setText("");
            searchEdit.setSelection( 0);
            // Posted on the main handler, so the keyboard request runs on the UI thread 500 ms
            // after the clear.
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(context, searchEdit);
                }
            }, 500);
        } else if (v == rightText){
            if(rightClickListener != null){
                rightClickListener.onRightClick();
            }
        }
    }

    /**
     * 设置右侧 图标 和 文字的统一visibility.
     *
     * @param pVisibility
     */
    public void setBarRightLayout(int pVisibility) {
        // Overrides the container only, so children hidden by the other setters stay hidden even
        // when this passes VISIBLE.
        rightLayout.setVisibility(pVisibility);
    }
}
