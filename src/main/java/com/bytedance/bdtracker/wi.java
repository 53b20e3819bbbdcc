package com.bytedance.bdtracker;

import com.bi.minivideo.main.expression.ExpressionInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The expressions of one type were loaded: a() the list, b() the type id.
 */
public class wi implements Marker {
    private final ArrayList<ExpressionInfo> a;
    private final String b;

    public wi(ArrayList<ExpressionInfo> a, String b) {
        this.a = a;
        this.b = b;
    }

    public ArrayList<ExpressionInfo> a() {
        return a;
    }

    public String b() {
        return b;
    }
}
