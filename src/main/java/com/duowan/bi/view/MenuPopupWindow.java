/*
 * Builds a popup menu of text rows, each with an optional icon, stacked in an inflated container
 * with a one-dp divider between rows. The Builder stores labels, icons and a listener. create()
 * makes the popup, copies the listener onto it and adds one row per label. A row click reads the
 * popup's current listener, reports the row index and label, and then dismisses the popup.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils2;

public class MenuPopupWindow extends PopupWindow {

    /**
     * Receives the zero-based row index and that row's label.
     */
    public interface OnItemClickListener{
        void onItemClick(int index, CharSequence text);
    }

    public static class Builder{

        Context context;

        /**
         * One row is built per entry; null leaves the popup with no rows.
         */
        CharSequence[] labels;

        /**
         * Matched to labels by index; entries beyond the labels' length are not used.
         */
        int[] icons;

        OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Labels and icons pair by index. Icons may be null or shorter than labels, and the later
         * rows then get no icon.
         */
        public Builder setItems(CharSequence[] labels, int[] iconResIds){
            this.labels = labels;
            this.icons = iconResIds;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener){
            this.listener = listener;
            return this;
        }
        /**
         * Example: three labels give three rows and two dividers, five children in all; null
         * labels give an empty popup of the same width.
         */
        public MenuPopupWindow create(){
            final MenuPopupWindow popup = new MenuPopupWindow(context);

            LayoutInflater inflater = LayoutInflater.from(context);

            ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.menu_popup_window, null, false);
            popup.setWidth(DensityUtils2.dpToPx(150));
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setContentView(contentView);
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            popup.setOnItemClickListener(listener);
            // Together with setOutsideTouchable, a background drawable lets a touch outside the
            // popup dismiss it.
            popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap)null));

            if(labels != null){
                int len = labels.length;
                for(int i = 0; i < len; i++){

                    if(i != 0) {
                        View lineView = new View(context);
                        lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dpToPx(1)));
                        lineView.setBackgroundColor(0xd0d0d0);
                        contentView.addView(lineView);
                    }

                    // Copies the loop index into a final local so the click listener reports the
                    // right row.
                    final int index = i;
                    final CharSequence label = labels[index];
                    View itemView = inflater.inflate(R.layout.menu_item_popup_window, contentView, false);
                    TextView tv = (TextView) itemView.findViewById(R.id.textview);
                    ImageView iv = (ImageView) itemView.findViewById(R.id.imageview);
                    tv.setText(label);

                    if(icons != null && i < icons.length){
                        int iconResId = icons[i];
                        // If the resource cannot be set, the failure is printed and the text
                        // padding is reset to zero.
                        try {
                            iv.setImageResource(iconResId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            tv.setPadding(0,0,0,0);
                        }
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so one set on the popup after
                            // create() still applies; with none set, a click only dismisses.
                            if(popup.getOnItemClickListener() != null){
                                popup.getOnItemClickListener().onItemClick(index, label);
                            }
                            popup.dismiss();
                        }
                    });

                    contentView.addView(itemView);

                }
            }

            return popup;
        }
    }

    /**
     * Filled from the Builder in create(); null means row clicks only dismiss the popup.
     */
    OnItemClickListener itemClickListener;

    private MenuPopupWindow(Context context) {

    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
