package com.bi.minivideo.main.camera.statistic;

import com.bytedance.bdtracker.hf0;

import java.util.List;

/**
 * Carries the generic type List of Inspiration in its superclass.
 */
final class InspirationListType extends hf0<List<Inspiration>> {

    InspirationListType() {
    }
}
