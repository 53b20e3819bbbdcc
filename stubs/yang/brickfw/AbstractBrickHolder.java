/*
 * Stand-in for the BrickFramework library (yang.brickfw), which no Maven repository here serves:
 * RecyclerView lists whose items ("bricks") are built by a builder registered for their type
 * string, with per-screen event binders. Only the members the app calls.
 */
package yang.brickfw;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of one brick's view; binds the brick's data to it. */
public abstract class AbstractBrickHolder extends RecyclerView.ViewHolder {

    public AbstractBrickHolder(View itemView) {
        super(itemView);
    }

    public abstract void setBrickInfo(BrickInfo brickInfo);

    /** A partial update; by default the whole brick is bound again. */
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {
        setBrickInfo(brickInfo);
    }

    /** Called when the view goes back to the pool. */
    public void onViewRecycled() {
    }
}
