/*
 * Panel fragment for typing a new name of at most four characters. A text watcher trims the input,
 * cuts it to four characters, keeps the static inputName in step with the field, and enables the
 * create and clear buttons only when text is present. Create stores the name through
 * FaceObjImg.addUserName and closes the panel through the back button's path. It then posts a
 * TagEvent with the name, so listeners get it after the panel is reset.
 */
package com.duowan.bi.floatwindow;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.duowan.bi.R;
import com.duowan.bi.ebevent.TagEvent;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

public class FloatWinCreateNameFragment extends FloatWindowBaseFragment implements View.OnClickListener {
    private View backBtn, createBtn;
    private View clearBtn;
    private View bottomLayout;

    /**
     * Static, so the value is shared across fragment instances. It is cleared to null on back and
     * to an empty string on retry.
     */
    private static String inputName;

    /**
     * The isResume argument is not used, and no arguments bundle is set.
     */
    public static FloatWindowBaseFragment create(boolean isResume) {
        FloatWinCreateNameFragment fragment = new FloatWinCreateNameFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.float_win_create_name_fragment, null);

        searchInput = (EditText) view.findViewById(R.id.create_name_input_et);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_pb);
        backBtn = view.findViewById(R.id.btn_back);
        clearBtn = view.findViewById(R.id.btn_clear_content);
        createBtn = view.findViewById(R.id.btn_create);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        return view;
    }

    @Override
    protected void initData() {
        showActivityPanel();

        // The 500 ms delay postpones focusing and showing the keyboard. The activity check skips
        // this if the fragment was detached during the wait.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null) {
                    searchInput.requestFocus();
                    KeyboardUtils.showSoftInput(getActivity(), searchInput);
                }
            }
        }, 500);
    }

    @Override
    protected void initView() {
        backBtn.setOnClickListener(this);
        createBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting "abcdef" gives a length of 6, so the text is cut to "abcd",
                // rewritten into the field and the cursor moved to its end. The setText call
                // re-enters this watcher with "abcd", which passes the check. Leading or trailing
                // spaces stay in the field but are left out of inputName.
                inputName = s.toString().trim();
                if(inputName.length() > 4) {
                    inputName = inputName.substring(0, 4);
                    searchInput.setText(inputName);
                    searchInput.setSelection(inputName.length());

                    ToastHelper.showError("最多只能4个字！");
                }

                if(TextUtils.isEmpty(inputName)) {
                    createBtn.setEnabled(false);
                    clearBtn.setVisibility(View.GONE);
                }else{
                    createBtn.setEnabled(true);
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and handled exactly like a tap on the back button.
        backBtn.performClick();
        return true;
    }

    @Override
    public void setContentHidden(boolean isHidden) {
        super.setContentHidden(isHidden);

        if(bottomLayout != null) {
            if(isHidden) {
                bottomLayout.setVisibility(View.GONE);
            }else{
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRetry() {
        inputName = "";
    }

    @Override
    public void onClick(View v) {
        if(v == backBtn) {
            resetActivityPanel();
            KeyboardUtils.hideSoftInput(getActivity(), backBtn);
            inputName = null;

            hideActivityPanel();
        } else if (v == clearBtn) {
            searchInput.setText("");
        } else if (v == createBtn) {
            // The name comes from the static inputName, which holds the trimmed, capped text, not
            // from the field.
            String name = inputName;
            if(!TextUtils.isEmpty(name)) {
                name = name.trim();

                FaceObjImg.addUserName(name);

                // The back click runs first: it resets and hides the panel and nulls inputName,
                // while the local copy keeps the name for the posted event.
                backBtn.performClick();
                EventBus.getDefault().post(new TagEvent(name));
            }
        }
    }
}
