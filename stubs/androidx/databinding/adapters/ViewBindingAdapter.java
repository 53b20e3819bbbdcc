/*
 * Stand-in for the Android data binding adapters library (androidx.databinding:databinding-adapters),
 * which Maven Central does not serve: the View adapter that the app's generated bindings call.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
