/*
 * Stand-in for the BrickFramework library (yang.brickfw), which no Maven repository here serves:
 * RecyclerView lists whose items ("bricks") are built by a builder registered for their type
 * string, with per-screen event binders. Only the members the app calls.
 */
package yang.brickfw;

/** Spacing that a brick asks for: a divider of a colour and width on its left. */
public class DecorationInfo {

    int dividerLeftColor;
    int dividerLeftWidth;

    public void setDividerLeft(int color, int width) {
        this.dividerLeftColor = color;
        this.dividerLeftWidth = width;
    }
}
