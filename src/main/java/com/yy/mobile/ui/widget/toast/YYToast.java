package com.yy.mobile.ui.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.framework.R;

public class YYToast extends Toast {

    public YYToast(Context context) {
        super(context);
    }

    /**
     * Every toast from this class is centered vertically with no offset, whatever layout it
     * carries.
     */
    private static Toast makeText(Context context, View layout, int duration) {
        Toast t = new Toast(context);
        t.setView(layout);
        t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        t.setDuration(duration);
        return t;
    }

    private static View fulfilToastLayout(Context context, int layout, int textId, CharSequence text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view is handed to a Toast, which attaches it
        // itself.
        View v = inflater.inflate(layout, null);
        TextView tv = (TextView) v.findViewById(textId);
        // For empty or null text the layout keeps whatever text it was inflated with, and
        // long-click stays enabled.
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
            //去除Toast文字长按时的响应、高亮效果
            tv.setLongClickable(false);
        }
        return v;
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context  The context to use.  Usually your andriod.app.Application
     *                 or andriod.app.Activity object.
     * @param text     The text to show.  Can be formatted text.
     *                 要展示的文本，也可以格式化文本信息
     * @param duration How long to display the message.  Either LENGTH_SHORT or LENGTH_LONG
     *                 显示持续时间，一般分为LENGTH_SHORT或LENGTH_LONG
     *
     * @return The constructed toast.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return makeText(context, fulfilToastLayout(context, R.layout.yy_new_toast_style1, R.id.toast_text, text), duration);
    }

    private static void removeViewFromParent(View view) {
        ViewParent parent = view.getParent();
        // A view that was already removed has no parent, so calling this twice is harmless.
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
        }
    }

    public static void showToastWithCloseBtn(Activity activity, String text, final int start, final int end, final ToastClickListener listener) {
        // Only one close-button toast per activity: if a view with toast_style3 is already in the
        // hierarchy, nothing is added.
        if (activity == null || activity.findViewById(R.id.toast_style3) != null) {
            return;
        }
        final View v = LayoutInflater.from(activity).inflate(R.layout.yy_new_toast_style3, null);
        // The span covers [start, end) of text; indices outside its length make setSpan throw, and
        // a null text fails here.
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (listener != null && listener.onClick(view)) {
                    // The view is detached only when the listener exists and returns true; with a
                    // null listener, tapping the span leaves the view in place.
                    removeViewFromParent(v);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if (listener != null) {
                    listener.updateDrawState(ds);
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = (TextView) v.findViewById(R.id.toast_text);
        tv.setText(spannableString);
        //去除Toast文字长按时的响应、高亮效果
        tv.setLongClickable(false);
        tv.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the ClickableSpan never receives taps; the transparent
        // highlight color above hides the selection tint that this method draws.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView iv = (ImageView) v.findViewById(R.id.toast_close);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeViewFromParent(v);
            }
        });
        // This is a view overlaid on the activity content, not a system Toast, so it stays until
        // the close icon or the span listener removes it.
        activity.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Make a standard toast that just contains a text view with the text from a resource.
     * 标准的textView组成的Toast，内容来自资源文件
     * @param context  The context to use.  Usually your andriod.app.Application
     *                 or andriod.app.Activity object.
     * @param resId    The resource id of the string resource to use.  Can be formatted text.
     * @param duration How long to display the message.  Either LENGTH_SHORT or LENGTH_LONG
     *
     * @return The constructed toast.
     */
    public static Toast makeText(Context context, int resId, int duration) {
        // getText keeps styled spans from the resource, unlike getString.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    /**
     * Make a toast that contains an icon and a text view.
     *
     * @param context  The context to use.  Usually your andriod.app.Application
     *                 or andriod.app.Activity object.
     * @param id       The drawable resource id of the icon; 0 shows the text only.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message.  Either LENGTH_SHORT or LENGTH_LONG
     *
     * @return The constructed toast.
     */
    public static Toast makeText(Context context, int id, CharSequence text, int duration) {
        // A zero icon id falls back to the text-only style1 layout instead of style2 with an empty
        // image.
        if (id != 0) {
            return makeText(context, fulfilToastLayout(context, R.layout.yy_new_toast_style2,
                    R.id.toast_image, id, R.id.toast_text, text), duration);
        } else return makeText(context, text, duration);
    }

    // Inflates the layout with its text and sets the icon on the given image view.
    private static View fulfilToastLayout(Context context, int layout, int imageId, int iconId, int textId, CharSequence msg) {
        View v;
        // The text is filled first through the shared helper, so style2 follows the same
        // empty-text rule as style1.
        v = YYToast.fulfilToastLayout(context, layout, textId, msg);
        ImageView iv = (ImageView) v.findViewById(imageId);
        iv.setImageResource(iconId);
        return v;
    }

    /**
     * Make a toast that contains an icon and a text view with the text from a resource.
     *
     * @param context  The context to use.  Usually your andriod.app.Application
     *                 or andriod.app.Activity object.
     * @param id       The drawable resource id of the icon; 0 shows the text only.
     * @param textInt  The resource id of the string resource to use.  Can be formatted text.
     * @param duration How long to display the message.  Either LENGTH_SHORT or LENGTH_LONG
     *
     * @return The constructed toast.
     */
    public static Toast makeText(Context context, int id, int textInt, int duration) {
        return makeText(context, id, context.getResources().getText(textInt), duration);
    }
}
