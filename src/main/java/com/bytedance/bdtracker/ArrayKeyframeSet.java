/*
 * Adds nothing to KeyframeSet; the constructor passes its keyframes straight up.
 */
package com.bytedance.bdtracker;

/**
 * A KeyframeSet of float keyframes.
 */
class ArrayKeyframeSet extends KeyframeSet {
    ArrayKeyframeSet(Keyframe2.TypedKeyframe... keyframes) {
        super(keyframes);
    }
}
