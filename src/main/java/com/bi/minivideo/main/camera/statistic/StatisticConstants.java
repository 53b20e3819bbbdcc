/*
 * Declares an empty final class with no members or constants.
 */
package com.bi.minivideo.main.camera.statistic;

public final class StatisticConstants {
}
