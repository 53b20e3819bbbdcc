/*
 * Lets the user place, select, undo and redo small square anchor points on the host view, and
 * reports each added or removed anchor to a listener in coordinates scaled to the host's original
 * size. Touch events arrive through handleTouch, which dispatches on the action. A down either
 * selects an anchor within the hit radius or starts a pending anchor at the touch, a move drags
 * that pending anchor, and an up commits it into anchorList. anchorList and redoList form the undo
 * stack, and each change calls host.invalidate so that draw repaints the anchors and any pending
 * one. Both lists can be saved into and restored from a Bundle.
 */
package com.yy.flowimage.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class AnchorOperate extends BaseOperate {
    /** 未选中状态下操作点的颜色 */
    private int normalColor = Color.RED;
    /** 选中状态下操作点的颜色 */
    private int selectedColor = Color.GREEN;
    /** 画笔 */
    private Paint paint;
    /** 暂时过度的锚点数据 */
    private AnchorBean tempAnchor = new AnchorBean();
    /** 锚点大小 */
    private int anchorSize;
    /** 选中的锚点数量 */
    private int selectedCount = 0;
    /** 是否在进行锚点添加 */
    private boolean pendingAnchor = false;
    /** 被点中选中的操作点/被点击添加的点判断半径 */
    private int hitRadius;

    /**
     * Committed anchors in insertion order; the last element is the one undo removes, and a
     * non-empty list is what makes canUndo true.
     */
    private ArrayList<AnchorBean> anchorList = new ArrayList<AnchorBean>();
    /**
     * Anchors taken off by undo, newest last, so redo brings them back in reverse order of
     * undoing; cleared whenever a touch commits a fresh anchor.
     */
    private ArrayList<AnchorBean> redoList = new ArrayList<AnchorBean>();
    /**
     * Optional; when null, anchors still enter the lists but get id -1 and no add or remove
     * callbacks are made.
     */
    private OnAnchorProcessorListener anchorListener;
    private OnSelectedStateListener selectedStateListener;
    

    private void redraw() {
        host.invalidate();
    }
    
    public AnchorOperate(OperateHost host) {
        super(host);
        // Sizes follow screen density: at density 3 the anchor is 9 px across and the hit radius
        // is 45 px.
        float density = host.getHostContext().getResources().getDisplayMetrics().density;
        anchorSize = (int) (density * 3);
        hitRadius = anchorSize * 5;
        
        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
        paint.setStyle(Style.FILL);

    }

    /**
     * Clears every selection flag and always reports a count of 0, even when nothing was selected.
     */
    private void clearSelection() {
        for (AnchorBean anchor : anchorList) {
            anchor.isSelected = false;
        }
        if (selectedStateListener != null) {
            selectedStateListener.onStateChanged(0);
        }
    }
    
    @Override
    public void onModeChanged(int mode) {
        normalColor = mode;
    }

    @Override
    public boolean canUndo() {
        return anchorList.size() > 0;
    }

    /**
     * Removes only the selected anchors, telling the listener, without touching the redo list.
     */
    @Override
    public void reset() {
        // An explicit Iterator is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<AnchorBean> iterator = anchorList.iterator();
        while(iterator.hasNext()) {
            AnchorBean anchor = iterator.next();
            if (anchor.isSelected) {
                if (anchorListener != null) {
                    anchorListener.removeAnchor(anchor.id);
                }
                iterator.remove();
            }
        }
        redraw();
    }
    
    @Override
    public void setMode(int mode) {
        
    }


    /**
     * Returns every anchor within the hit distance of (x, y) in list order, never null but
     * possibly empty; the event argument is not read.
     */
    private ArrayList<AnchorBean> findAnchorsAt(MotionEvent event, float x, float y) {
        // The hit distance depends on the scale read from the host's current matrix: below 1 it
        // stays hitRadius, at 1 or above it shrinks to hitRadius / scale, so with hitRadius 45 and
        // scale 2 a touch must land within 22.5 units.
        float scale = getScale(host.getCurrentMatrix());
        ArrayList<AnchorBean> arrayList = new ArrayList<AnchorBean>();
        for (AnchorBean anchor : anchorList) {
            // The comparison below is strict, so a point exactly on the radius does not hit.
            double distance = Math.sqrt((double) (anchor.x - x) * (anchor.x - x) + (double) (anchor.y - y) * (anchor.y - y));
            if (scale < 1 && distance < hitRadius) { // 缩小时使用固定的判断半径
                arrayList.add(anchor);
            } else if (scale >= 1 && distance < hitRadius / scale) { // 放大时按缩放比例缩小判断半径
                arrayList.add(anchor);
            }
        }
        return arrayList;
    }

    /**
     * When several anchors lie under the touch, only the first in list order is selected;
     * otherwise a pending anchor appears at the touch and selectedCount drops to 0 so that the up
     * event commits it.
     */
    private void onActionDown(MotionEvent event, float x, float y) {
        ArrayList<AnchorBean> anchors = findAnchorsAt(event, x, y);
        if (anchors != null && anchors.size() > 0) {
            anchors.get(0).isSelected = true;
            selectedCount = 1;
            if (selectedStateListener != null) {
                selectedStateListener.onStateChanged(selectedCount);
            }
            redraw();
        } else { // 没有点中
            // Coordinates are truncated to int, so 10.7 becomes 10.
            tempAnchor.x = (int) x;
            tempAnchor.y = (int) y;
            tempAnchor.isSelected = true;
            pendingAnchor = true; // 显示添加过度的锚点
            selectedCount = 0;
            redraw();
        }
    }

    /**
     * A new anchor is added only when the down missed every anchor; an up after selecting an
     * anchor keeps that selection, so reset can then remove it.
     */
    private void onActionUp(MotionEvent event, float x, float y) {
        if (selectedCount == 0 && pendingAnchor) { // 没有选中时候才能添加锚点
            // A copy is stored so that tempAnchor can be reused by the next gesture; the stored
            // copy starts unselected.
            AnchorBean addAnchor = new AnchorBean(tempAnchor);
            addAnchor.isSelected = false;
            // The listener gets the position as a fraction of the host's original size, e.g. x 300
            // on a 600-wide original gives 0.5; its return value becomes the id later passed to
            // removeAnchor.
            addAnchor.id = anchorListener == null ? -1 : anchorListener.addAnchor(1f * addAnchor.x / host.getOriginalWidth(), 1f * addAnchor.y / host.getOriginalHeight());
            anchorList.add(addAnchor);
            // A new anchor makes the undone ones unreachable, so the redo history is dropped.
            redoList.clear();
        }
        
        // After a commit, any earlier selection is cleared and the listener is told the count is
        // 0.
        if (selectedCount == 0) {
            clearSelection();
        }
        
        pendingAnchor = false;
        redraw();
    }

    /**
     * Discards the pending anchor without committing it.
     */
    private void onActionCancel(MotionEvent event, float x, float y) {
        pendingAnchor = false; // 取消
        
        if (selectedCount == 0) {
            clearSelection();
        }
        
        redraw();
    }

    /**
     * Only a pending anchor follows the finger; dragging after selecting an existing anchor
     * changes nothing.
     */
    private void onActionMove(MotionEvent event, float x, float y) {
        if (pendingAnchor)  {
            tempAnchor.x = (int) x;
            tempAnchor.y = (int) y;
            redraw();
        }
    }
    
    @Override
    public void saveState(Bundle outState) {
        // ArrayList and AnchorBean are both Serializable, so the lists go into the Bundle together
        // with their ids and selection flags.
        outState.putSerializable("CURR_LIST", anchorList);
        outState.putSerializable("REDO_LIST", redoList);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void restoreState(Bundle savedInstanceState) {
        // Each list is replaced only if its key is present; the listener is not told about
        // restored anchors, which keep their saved ids.
        ArrayList<AnchorBean> redo = (ArrayList<AnchorBean>) savedInstanceState.getSerializable("REDO_LIST");
        if (redo != null) {
            redoList.clear();
            redoList.addAll(redo);
        }

        ArrayList<AnchorBean> curr = (ArrayList<AnchorBean>) savedInstanceState.getSerializable("CURR_LIST");
        if (curr != null) {
            anchorList.clear();
            anchorList.addAll(curr);
        }
    }

    @Override
    public void setEditable(boolean editable) {
        // Changing editability either way drops any selection.
        clearSelection();
    }


    @Override
    public void redo() {
        // The anchor gets a fresh id from the listener rather than its old one, because undo told
        // the listener to remove the old id.
        if (redoList.size() > 0) {
            AnchorBean removeAnchor = redoList.remove(redoList.size() - 1);
            removeAnchor.id = anchorListener == null ? -1 : anchorListener.addAnchor(1f * removeAnchor.x / host.getOriginalWidth(), 1f * removeAnchor.y / host.getOriginalHeight());
            anchorList.add(removeAnchor);
            redraw();
        }
    }

    @Override
    public void undo() {
        if (anchorList.size() > 0) {
            // The listener is told before the anchor leaves the list, using the id of the last
            // anchor.
            if (anchorListener != null) {
                anchorListener.removeAnchor(anchorList.get(anchorList.size() - 1).id);
            }
            AnchorBean removeAnchor = anchorList.remove(anchorList.size() - 1);
            redoList.add(removeAnchor);
            redraw();
        }
    }
    
    @Override
    public boolean canRedo() {
        return redoList.size() > 0;
    }
    
    @Override
    public void setAnchorProcessorListener(OnAnchorProcessorListener listener) {
        this.anchorListener = listener;
    }
    
    @Override
    public void setSelectedStateListener(OnSelectedStateListener listener) {
        this.selectedStateListener = listener;
    }
    
    /** 0：没有选中，1：选中一个，2：选中多个 */
    @Override
    public int getSelectMode() {
        // Counts the flags directly instead of relying on selectedCount.
        int count = 0;
        for (AnchorBean anchor : anchorList) {
            if (anchor.isSelected) {
                count++;
            }
        }
        if (count > 0) {
            return count == 1 ? 1 : 2;
        }
        return 0;
    }

    @Override
    public void handleTouch(MotionEvent event, float x, float y) {
        // Actions other than down, move, up and cancel, such as a second finger going down, match
        // no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event, x, y);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event, x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                onActionCancel(event, x, y);
                break;
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // Skipped when there is nothing to paint.
        if (anchorList.size() > 0 || pendingAnchor) {
            drawAnchors(canvas, false);
        }
    }

    /**
     * The clear flag wipes the canvas first; draw passes false, so the existing canvas content
     * stays.
     */
    private void drawAnchors(Canvas canvas, boolean clear) {
        if (canvas == null) {
            return;
        }
        if (clear){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        for (AnchorBean anchor : anchorList)
        {
            if (anchor.isSelected){
                paint.setColor(selectedColor);
            } else {
                paint.setColor(normalColor);
            }

            paint.setStyle(Style.FILL);
            // anchorSize / 2 is integer division, so a size of 9 gives a square from x-4 to x+4, 8
            // px wide.
            canvas.drawRect(anchor.x - anchorSize / 2, anchor.y - anchorSize / 2, anchor.x + anchorSize / 2, anchor.y + anchorSize / 2, paint);

            // A 1 px border is drawn one pixel outside the fill, in a fixed color whatever the
            // selection state.
            paint.setStyle(Style.STROKE);
            paint.setColor(0xFF508D08);
            canvas.drawRect(anchor.x - anchorSize / 2 - 1, anchor.y - anchorSize / 2 - 1, anchor.x + anchorSize / 2 + 1, anchor.y + anchorSize / 2 + 1, paint);
        }

        if (pendingAnchor) {
            // tempAnchor is flagged selected on every down, so the pending anchor is drawn in
            // selectedColor.
            paint.setColor(tempAnchor.isSelected ? selectedColor : normalColor);

            paint.setStyle(Style.FILL);
            canvas.drawRect(tempAnchor.x - anchorSize / 2, tempAnchor.y - anchorSize / 2, tempAnchor.x + anchorSize / 2, tempAnchor.y + anchorSize / 2, paint);

            paint.setStyle(Style.STROKE);
            paint.setColor(0xFF508D08);
            canvas.drawRect(tempAnchor.x - anchorSize / 2 - 1, tempAnchor.y - anchorSize / 2 - 1, tempAnchor.x + anchorSize / 2 + 1, tempAnchor.y + anchorSize / 2 + 1, paint);
        }
    }
    
    /**
     * Serializable so the lists can be put in a Bundle; the enclosing class reads and writes the
     * package-private fields directly.
     */
    public static class AnchorBean implements Serializable {
        int id ;
        int x ;
        int y ;
        boolean isSelected ;

        AnchorBean() {}

        /**
         * Two anchors are equal when their positions match, whatever their ids or selection flags.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof AnchorBean) {
                AnchorBean b = (AnchorBean) o;
                if (b.x == x && b.y == y) {
                    return true;
                }
            }
            return false;
        }

        AnchorBean(int x, int y) {
            this.x = x;
            this.y = y;
        }

        AnchorBean(int x, int y, boolean isSelected) {
            this.x = x;
            this.y = y;
            this.isSelected = isSelected;
        }

        /**
         * Copies all four fields, id included.
         */
        AnchorBean(AnchorBean bean) {
            this.x = bean.x;
            this.y = bean.y;
            this.id = bean.id;
            this.isSelected = bean.isSelected;
        }
    }

}
