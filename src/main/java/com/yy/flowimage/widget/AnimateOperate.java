/*
 * Lets the user draw, select, drag and delete dashed direction arrows on an image, and mirrors
 * each arrow into an external animation through OnAnimateProcessorListener. Touches arrive through
 * handleTouch: a drag with nothing selected creates an arrow, a tap near an arrow's start selects
 * it, and a drag from a selected arrow's start or end moves it. Live arrows sit in arrows, while
 * selectedArrows holds clones that a drag edits and that ACTION_UP copies back, matched to the
 * live arrow through AnimateMove.equals. Every add, committed drag and delete pushes an
 * AnimateHistory onto undoStack, and undo and redo move records between the two stacks through one
 * shared routine. draw paints unselected arrows from arrows and the in-progress or selected ones
 * on top in the selected color.
 */
package com.yy.flowimage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.yy.flowimage.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AnimateOperate extends BaseOperate {
    // 当前正在移动的箭头
    private AnimateMove currentArrow;
    // 基础线条宽度,像素
    private float baseStrokeWidth;
    // 虚线间隙,像素
    private float dashGap;
    // 虚线长度,像素
    private float dashLength;
    // 箭头大小,像素
    private float arrowSize;
    // 未选中状态箭头颜色
    private @ColorInt int unselectedColor;
    // 选中状态箭头颜色
    private @ColorInt int selectedColor;
    // 箭头触摸区域半径,像素
    private float touchRadius;
    /**
     * The three paints always share one color, set by applyPaintColor before each group is drawn:
     * dashPaint strokes the dashed shaft, headPaint the two head strokes at twice the base width,
     * and fillPaint the start marker; draw rescales all of them every frame through
     * updatePaintScale.
     */
    private Paint dashPaint, headPaint, fillPaint;
    /**
     * Gesture phase: -1 idle, 0 after ACTION_DOWN, 2 once an ACTION_MOVE has arrived; ACTION_MOVE
     * and ACTION_UP act only in phase 0 or 2, so they are ignored when no down was seen.
     */
    private int touchState = -1;
    // 当前选择模式,默认未进入选择模式
    private int selectMode = 0;

    // 在选择模式下,选中的箭头:0任何都不是,1拖动的是箭头起点位置,2拖动的是箭头终点位置
    private @SelectedArrowMoveMode int arrowMoveMode = 0;
    // 箭头路径列表
    private ArrayList<AnimateMove> arrows = new ArrayList<>();
    // 被选中的箭头路径列表
    private ArrayList<AnimateMove> selectedArrows = new ArrayList<>();
    // 撤销列表
    private ArrayList<AnimateHistory> undoStack = new ArrayList<>();
    // 重做列表
    private ArrayList<AnimateHistory>  redoStack = new ArrayList<>();

    /**
     * Told the new mode only when setSelectMode actually changes it.
     */
    private OnSelectedStateListener selectedStateListener;
    /**
     * When null, addAnimate leaves arrow ids untouched and removeAnimate does nothing.
     */
    private OnAnimateProcessorListener animateListener;

    /**
     * Converts the dp sizes to pixels for the current display; at density 2, for example, the 12dp
     * arrow size becomes 24 px and the touch radius, 0.75 of that, 18 px.
     */
    public AnimateOperate(OperateHost operateHost) {
        super(operateHost);

        Context context = operateHost.getHostContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        baseStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        dashGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        dashLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
        arrowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        unselectedColor = ContextCompat.getColor(operateHost.getHostContext(), R.color.arrow_unselect_color);
        selectedColor = ContextCompat.getColor(operateHost.getHostContext(), R.color.arrow_select_color);
        touchRadius = arrowSize * 0.75f;
        dashPaint = new Paint();
        dashPaint.setColor(unselectedColor);
        // The dash pattern alternates dashLength drawn and dashGap blank; updatePaintScale
        // replaces this effect on every frame.
        PathEffect pe = new DashPathEffect(new float[] {dashLength,dashGap}, 0);
        dashPaint.setPathEffect(pe);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setDither(true);
        dashPaint.setStrokeWidth(baseStrokeWidth);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeCap(Paint.Cap.SQUARE);

        headPaint = new Paint();
        headPaint.setColor(unselectedColor);
        headPaint.setStyle(Paint.Style.STROKE);
        headPaint.setDither(true);
        headPaint.setStrokeWidth(baseStrokeWidth * 2f);
        headPaint.setAntiAlias(true);
        headPaint.setStrokeCap(Paint.Cap.SQUARE);

        fillPaint = new Paint();
        fillPaint.setColor(unselectedColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setStrokeWidth(baseStrokeWidth);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    /**
     * Asks the listener to drop the animation under the arrow's current id, then marks the arrow
     * as having none with -1; with no listener the id is left as it is.
     */
    private void removeAnimate(AnimateMove move) {
        if (null != move && null != animateListener) {
            animateListener.onRemoveAnimate(move.getAnimateId());
            move.setAnimateId(-1);
        }
    }

    /**
     * Removes the live arrow equal to move and returns a snapshot of it with animateId -1 for a
     * delete record; returns null when move is null or not in arrows.
     */
    private AnimateMove removeArrow(AnimateMove move) {
        if (null == move) {
            return null;
        }
        int index = arrows.indexOf(move);
        AnimateMove removalArrow = null;
        if (-1 != index) {
            // The snapshot comes from the live element, so it carries the live coordinates rather
            // than any dragged coordinates held by move.
            removalArrow = arrows.get(index).clone();
            arrows.remove(index);
            Log.d("AnimateOperate", "删除箭头" + move);
            // the live arrow's animation: a selection clone keeps the id from before a drag
            removeAnimate(removalArrow);
            removalArrow.setAnimateId(-1);
        }
        return removalArrow;
    }

    /**
     * Copies move's coordinates onto the equal live arrow, re-creates its animation and returns
     * the live arrow as it was before the copy; updateSelectedArrows stores these snapshots as the
     * undo record of a drag. Returns null when move is null or not found.
     */
    private AnimateMove updateArrow(AnimateMove move) {
        AnimateMove prevArrow = null;
        if (null == move) {
            return prevArrow;
        }
        int position = arrows.indexOf(move);
        if (position != -1) {
            AnimateMove target = arrows.get(position);
            // Cloned before the setters run, so the returned snapshot keeps the old coordinates.
            prevArrow = target.clone();
            target.setStartX(move.getStartX());
            target.setStartY(move.getStartY());
            target.setEndX(move.getEndX());
            target.setEndY(move.getEndY());
            // 刷新线条对应的动画
            refreshAnimate(target);
            // animateId保持跟更新的箭头的动画ID一样,便于恢复数据时动画,保持一样
            prevArrow.setAnimateId(target.getAnimateId());
        }
        return prevArrow;
    }

    /**
     * Tests move's end against the start of currentArrow, which is the ACTION_DOWN point;
     * currentArrow must be non-null.
     */
    public boolean isNearArrowEnd(AnimateMove move, float scale) {
        if (null == move) {
            return false;
        }
        return isInTouchRange(move.getEndX(), move.getEndY(), scale, currentArrow.getStartX(), currentArrow.getStartY());
    }

    // 判断一个点是否在一个箭头的点的区域内
    public boolean isStartInRange(AnimateMove move, float scale) {
        if (null == move) {
            return false;
        }
        // Same test as isNearArrowEnd but against move's start; it also needs currentArrow set.
        return isInTouchRange(move.getStartX(), move.getStartY(), scale,
                currentArrow.getStartX(), currentArrow.getStartY());
    }

    /**
     * The hit area is a square of half-side touchRadius*scale centred on (tx, ty), not a circle,
     * and RectF.contains includes its left and top edges but not its right and bottom ones. With
     * an 18 px radius and scale 0.5, px must satisfy tx-9 <= px < tx+9, and py likewise.
     */
    public boolean isInTouchRange(float tx, float ty, float scale, float px, float py) {
        // 查询点在范围内
        float radius = touchRadius * scale;
        RectF rectF = new RectF(tx - radius, ty - radius, tx + radius, ty + radius);
        Log.d("AnimateOperate", "检测矩形区域rectF:" + rectF);
        boolean isPointInRect = rectF.contains(px, py);
        Log.d("AnimateOperate", "是否在矩形区域.isPointInRect:" + isPointInRect);
        return isPointInRect;
    }

    @Override
    public void setSelectedStateListener(OnSelectedStateListener selectedStateListener) {
        this.selectedStateListener = selectedStateListener;
    }

    @Override
    public void setAnimateProcessorListener(OnAnimateProcessorListener animateListener) {
        this.animateListener = animateListener;
    }

    /**
     * Scales the dash pattern and stroke widths by the same factor drawArrow uses for the arrow
     * sizes, so arrows keep their on-screen size while the host zoom is above 1 and shrink with
     * the image below it.
     */
    private void updatePaintScale(float scale) {
        DashPathEffect pe = new DashPathEffect(new float[]{dashLength * scale, dashGap * scale}, 0);
        dashPaint.setPathEffect(pe);
        dashPaint.setStrokeWidth(baseStrokeWidth * scale);
        headPaint.setStrokeWidth(2f * baseStrokeWidth * scale);
        fillPaint.setStrokeWidth(baseStrokeWidth * scale);
    }

    private float getDistance (float startX, float startY, float endX, float endY) {
        float disX = endX - startX;
        float disY = endY - startY;
        return (float)Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * Deletes the selected arrows as one undoable record and leaves select mode; with nothing
     * selected it still pushes a record with an empty list, which clears the redo stack.
     */
    @Override
    public void reset() {
        deleteSelectedArrows();
        arrowMoveMode = 0;
        setSelectMode(0);
    }

    @Override
    public int getSelectMode() {
        return selectMode;
    }

    @Override
    public boolean canUndo() {
        return undoStack.size() > 0;
    }

    @Override
    public boolean canRedo() {
        return redoStack.size() > 0;
    }

    /**
     * Shares its routine with redo, with the stacks swapped.
     */
    @Override
    public void undo() {
        transferHistory(undoStack, redoStack);
    }
    /**
     * 执行重做或者撤销操作
     */
    private void transferHistory(List<AnimateHistory> sourceStack, List<AnimateHistory> targetStack) {
        if (sourceStack.size() > 0) {
            AnimateHistory history = sourceStack.get(sourceStack.size() - 1);
            if (null != history) {
                int state = history.getAnimateState();
                switch (state) {
                    case 0:
                        // history为添加箭头记录，那么执行删除对应的箭头操作
                        List<AnimateMove> animateMoves = history.getAnimateMoveList();
                        if (null != animateMoves && animateMoves.size() > 0) {
                            for (AnimateMove animateMove : animateMoves) {
                                int position = arrows.indexOf(animateMove);
                                if (position != -1) {
                                    AnimateMove animate2Remove = arrows.get(position);
                                    arrows.remove(position);
                                    Log.d("AnimateOperate", "上一步删除箭头，animate：" + animate2Remove + ",animateMove:" + animateMove);
                                    // Ends the animation through the live element, whose id is
                                    // current, rather than through the record's copy.
                                    removeAnimate(animate2Remove);
                                    // 被选中状态再删除
                                    if (selectMode != 0) {
                                        int index = selectedArrows.indexOf(animate2Remove);
                                        if (index != -1) {
                                            selectedArrows.remove(index);
                                        }
                                    }
                                }
                            }
                            host.invalidate();
                        }
                        // The record now describes a deletion, so replaying it from the other
                        // stack re-adds the arrows.
                        history.setAnimateState(2);
                        break;
                    case 1:
                        // history为更新动画操作,那么执行更新到之前的动画数据
                        animateMoves = history.getAnimateMoveList();
                        if (null != animateMoves && animateMoves.size() > 0) {
                            for (AnimateMove animateMove : animateMoves) {
                                int position = arrows.indexOf(animateMove);
                                if (position != -1) {
                                    AnimateMove animate2Update = arrows.get(position);
                                    // Snapshot of the live state before it is overwritten; its
                                    // coordinates go back into the record below, so the record
                                    // swaps positions each time it is applied.
                                    AnimateMove prevArrow = animate2Update.clone();
                                    animate2Update.setStartX(animateMove.getStartX());
                                    animate2Update.setStartY(animateMove.getStartY());
                                    animate2Update.setEndX(animateMove.getEndX());
                                    animate2Update.setEndY(animateMove.getEndY());
                                    refreshAnimate(animate2Update);
                                    int selectedIndex = selectedArrows.indexOf(animate2Update);
                                    if (selectedIndex != -1) {
                                        // A selected clone is replaced with a fresh copy so the
                                        // highlighted arrow shows the restored position.
                                        selectedArrows.set(selectedIndex, animate2Update.clone());
                                    }
                                    // animateId保持跟更新的箭头的动画ID一样,便于恢复数据时动画,保持一样
                                    prevArrow.setAnimateId(animate2Update.getAnimateId());
                                    animateMove.setStartX(prevArrow.getStartX());
                                    animateMove.setStartY(prevArrow.getStartY());
                                    animateMove.setEndX(prevArrow.getEndX());
                                    animateMove.setEndY(prevArrow.getEndY());
                                    Log.d("AnimateOperate", "更新箭头，animate：" + animate2Update + ",animateMove:" + animateMove);
                                }
                            }
                            host.invalidate();
                        }
                        // An update stays an update, now holding the positions it just replaced.
                        history.setAnimateState(1);
                        break;
                    case 2:
                        // history为删除箭头操做,那么执行执行添加该箭头操作
                        animateMoves = history.getAnimateMoveList();
                        if (null != animateMoves && animateMoves.size() > 0) {
                            for (AnimateMove animateMove : animateMoves) {
                                int position = arrows.indexOf(animateMove);
                                // Arrows already present are skipped, so replaying never adds one
                                // twice.
                                if (position == -1) {
                                    Log.d("AnimateOperate", "上一步添加回新箭头" + animateMove);
                                    // A clone goes live so later edits to it never change the
                                    // record kept in history.
                                    AnimateMove clonedMove = animateMove.clone();
                                    arrows.add(clonedMove);
                                    // 添加箭头动画
                                    addAnimate(clonedMove);
                                }
                            }
                            host.invalidate();
                        }
                        history.setAnimateState(0);
                        break;
                    default:
                        // 空操作,不用处理
                        break;
                }
            }
            // The entry is moved to the other stack even when it was null.
            sourceStack.remove(sourceStack.size() - 1);
            targetStack.add(history);
            // Leaves select mode when the record just removed every selected arrow.
            if (selectMode != 0 && selectedArrows.size() == 0) {
                // 选中模式下，如果选中箭头个数为0，由于处理了相关的撤销，然后更新选择模式
                setSelectMode(0);
            }
        }
    }

    // 删除选中的箭头
    private void deleteSelectedArrows() {
        // Each selected clone is resolved to its live arrow by removeArrow, and all snapshots go
        // into a single delete record, so one undo restores them together.
        ArrayList<AnimateMove> list = new ArrayList<>();
        for (AnimateMove animateMove : selectedArrows) {
            list.add(removeArrow(animateMove));
        }
        pushHistory(2, list);
        selectedArrows.clear();
        host.invalidate();
    }

    /**
     * Commits a drag: the selection clones hold the dragged coordinates and each is copied onto
     * its live arrow, while the pre-drag snapshots form one update record.
     */
    private void updateSelectedArrows() {
        ArrayList<AnimateMove> list = new ArrayList<>();
        for (AnimateMove animateMove : selectedArrows) {
            list.add(updateArrow(animateMove));
        }
        pushHistory(1, list);
    }

    /**
     * The listener fires only on a real change, so setSelectMode(1) after a drag while already in
     * mode 1 is silent.
     */
    private void setSelectMode(int selectMode) {
        int previousSelectMode = this.selectMode;
        this.selectMode = selectMode;
        if (null != selectedStateListener && this.selectMode != previousSelectMode) {
            selectedStateListener.onStateChanged(this.selectMode);
        }
    }

    /**
     * Tracks one gesture in currentArrow, whose start is the down point and whose end follows the
     * finger; at ACTION_UP its length separates a tap (zero) from a drag (any positive length,
     * however small).
     */
    @Override
    public void handleTouch(MotionEvent event, float touchX, float touchY) {
        int action = event.getActionMasked();
        switch (action) {
            // 手指按下事件
            case MotionEvent.ACTION_DOWN: {
                touchState = 0;
                // A new id for each gesture; if the gesture becomes a new arrow, this very object
                // is stored in arrows.
                currentArrow = new AnimateMove(AnimateMove.getUUID());
                currentArrow.setStartX(touchX);
                currentArrow.setStartY(touchY);
                currentArrow.setEndX(touchX);
                currentArrow.setEndY(touchY);
                // 未进入选择状态时的按下事件
                if (selectMode == 0) {
                    // 默认的状态
                    arrowMoveMode = 0;
                } else {
                    // Both lookups search every arrow, and a hit counts only if it is selected;
                    // the end is checked first, so when the touch is near both a selected end and
                    // a selected start, the end drag wins.
                    AnimateMove endNearestArrow = findNearestArrow(false);
                    AnimateMove startNearestArrow = findNearestArrow(true);
                    // 按下位置在选中箭头的终点或起点附近时,进入对应的拖动模式
                    if (null != endNearestArrow && selectedArrows.contains(endNearestArrow)) {
                        arrowMoveMode = 2;
                    } else if (null != startNearestArrow && selectedArrows.contains(startNearestArrow)) {
                        arrowMoveMode = 1;
                    } else {
                        arrowMoveMode = 0;
                    }
                }
                break;
            }
            // 手指按下状态下的移动事件---此事件,过量触发,频繁触发
            case MotionEvent.ACTION_MOVE: {
                if (touchState == 0 || touchState == 2) {
                    touchState = 2;
                    if (currentArrow != null) {
                        currentArrow.setEndX(touchX);
                        currentArrow.setEndY(touchY);
                    }
                    if (selectMode == 0) {
                        // Not selecting: redraw so draw shows currentArrow as a preview.
                        host.invalidate();
                    } else if (arrowMoveMode != 0) {
                        if (arrowMoveMode == 1) {
                            // A start drag moves each selected clone so its start lands on the
                            // finger and its end shifts by the same offset, keeping length and
                            // direction: start (10,10), end (50,30) and finger (15,12) give offset
                            // (5,2), so start (15,12) and end (55,32). With several arrows
                            // selected, all their starts meet at the finger.
                            for (AnimateMove animateMove : selectedArrows) {
                                //当前一次移动事件中X的坐标差值---原来线开始位置的X坐标
                                float preTouchDiffX = touchX - animateMove.getStartX();
                                //当前一次移动事件中Y的坐标差值---原来线开始位置的Y坐标
                                float preTouchDiffY = touchY - animateMove.getStartY();
                                //点击开始位置的坐标更新
                                float startX = touchX;
                                float startY = touchY;
                                //根据当前一次移动事件中X的坐标差值,当前线条的终点的X坐标
                                float endX = animateMove.getEndX() + preTouchDiffX;
                                //根据当前一次移动事件中Y的坐标差值,当前线条的终点的Y坐标
                                float endY = animateMove.getEndY() + preTouchDiffY;
                                animateMove.setStartX(startX);
                                animateMove.setStartY(startY);
                                animateMove.setEndX(endX);
                                animateMove.setEndY(endY);
                            }
                        } else if (arrowMoveMode == 2) {
                            // An end drag pins the end to the finger and leaves the start where it
                            // is.
                            for (AnimateMove animateMove : selectedArrows) {
                                animateMove.setStartX(animateMove.getStartX());
                                animateMove.setStartY(animateMove.getStartY());
                                animateMove.setEndX(touchX);
                                animateMove.setEndY(touchY);
                            }
                        }
                        // Only the clones change here; live arrows and their animations stay
                        // unchanged until ACTION_UP commits.
                        host.invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchState == 0 || touchState == 2) {
                    if (selectMode == 0) {
                        // 当前没有进入选择线条模式,新产生一个新的线段
                        if (getArrowLength(currentArrow) > 0) {
                            // currentArrow itself becomes the live arrow; the field is cleared
                            // below, so arrows takes over the object.
                            addArrow(currentArrow, true);
                        } else {
                            // 没有滑动,获取起点靠近触摸点的箭头
                            AnimateMove nearbyArr = findNearestArrow(true);
                            // A tap with nothing selected selects the arrow whose start is nearest
                            // within reach; a miss changes nothing.
                            if (null != nearbyArr) {
                                selectedArrows.clear();
                                addSelectedArrow(nearbyArr);
                                setSelectMode(1);
                            }
                        }
                    } else if (selectMode == 1) {
                        float currentArrowLen = getArrowLength(currentArrow);
                        // 线段长度大于0,表示手指发生了滑动
                        if (currentArrowLen > 0) {
                            // 拖动了选中箭头的起点或终点
                            if (arrowMoveMode != 0) {
                                // Copies the dragged clones onto the live arrows and records one
                                // update.
                                updateSelectedArrows();
                                setSelectMode(1);
                            } else {
                                // A drag that did not start on a selected start or end drops the
                                // selection without creating an arrow.
                                selectedArrows.clear();
                                setSelectMode(0);
                            }
                        } else {
                            // 线段长度为0,认为是点击事件
                            AnimateMove nearbyArr = findNearestArrow(true);
                            // 点击事件触点恰好在某一条线段的起点
                            if (null != nearbyArr) {
                                // 点击的是已选中的线段,取消所有选择的线段
                                if (selectedArrows.size() > 0 && nearbyArr.equals(selectedArrows.get(0))) {
                                    // Tapping the start of the first selected arrow toggles the
                                    // selection off.
                                    selectedArrows.clear();
                                    setSelectMode(0);
                                } else {
                                    // 点击的是单一线段
                                    selectedArrows.clear();
                                    addSelectedArrow(nearbyArr);
                                    setSelectMode(1);
                                }
                            } else {
                                // 如果没有点在任何线段上,那么清除所有选中的箭头,并取消选择模式
                                selectedArrows.clear();
                                setSelectMode(0);
                            }
                        }
                    }
                }
                // Reset on every ACTION_UP, including ones ignored because no down was seen.
                arrowMoveMode = 0;
                touchState = -1;
                currentArrow = null;
                host.invalidate();
                break;
            }
            // 手势取消事件
            case MotionEvent.ACTION_CANCEL: {
                // Cancel drops the selection, and with it any uncommitted drag, since only the
                // clones were moved; no history is recorded.
                touchState = -1;
                arrowMoveMode = 0;
                selectedArrows.clear();
                setSelectMode(0);
                currentArrow = null;
                host.invalidate();
                break;
            }
            default:break;
        }
    }

    /**
     * Among arrows whose start (or end, when isFindStart is false) is in touch range of the down
     * point, returns the one closest to currentArrow, or null if none is in range. currentArrow
     * must be non-null whenever arrows is not empty. On equal distances the earlier arrow in the
     * list is kept.
     */
    public AnimateMove findNearestArrow(boolean isFindStart) {
        AnimateMove nearestArrow = null; //得到的最近线
        int size = arrows.size();
        if (size > 0) {
            //遍历列表中所有的线
            float nearestDis = 0f; // 距离触摸点的最短距离
            // Inverse of the host zoom, capped at 1: at zoom 2 the reach is halved, while at zoom
            // 0.5 it stays at 1 instead of doubling.
            float scale = 1f / getScale(host.getCurrentMatrix()); // 比例系数
            if (scale > 1) {
                scale = 1;
            }
            for (AnimateMove arrowMove : arrows) {
                boolean isArrowNearby = isFindStart ?
                        isStartInRange(arrowMove, scale) : isNearArrowEnd(arrowMove, scale);
                if (isArrowNearby) {
                    // 获取手指按下的位置到arrowmove 起始位置的距离
                    float startX = isFindStart ? currentArrow.getStartX() : currentArrow.getEndX();
                    float startY = isFindStart ? currentArrow.getStartY() : currentArrow.getEndY();
                    float endX = isFindStart ? arrowMove.getStartX() : arrowMove.getEndX();
                    float endY = isFindStart ? arrowMove.getStartY() : arrowMove.getEndY();
                    float dist = getDistance(startX, startY, endX, endY);
                    // A nearestDis of 0 stands for no candidate found yet.
                    if (nearestDis == 0 || nearestDis > dist) {
                        nearestDis = dist;
                        nearestArrow = arrowMove;
                    }
                }
            }
        }
        return nearestArrow;
    }

    /**
     * Stores a clone so that a drag edits the copy and the live arrow stays unchanged until
     * commit; null is ignored.
     */
    private void addSelectedArrow(AnimateMove animateMove) {
        if (null == animateMove) {
            return;
        }
        AnimateMove clonedMove = animateMove.clone();
        selectedArrows.add(clonedMove);
    }

    /**
     * A null arrow counts as length 0, which handleTouch treats as a tap.
     */
    private float getArrowLength(AnimateMove animateMove) {
        if (null == animateMove) {
            return 0f;
        }
        return getDistance(animateMove.getStartX(), animateMove.getStartY(),
                animateMove.getEndX(), animateMove.getEndY());
    }

    /**
     * Every new action clears the redo stack, so redo only replays records undone since the last
     * action.
     */
    private void pushHistory(int animateState, ArrayList<AnimateMove> animateMoveList) {
        AnimateHistory animateHistory = new AnimateHistory(animateState);
        animateHistory.setAnimateMoveList(animateMoveList);
        redoStack.clear();
        Log.d("AnimateOperate", "animateHistory:" + animateHistory);
        undoStack.add(animateHistory);
    }

    /**
     * Clones the arrow so later edits to the live one leave the record unchanged; null pushes
     * nothing.
     */
    private void pushSingleHistory(int animateState, AnimateMove animateMove) {
        if (null != animateMove) {
            AnimateMove pushedMove = animateMove.clone();
            ArrayList<AnimateMove> animateMoveList = new ArrayList<>();
            animateMoveList.add(pushedMove);
            pushHistory(animateState, animateMoveList);
        }
    }

    /**
     * Expresses start and end as fractions of the host's original image width and height: for a
     * 1000x500 image, start (250,100) and end (750,400) give [0.25, 0.2, 0.75, 0.8]. A null arrow
     * gives four zeros.
     */
    private float[] cacuNormalArrow(AnimateMove animateMove) {
        float[] arrows = new float[4];
        if (animateMove != null) {
            arrows[0] = animateMove.getStartX() / (1.0f * host.getOriginalWidth());
            arrows[1] = animateMove.getStartY() / (1.0f * host.getOriginalHeight());
            arrows[2] = animateMove.getEndX() / (1.0f * host.getOriginalWidth());
            arrows[3] = animateMove.getEndY() / (1.0f * host.getOriginalHeight());
        }
        return arrows;
    }

    /**
     * Sends the normalized start as position and end minus start as speed, so the example above
     * yields position (0.25, 0.2) and speed (0.5, 0.6). Returns the listener's id, or -1 when
     * there is no listener or the arrow is null; a -1 from the listener leaves the arrow's earlier
     * id in place.
     */
    private int addAnimate(AnimateMove animateMove) {
        if (null != animateMove) {
            // 将箭头对应的坐标按照图片位置占比
            float[] floats = cacuNormalArrow(animateMove);
            int animateId = -1;
            // 新增箭头动画
            if (animateListener != null) {
                float posX = floats[0];
                float posY = floats[1];
                float speedX = floats[2] - floats[0];
                float speedY = floats[3] - floats[1];
                Log.d("AnimateOperate", "调用外部动画,xPosition:" + posX + ",yPosition:" + posY + ",xSpeed:" + speedX +
                        ",ySpeed:" + speedY);
                animateId = animateListener.onAddAnimate(posX,posY, speedX, speedY);
                if (animateId != -1) {
                    animateMove.setAnimateId(animateId);
                }
            }
            return animateId;
        }
        return -1;
    }

    // 刷新箭头移动对应的动画
    private void refreshAnimate(AnimateMove animateMove) {
        // Remove, then add, so the arrow ends up with whatever new id the listener returns.
        if (null != animateMove) {
            removeAnimate(animateMove);
            addAnimate(animateMove);
        }
    }

    /**
     * The animation is added before the history push, so the recorded clone already carries the
     * id.
     */
    private void addArrow(AnimateMove animateMove, boolean needInvalidate) {
        if (null != animateMove) {
            // 添加箭头对应的动画
            addAnimate(animateMove);
            arrows.add(animateMove);
            pushSingleHistory(0, animateMove);
            if (needInvalidate) {
                host.invalidate();
            }
        }
    }

    @Override
    public void redo() {
        transferHistory(redoStack, undoStack);
    }

    /**
     * Puts the live lists themselves into the bundle; currentArrow is null outside a gesture.
     */
    @Override
    public void saveState(Bundle outState) {
        outState.putSerializable("key_animate_history", arrows);
        outState.putSerializable("key_cur_animate_move", currentArrow);
        outState.putInt("key_cur_select_mode", selectMode);
        outState.putSerializable("key_animate_move_select", selectedArrows);
        outState.putInt("key_select_arrow_move_mode", arrowMoveMode);
        outState.putSerializable("key_back_stack", undoStack);
        outState.putSerializable("key_forward_stack", redoStack);
    }

    @Override
    public void restoreState(Bundle inState) {
        // Restored arrows replace the current list, and each gets a fresh animation through
        // addAnimate.
        ArrayList<AnimateMove> arrows = (ArrayList<AnimateMove>)inState.getSerializable("key_animate_history");
        if (arrows != null) {
            this.arrows = arrows;
            for (AnimateMove animateMove : arrows) {
                // 还原数据时需要同步更新动画
                addAnimate(animateMove);
            }
        }
        if (inState.getSerializable("key_cur_animate_move") != null) {
            currentArrow = (AnimateMove)inState.getSerializable("key_cur_animate_move");
        }
        // Assigned directly, so the state listener is not told about the restored mode.
        selectMode = inState.getInt("key_cur_select_mode");
        ArrayList<AnimateMove> animateSelects = (ArrayList<AnimateMove>)inState.getSerializable("key_animate_move_select");
        if (null != animateSelects) {
            // A saved selection entry is kept only if its arrow is still present, and it takes
            // that arrow's coordinates and animation id; entries are appended to selectedArrows
            // without clearing it first.
            for (AnimateMove animateMove : animateSelects) {
                if (this.arrows.contains(animateMove)) {
                    int index = this.arrows.indexOf(animateMove);
                    if (index != -1) {
                        AnimateMove target = this.arrows.get(index);
                        // animateId都统一一下,确保线对应的动画id与原来的动画Id,更改之后与线的原始animateId一样便于恢复
                        animateMove.setAnimateId(target.getAnimateId());
                        animateMove.setStartX(target.getStartX());
                        animateMove.setStartY(target.getStartY());
                        animateMove.setEndX(target.getEndX());
                        animateMove.setEndY(target.getEndY());
                        selectedArrows.add(animateMove);
                    }
                }
            }
        }
        arrowMoveMode = inState.getInt("key_select_arrow_move_mode");
        // Each stack is replaced only when the bundle holds one; otherwise the current stack is
        // kept.
        ArrayList<AnimateHistory>  undoStack = (ArrayList<AnimateHistory>)inState.getSerializable("key_back_stack");
        if (undoStack != null) {
            this.undoStack = undoStack;
        }
        ArrayList<AnimateHistory>  redoStack = (ArrayList<AnimateHistory>)inState.getSerializable("key_forward_stack");
        if (redoStack != null) {
            this.redoStack = redoStack;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Same factor as findNearestArrow, so drawn sizes and touch reach scale together.
        float scale = 1f / getScale(host.getCurrentMatrix());
        if (scale > 1) {
            scale = 1;
        }
        updatePaintScale(scale);
        // Arrows equal to a selected clone are skipped here, so during a drag only the moving
        // clone is visible.
        for (AnimateMove arrowMove : arrows) {
            if (!selectedArrows.contains(arrowMove)) {
                // 在非选中状态的线条前提下
                applyPaintColor(false);
                drawArrow(canvas, arrowMove, scale);
            }
        }
        // 当前在非选中状态
        if (selectMode == 0) {
            // The preview of a new arrow shows only once the finger has moved.
            if (getArrowLength(currentArrow) > 0) {
                applyPaintColor(true);
                drawArrow(canvas, currentArrow, scale);
            }
        } else {
            // 当前选择模式为选择模式,循环所有的选中的箭头,进行绘制,
            for (AnimateMove animateMove : selectedArrows) {
                applyPaintColor(true);
                drawArrow(canvas, animateMove, scale);
            }
        }
    }

    /**
     * Draws a dashed shaft, a cross with a dot at the start and two head strokes at the end;
     * zero-length arrows draw nothing, which also avoids an undefined direction.
     */
    private void drawArrow(Canvas canvas, AnimateMove arrowMove, float scale) {
        if (null != arrowMove) {
            if (arrowMove.getStartX() == arrowMove.getEndX() && arrowMove.getStartY() == arrowMove.getEndY()) {
                return;
            }
            //绘制虚线
            canvas.drawLine(arrowMove.getStartX(), arrowMove.getStartY(), arrowMove.getEndX(),
                    arrowMove.getEndY(), dashPaint);
            //绘制触点
            canvas.save();

            canvas.translate(arrowMove.getStartX(),arrowMove.getStartY());
            // Cross arms reach half of arrowSize from the start and the dot has a radius of a
            // quarter of it; with a 12 px arrowSize at scale 1 that gives 6 px arms and a 3 px
            // dot.
            float fcurlen = arrowSize * 0.5f * scale;
            canvas.drawLine(0, 0, fcurlen, 0, fillPaint);
            canvas.drawLine(0, 0, -fcurlen, 0, fillPaint);
            canvas.drawLine(0, 0, 0, fcurlen, fillPaint);
            canvas.drawLine(0, 0, 0, -fcurlen, fillPaint);
            canvas.drawCircle(0, 0, arrowSize * 0.25f * scale, fillPaint);
            canvas.restore();
            //绘制箭头
            canvas.save();
            double angle = Math.atan2(arrowMove.getEndY() - arrowMove.getStartY(),
                    arrowMove.getEndX() - arrowMove.getStartX());
            // Subtracting 90 degrees turns the local +y axis onto the start-to-end direction, so
            // the strokes to (±headLen, -headLen) point back toward the start at 45 degrees on
            // each side.
            float moveDegrees = (float) Math.toDegrees(angle) - 90f;
            canvas.translate(arrowMove.getEndX(), arrowMove.getEndY());
            canvas.rotate(moveDegrees);
            // headLen is dashLength*scale times √2/2, so each stroke is dashLength*scale long: a 6
            // px dash gives 6 px strokes at scale 1.
            float headLen = dashLength * scale * ((float)Math.sqrt(2)/2);
            canvas.drawLine(0, 0, headLen, -headLen, headPaint);
            canvas.drawLine(0, 0, -headLen, -headLen, headPaint);
            canvas.restore();
        }
    }

    /**
     * Sets all three paints to one color; draw calls it before each group so that no arrow
     * inherits the previous color.
     */
    private void applyPaintColor(boolean selected) {
        int theatColor = selected ? selectedColor : unselectedColor;
        dashPaint.setColor(theatColor);
        headPaint.setColor(theatColor);
        fillPaint.setColor(theatColor);
    }

    @Override
    public void setEditable(boolean editable) {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectedArrowMoveMode{};
}
