package com.bytedance.bdtracker;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Hands each list to {@link DataRepository#postProcess} and returns the same list.
 */
public final class ListPostProcessor implements Function {
    /**
     * Static instance.
     */
    public static final ListPostProcessor INSTANCE = new ListPostProcessor();

    private ListPostProcessor() {
    }

    @Override
    public final Object apply(Object o)
            throws Exception {
        // Throws ClassCastException for non-list input; the list is changed in place and returned
        // as the same object.
        List input = (List) o;
        DataRepository.postProcess(input);
        return input;
    }
}
