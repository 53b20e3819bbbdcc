/*
 * Stand-in for the BrickFramework library (yang.brickfw), which no Maven repository here serves:
 * RecyclerView lists whose items ("bricks") are built by a builder registered for their type
 * string, with per-screen event binders. Only the members the app calls.
 */
package yang.brickfw;

/** Receives the events that a brick's view raises. */
public interface IBrickEventHandler {
    void handleBrickEvent(int type, Object... args);
}
