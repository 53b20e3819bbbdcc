/*
 * Stand-in for the Android data binding adapters library (androidx.databinding:databinding-adapters),
 * which Maven Central does not serve: the ImageView adapter that the app's generated bindings call.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
