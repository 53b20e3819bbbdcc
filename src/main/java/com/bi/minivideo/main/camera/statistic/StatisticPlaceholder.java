/*
 * The class declares no fields or methods; only the default constructor exists.
 */
package com.bi.minivideo.main.camera.statistic;

public class StatisticPlaceholder {
}
