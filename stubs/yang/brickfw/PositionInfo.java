/*
 * Stand-in for the BrickFramework library (yang.brickfw), which no Maven repository here serves:
 * where a brick stands in its list. Its index in group is its place among the bricks of its type.
 */
package yang.brickfw;

public class PositionInfo {

    private final int idxInGroup;

    public PositionInfo(int idxInGroup) {
        this.idxInGroup = idxInGroup;
    }

    public int getIdxInGroup() {
        return idxInGroup;
    }
}
