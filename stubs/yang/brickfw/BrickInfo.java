/*
 * Stand-in for the BrickFramework library (yang.brickfw), which no Maven repository here serves:
 * RecyclerView lists whose items ("bricks") are built by a builder registered for their type
 * string, with per-screen event binders. Only the members the app calls.
 */
package yang.brickfw;

/** One item of a brick list: its type, its data and how many of it fit in a grid row. */
public class BrickInfo {

    private final String type;
    private final Object extra;
    private int columns = 1;

    public BrickInfo(String type, Object extra) {
        this.type = type;
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public Object getExtra() {
        return extra;
    }

    /** Items per grid row; the item then spans spanCount / columns spans. */
    public void setColumns(int columns) {
        this.columns = Math.max(1, columns);
    }

    public int getColumns() {
        return columns;
    }

    private PositionInfo positionInfo = new PositionInfo(0);

    /** Where the brick stands in the list that shows it (set when the list is given). */
    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    void setPositionInfo(PositionInfo positionInfo) {
        this.positionInfo = positionInfo;
    }
}
