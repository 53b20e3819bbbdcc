package com.bytedance.bdtracker;

/**
 * Base of the view models that record components may create for their state.
 */
public abstract class RecordViewModel {
}
