/*
 * Holds one history entry: a state code, one of ANIMATE_STATE_ADD, ANIMATE_STATE_UPDATE or
 * ANIMATE_STATE_REMOVE, together with a list of AnimateMove. The state defaults to
 * ANIMATE_STATE_ADD, and the list stays null until it is given through the two-argument
 * constructor or setAnimateMoveList. The entry and the moves are Serializable, so a whole entry
 * can be stored.
 */
package com.yy.flowimage.widget;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AnimateHistory implements Serializable {
    public static final int ANIMATE_STATE_ADD = 0;
    public static final int ANIMATE_STATE_UPDATE = 1;
    public static final int ANIMATE_STATE_REMOVE = 2;


    /**
     * Leaves the move list null.
     */
    public AnimateHistory(@AnimateState int animateState){
        this.animateState = animateState;
    }

    public AnimateHistory(@AnimateState int animateState,ArrayList<AnimateMove> animateMoveList) {
        this.animateState = animateState;
        this.animateMoveList = animateMoveList;
    }

    /**
     * Returns the held list itself, so any change made through it alters this entry.
     */
    public List<AnimateMove> getAnimateMoveList() {
        return animateMoveList;
    }

    public int getAnimateState() {
        return animateState;
    }

    public void setAnimateMoveList(ArrayList<AnimateMove> animateMoveList) {
        this.animateMoveList = animateMoveList;
    }


    public void setAnimateState(@AnimateState int animateState) {
        this.animateState = animateState;
    }

    @Override
    public String toString() {
        return "AnimateHistory{" +
                "animateState=" + animateState +
                ", animateMoveList=" + animateMoveList +
                '}';
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimateState {
    }

    @AnimateState protected int animateState = ANIMATE_STATE_ADD;
    protected ArrayList<AnimateMove> animateMoveList;

}
