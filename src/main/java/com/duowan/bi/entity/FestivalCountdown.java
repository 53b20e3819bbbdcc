/*
 * Holds a single long value, left_time, and nothing else.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class FestivalCountdown implements Serializable{
    public long left_time;

}
