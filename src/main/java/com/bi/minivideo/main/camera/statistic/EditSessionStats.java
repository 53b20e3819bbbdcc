/*
 * A plain mutable holder with no logic: callers read and write the three public strings directly,
 * and each stays null until set.
 */
package com.bi.minivideo.main.camera.statistic;

/**
 * The effects applied in the edit panels, as "categoryId-itemId" entries joined by "_", one string
 * per panel (effects, graffiti, text effects).
 */
public class EditSessionStats {
    public String effectSessions;
    public String brushSessions;
    public String textEffectSessions;
}
