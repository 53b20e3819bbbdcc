/*
 * BaseBuilder typed to itself, so chained calls return DialogBuilder; it takes an Activity or any
 * Context.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;

public class DialogBuilder extends BaseBuilder<DialogBuilder> {

    public DialogBuilder(Activity activity) {
        super(activity);
    }

    public DialogBuilder(Context context) {
        super(context);
    }

}
