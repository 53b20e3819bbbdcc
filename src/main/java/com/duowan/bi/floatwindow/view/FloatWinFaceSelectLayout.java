/*
 * Shows a list of face groups through FaceGroupAdapter, with a close button. The constructors
 * inflate the layout and attach the adapter to the list. setData replaces the items, or clears
 * them on null or empty input. The close and face-select listeners are forwarded to the button and
 * the adapter; this view's own onClick does nothing.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.entity.FaceGroupRsp;
import com.duowan.bi.floatwindow.adapter.FaceGroupAdapter;
import com.duowan.biger.BiBaseListView;

import java.util.ArrayList;
import java.util.List;

public class FloatWinFaceSelectLayout extends RelativeLayout implements View.OnClickListener {

    private BiBaseListView listView;
    private FaceGroupAdapter adapter;

    public View closeButton;

    // 返回脸部数组
    public List<FaceGroupRsp> getFaceList() {
        return adapter.getItems();
    }

    public void setData(ArrayList<FaceGroupRsp> data) {
        // Null and empty input both clear the adapter rather than leaving stale items shown.
        if (data != null && data.size() != 0) {
            adapter.setItems(data, true);
        } else {
            adapter.clear();
        }
    }

    public void setOnCloseClickListener(OnClickListener onCloseClickListener) {
        closeButton.setOnClickListener(onCloseClickListener);
    }

    public void setOnFaceSelectedListener(FaceGroupAdapter.OnFaceSelectListener onFaceSelectListener) {
        adapter.setOnFaceSelectListener(onFaceSelectListener);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This constructor inflates the layout in the same way as the two-argument constructor.
     */
    public FloatWinFaceSelectLayout(Context context) {
        this(context, null);
    }

    public FloatWinFaceSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.float_window_face_select_layout, this);

        listView = (BiBaseListView) findViewById(R.id.face_select_listview);
        closeButton = findViewById(R.id.btn_close_face_select);

        // The adapter is created here, so the getters and setters work right after construction.
        adapter = new FaceGroupAdapter(context, listView);
        listView.setAdapter(adapter);
    }
}
