/*
 * Takes a String[] under key 1 instead of a single path, keeps both paths and exposes the first as
 * mEffectPath, which is the one EffectFilter2 loads.
 */
package com.zalsaza.gpuimagefilter.param;

import java.util.Map;

/**
 * Parameter of the DoubleColorTableFilter: the two colour tables' effect paths that it blends
 * (key 1 holds {path A, path B}; RecordFilterPresenter.applyTransition) and the base parameter's
 * settings.
 */
public class DoubleColorTableFilterParameter extends EffectFilterParameter {

    public String[] mEffectPaths;

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> parms) {
        if (parms.getKey() == 1 && parms.getValue() instanceof String[]) {
            mOPType |= 1;
            mEffectPaths = (String[]) parms.getValue();
            mEffectPath = mEffectPaths[0];
            // Returning skips EffectFilterParameter, whose String cast of key 1 would fail on an
            // array; an empty array throws on index 0.
            return;
        }
        super.updateWithConf(parms);
    }
}
