package com.bytedance.bdtracker;

public interface Marker5 {
}
