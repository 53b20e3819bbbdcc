/*
 * Carries a list and a type id in final fields; getExpressions returns the same ArrayList that was
 * given to the constructor, so a receiver that changes it changes it for everyone holding the
 * event.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.expression.ExpressionInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The expressions of one type were loaded: getExpressions() gives the list, getTypeId() the type id.
 */
public class ExpressionsLoadedEvent implements Marker {
    private final ArrayList<ExpressionInfo> expressions;
    private final String typeId;

    public ExpressionsLoadedEvent(ArrayList<ExpressionInfo> expressions, String typeId) {
        this.expressions = expressions;
        this.typeId = typeId;
    }

    public ArrayList<ExpressionInfo> getExpressions() {
        return expressions;
    }

    public String getTypeId() {
        return typeId;
    }
}
