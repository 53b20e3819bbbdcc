/*
 * Displays one user-made face entry: an image, a group name and a new marker, plus the list and
 * grid position it was bound at. bind fills all of these from a FaceGroupRsp. The getters return
 * the stored positions so callers can map the view back to its entry, and setSelectedStyle swaps
 * the background by selection state and row.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.entity.FaceGroupRsp;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FloatWinUserFaceLayout extends RelativeLayout {
    private SimpleDraweeView faceSdv;
    private TextView nameText;
    private View newTag;
    private int index; // 在全部用户制作列表中的index
    private int rowIndex; // 在面试板中row index
    private int colIndex; // 在面试板中col index

    public FloatWinUserFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.float_window_user_face_layout, this);
        faceSdv = (SimpleDraweeView) findViewById(R.id.user_face_sdv);
        nameText = (TextView) findViewById(R.id.user_name);
        newTag = findViewById(R.id.is_new);
    }

    public void bind(int imageIndex, FaceGroupRsp entity, int index, int rowIndex, int colIndex) {
        String currImg = entity.getCurrUserImgUrl(imageIndex);
        // An empty or null URL falls back to a bundled placeholder icon rather than leaving the
        // image blank.
        if(TextUtils.isEmpty(currImg)){
            FrescoUtils.loadResource(faceSdv, R.drawable.user_face_empty_icon);
        }else{
            FrescoUtils.loadUrl(faceSdv, currImg);
        }

        this.nameText.setText(entity.faceGroupName);
        this.index = index;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;

        // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
        // between new and old entries.
        if(entity.isNew){
            newTag.setVisibility(View.VISIBLE);
        }else{
            newTag.setVisibility(View.INVISIBLE);
        }
    }

    public int getColIndex() {
        return colIndex;
    }

    public int getIndex() {
        return index;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * This uses the rowIndex argument, not the stored field. When selected, row 1 gets one
     * background and every other row gets another; when unselected, the normal background is used.
     */
    public void setSelectedStyle(boolean selected, int rowIndex) {
        if(selected){
            if(rowIndex == 1){ // row1
                setBackgroundResource(R.drawable.user_face_attacker_item_bg_selected);
            }else{
                setBackgroundResource(R.drawable.user_face_victim_item_bg_selected);
            }
        }else{
            setBackgroundResource(R.drawable.user_face_item_bg_normal);
        }

    }


    public void hideNewTag() {
        newTag.setVisibility(View.INVISIBLE);
    }
}
