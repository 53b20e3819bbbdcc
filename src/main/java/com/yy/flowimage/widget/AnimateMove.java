/*
 * Describes one movement as a start point and an end point, keyed by a string id, with an animate
 * id that stays -1 until it is set. Identity rests only on the id: equals compares ids, and
 * getUUID supplies fresh ones. Being Serializable and Cloneable, a move can be stored and copied
 * field by field.
 */
package com.yy.flowimage.widget;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.UUID;

/**
 * 一个动画操作
 */
public class AnimateMove implements  Serializable,Cloneable{

    public AnimateMove(String moveId) {
        this.mMoveId = moveId;
    }



    private String mMoveId;
    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;
    /**
     * Starts at -1 until setAnimateId is called.
     */
    private int mAnimateId = -1;

    /**
     * Yields a random UUID with its dashes removed, which leaves 32 lowercase hex characters.
     */
    public static String getUUID(){
        return UUID.randomUUID().toString().replace("-","").toLowerCase();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AnimateMove)){
            return false;
        }
        AnimateMove move = (AnimateMove) obj;
        // A null or empty id never equals anything, not even the same object, so moves without ids
        // never match in list lookups such as contains or remove.
        if (TextUtils.isEmpty(mMoveId) || TextUtils.isEmpty(move.mMoveId)){
            return false;
        }
        // Otherwise two moves are equal exactly when their ids match, whatever their coordinates
        // or animate ids.
        return TextUtils.equals(mMoveId, move.mMoveId);
    }

    public int getAnimateId() {
        return mAnimateId;
    }

    public float getEndX() {
        return mEndX;
    }

    public float getEndY() {
        return mEndY;
    }

    public String getMoveId() {
        return mMoveId;
    }

    public float getStartX() {
        return mStartX;
    }

    public float getStartY() {
        return mStartY;
    }

    public void setAnimateId(int animateId) {
        this.mAnimateId = animateId;
    }

    public void setEndX(float x) {
        this.mEndX = x;
    }

    public void setEndY(float y) {
        this.mEndY = y;
    }

    public void setMoveId(String moveId) {
        this.mMoveId = moveId;
    }

    public void setStartX(float x) {
        this.mStartX = x;
    }

    public void setStartY(float y) {
        this.mStartY = y;
    }


    @Override
    public String toString() {
        return "AnimateMove{" +
                "mMoveId='" + mMoveId + '\'' +
                ", mStartX=" + mStartX +
                ", mStartY=" + mStartY +
                ", mEndX=" + mEndX +
                ", mEndY=" + mEndY +
                ", mAnimateId=" + mAnimateId +
                '}';
    }

    @Override
    protected AnimateMove clone() {
        AnimateMove move = null;
        try {
            // super.clone copies every field; the id is an immutable String and the rest are
            // primitives, so the copy shares nothing mutable with the original.
            move = (AnimateMove) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return move;
    }

}
