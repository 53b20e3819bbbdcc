/*
 * Feeds a PLA list of FwMaterialItem tiles, each half the screen wide and as tall as the image's
 * aspect ratio requires. getView loads the image through Fresco, sizes the image and its border,
 * then gives the row its own MaterialTouchListener and click handler. The touch listener drives a
 * GestureDetector. A single tap becomes performClick, which runs the click handler. A long press
 * stops the parent list from intercepting touches and reports the item, and lifting the finger
 * reports a release and lets the list intercept again. The click handler passes the Fresco-cached
 * file to OnMaterialClickListener.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.entity.FwMaterialItem;
import com.duowan.bi.floatwindow.view.FWMaterialPLAListView;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.plalistview.PLA_AbsListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.LogUtil;

import java.io.File;

public class FloatWinMaterialAdapter extends BaseListAdapter<FwMaterialItem> {

    /**
     * Half the application's screen width, fixed when the adapter is built.
     */
    private final int itemWidth = (ScreenUtils.getScreenWidth(AppUtils.getApplication()) / 2);
    private final int borderOffset;
    private boolean clickEnabled = false;
    private OnMaterialClickListener clickListener;

    public FloatWinMaterialAdapter(Context context) {
        super(context);

        // The border frame is this much taller than the image: 31dp converted to pixels.
        borderOffset = DensityUtils2.dpToPx(31.0F, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        MaterialViewHolder viewHolder;

        if (vi == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            vi = inflater.inflate(R.layout.float_win_material_item, null);
            viewHolder = new MaterialViewHolder(vi, itemWidth);
            // The tag set here lets a recycled view yield its holder.
            vi.setTag(viewHolder);
        } else {
            viewHolder = (MaterialViewHolder) vi.getTag();
        }

        final FwMaterialItem material = items.get(position);

        FrescoUtils.loadImage(viewHolder.image, material.url);

        viewHolder.nameView.setText(material.name);
        viewHolder.material = material;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.image.getLayoutParams();
        // The height keeps the image's aspect ratio at itemWidth. For example, itemWidth 540 and a
        // material 200 wide and 300 high give 540 * 300 / 200 = 810. A width of 0 gives a square
        // tile instead of a division by zero.
        layoutParams.height = material.width == 0 ? itemWidth : itemWidth * material.height / material.width;
        viewHolder.image.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams borderLayoutParams = (RelativeLayout.LayoutParams) viewHolder.border.getLayoutParams();
        // The border grows with the image and stays borderOffset taller.
        borderLayoutParams.height = borderOffset + layoutParams.height;

        viewHolder.border.setLayoutParams(borderLayoutParams);

        // A new touch listener is made on each bind. It captures the touch listener set at this
        // moment and needs parent to be a FWMaterialPLAListView.
        vi.setOnTouchListener(new MaterialTouchListener((FWMaterialPLAListView)parent, viewHolder.material, listener));
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while clickEnabled is true or the material has no url.
                if (clickEnabled || TextUtils.isEmpty(material.url)) {
                    return;
                }
                // Only an image already in Fresco's cache is passed on, so with no cached file the
                // click does nothing. The last argument is true when type equals 2.
                File file = CommonUtils.getFrescoCachedFileByUrl(material.url);
                if (file != null && clickListener != null) {
                    clickListener.onMaterialClick(material, file, material.type == 2);
                }
            }
        });

        return vi;
    }

    private ItemTouchListener listener;
    public void setTouchListener(ItemTouchListener listener) {
        this.listener = listener;
    }

    class MaterialViewHolder {
        SimpleDraweeView image;
        TextView nameView;
        FwMaterialItem material;
        View border;

        public MaterialViewHolder(View convertView, int width) {
            this.image = (SimpleDraweeView) convertView.findViewById(R.id.material_img);
            // The row's width is fixed to itemWidth, and its height wraps the content.
            convertView.setLayoutParams(new PLA_AbsListView.LayoutParams(width, PLA_AbsListView.LayoutParams.WRAP_CONTENT));

            this.nameView = (TextView) convertView.findViewById(R.id.material_name);
            this.border = convertView.findViewById(R.id.material_border);
        }
    }

    public static class MaterialTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener {

        private ItemTouchListener listener;
        private GestureDetector gestureDetector;
        private View targetView;
        private FwMaterialItem item;
        private FWMaterialPLAListView listView;

        public MaterialTouchListener(FWMaterialPLAListView listView, FwMaterialItem item, ItemTouchListener listener) {
            this.item = item;
            this.listView = listView;
            this.listener = listener;
            this.gestureDetector = new GestureDetector(this.listView.getContext(), this);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Lets the list intercept again and routes the tap into the row's OnClickListener.
            listView.requestDisallowInterceptTouchEvent(false);
            targetView.performClick();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // Keeps the list's ancestors from taking over the gesture while the item is held.
            // These tiles always report column index 0.
            listView.requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.onItemLongPress(targetView, item, 0);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            // Stored so the gesture callbacks, which receive only events, can act on the touched
            // row.
            targetView = v;

            int action = motionEvent.getAction();

            LogUtil.logDebug(action);

            switch (action) {
                // Only ACTION_UP counts as a release here. Padding is reset and the list may
                // intercept again, and the event still goes on to the detector so a tap can
                // complete.
                case MotionEvent.ACTION_UP: {
                    if (listener != null) {
                        listener.onTouchRelease();
                    }
                    v.setPadding(0, 0, 0, 0);
                    listView.requestDisallowInterceptTouchEvent(false);
                }
                break;
            }

            // The detector's result decides whether the touch is consumed.
            return gestureDetector.onTouchEvent(motionEvent);
        }
    }

    public void setClickListener(OnMaterialClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnMaterialClickListener {
        void onMaterialClick(FwMaterialItem material, File resourceFile, boolean isGif);
    }

    public interface ItemTouchListener {
        void onItemLongPress(View view, FwMaterialItem item, int colIndex);
        void onTouchRelease();
    }
}
