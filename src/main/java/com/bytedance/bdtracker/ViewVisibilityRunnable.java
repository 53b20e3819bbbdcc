/*
 * Runnable that sets the owning RevealController's view to VISIBLE when run.
 */
package com.bytedance.bdtracker;

import android.view.View;

class ViewVisibilityRunnable implements Runnable
{
    final RevealController owner;
    
    ViewVisibilityRunnable(final RevealController owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        this.owner.view.setVisibility(View.VISIBLE);
    }
}
