/*
 * Stand-in for the BrickFramework library (yang.brickfw), which no Maven repository here serves:
 * RecyclerView lists whose items ("bricks") are built by a builder registered for their type
 * string, with per-screen event binders. Only the members the app calls.
 */
package yang.brickfw;

import android.view.View;

/**
 * Connects a screen (the list's event handler) to the bricks it shows: called for each bound
 * brick with the screen, the brick's view and the brick.
 */
public abstract class AbstractBrickEventBinder {

    public abstract void bindBrickOnEvent(Object target, View itemView, BrickInfo brickInfo);

    public abstract void bindBrickOnItemClick(Object target, View itemView, BrickInfo brickInfo);

    public abstract void bindBrickOnItemLongClick(Object target, View itemView, BrickInfo brickInfo);
}
