/*
 * Stand-in for the BrickFramework library (yang.brickfw), which no Maven repository here serves:
 * RecyclerView lists whose items ("bricks") are built by a builder registered for their type
 * string, with per-screen event binders. Only the members the app calls.
 */
package yang.brickfw;

import android.content.Context;

/** Makes the holder (with its view) for bricks of one type. */
public abstract class AbstractBrickBuilder<H extends AbstractBrickHolder> {
    public abstract H create(Context context);
}
