/*
 * A mutable list of Inspiration entries, built from filters, emojis, other lists or raw entries.
 * The add helpers skip null or empty input, and sortByStartPts orders entries with nulls last.
 */
package com.bi.minivideo.main.camera.statistic;

import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.expression.ExpressionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InspirationList {
    public List<Inspiration> inspirations;

    public InspirationList() {
        this.inspirations = new ArrayList<>();
    }

    public boolean isEmpty() {
        return inspirations.isEmpty();
    }

    /**
     * Sorts ascending by startPts using the difference cast to int. Example: 500 vs 200 gives 300,
     * so 200 sorts first. Null entries, which add can insert, go to the end.
     */
    public void sortByStartPts() {
        Collections.sort(inspirations, (i1, i2) -> {
            if (i1 == null && i2 == null) {
                return 0;
            }
            if (i1 == null) {
                return 1;
            }
            if (i2 == null) {
                return -1;
            }
            return (int) (i1.startPts - i2.startPts);
        });
    }

    /**
     * Appends the other list's Inspiration objects themselves, so both lists share them.
     */
    public void merge(InspirationList inspirationList) {
        if (inspirationList != null && !inspirationList.isEmpty()) {
            addAll(inspirationList.inspirations);
        }
    }

    /**
     * A null filter is ignored. The numeric id becomes a string, and the entry is tagged PRE
     * stage, FILTER type.
     */
    public void addFilter(EffectItem filter, long startPts, long endPts) {
        if (filter == null) {
            return;
        }
        Inspiration inspiration = new Inspiration();
        inspiration.id = String.valueOf(filter.id);
        inspiration.name = filter.name;
        inspiration.thumb = filter.thumb;
        inspiration.stage = Inspiration.InStage.PRE.ordinal();
        inspiration.type = Inspiration.InType.FILTER.ordinal();
        inspiration.startPts = startPts;
        inspiration.endPts = endPts;

        add(inspiration);
    }

    /**
     * Same shape as addFilter but typed EMOJI, with id, title and thumbnail URL taken from the
     * expression.
     */
    public void addEmoji(ExpressionInfo emoji, long startPts, long endPts) {
        if (emoji == null) {
            return;
        }
        Inspiration inspiration = new Inspiration();
        inspiration.id = emoji.mImgId;
        inspiration.name = emoji.mTitle;
        inspiration.thumb = emoji.mThumbnailUrl;
        inspiration.stage = Inspiration.InStage.PRE.ordinal();
        inspiration.type = Inspiration.InType.EMOJI.ordinal();
        inspiration.startPts = startPts;
        inspiration.endPts = endPts;

        add(inspiration);
    }

    /**
     * A null array or no arguments is ignored, but null elements inside the array are still added.
     */
    public void add(Inspiration... inspirations) {
        if (inspirations != null && inspirations.length > 0) {
            addAll(Arrays.asList(inspirations));
        }
    }

    /**
     * A null or empty list is ignored; otherwise the elements are appended in order.
     */
    public void addAll(List<Inspiration> inspirations) {
        if (inspirations != null && !inspirations.isEmpty()) {
            this.inspirations.addAll(inspirations);
        }
    }
}
