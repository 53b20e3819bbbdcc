/*
 * A form input that shows a title and the name of the chosen option, and opens a dialog listing
 * the bean's dropdown options when the value text or the arrow button is tapped. bindData picks
 * the first choice: a Dropdown already held in selectData, or else the first option. A tap in the
 * dialog stores the choice through setSelectData, updates the value text and calls runChain.
 * initEvents and bindData both use the views that createView inflates.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.widget.DropdownDialog;

import java.util.Arrays;
import java.util.List;

public class DropdownComponent extends InputComponent<InputBean.Dropdown> {

    /**
     * The current choice. It stays null until bindData or a dialog tap sets it, and while it is
     * null the value text shows the bean's tips.
     */
    private InputBean.Dropdown selected;
    private TextView titleView;
    private TextView valueView;
    private View itemView;
    private ImageButton dropButton;

    public DropdownComponent(@NonNull Context context, @NonNull ViewGroup group, int id) {
        super(context, group, id);
    }

    private void showDropdownDialog() {
        InputBean bean = getInputBean();
        if (bean == null) {
            return;
        }
        List<InputBean.Dropdown> dropdowns = bean.dropdown;
        // With no bean, no options or no host activity, a tap does nothing.
        if (dropdowns == null || dropdowns.size() <= 0) {
            return;
        }
        FragmentActivity activty = getFragment().getActivity();
        if (activty == null) {
            return;
        }
        try {
            // Options are matched by name, so if two names are the same the last one is
            // highlighted. If nothing matches, selectIndex stays -1 and no row is preselected.
            String selectStr = selected == null ? "" : selected.name;
            String[] items = new String[bean.dropdown.size()];
            int selectIndex = -1;
            for (int i = 0; i < bean.dropdown.size(); i++) {
                items[i] = bean.dropdown.get(i).name;
                if (selectStr.equals(bean.dropdown.get(i).name)) {
                    selectIndex = i;
                }

            }
            DropdownDialog dialog = new DropdownDialog(activty);
            dialog.setItems(Arrays.asList(items), selectIndex);
            dialog.setOnItemClickListener((d, which, cs) -> {
                // An index out of range leaves the choice unchanged, but the dialog is still
                // dismissed below.
                if (which < 0 || which >= bean.dropdown.size()) {

                } else {
                    selected = bean.dropdown.get(which);
                    setSelectData(selected);
                    valueView.setText(selected.name);
                    // The chain runs again after each new choice, so the tasks that follow see the
                    // updated selection.
                    runChain();
                }
                d.dismiss();
            });
            dialog.show();
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    void createView(@NonNull Context context, @NonNull ViewGroup group) {
        itemView = LayoutInflater.from(context).inflate(R.layout.ve_input_effect, group, false);
        titleView = itemView.findViewById(R.id.title_tv);
        valueView = itemView.findViewById(R.id.value_tv);
        dropButton = itemView.findViewById(R.id.drop_down_ib);
    }

    @Override
    public View getView() {
        return itemView;
    }

    public InputBean.Dropdown getSelected() {
        return selected;
    }

    @Override
    void initEvents(@NonNull Context context) {
        View.OnClickListener listener = (v) -> showDropdownDialog();
        valueView.setOnClickListener(listener);
        dropButton.setOnClickListener(listener);
    }

    @Override
    void bindData(@NonNull InputBean bean) {
        titleView.setText(bean.title);
        // A Dropdown saved in selectData wins. Otherwise the first option is the default: for
        // options [A, B] with no selectData, A is shown. If neither case applies, the earlier
        // value of selected is kept.
        if (bean.selectData instanceof InputBean.Dropdown) {
            selected = (InputBean.Dropdown) bean.selectData;
        } else if (bean.dropdown != null && bean.dropdown.size() > 0) {
            selected = bean.dropdown.get(0);
        }
        if (selected != null) {
            valueView.setText(selected.name);
        } else {
            valueView.setText(bean.tips);
        }
    }

    @Override
    public boolean validate(boolean toast) {
        return true;
    }
}
