/*
 * Maps each RecordState ordinal to a fixed case number (NONE to 1, RECORDING to 2 and FINISH to 3)
 * so the enum can be switched on by number; any ordinal not listed stays 0.
 */
package com.yy.bi.videoeditor.component;

import com.yy.bi.videoeditor.record.RecordState;

public final class RecordStateSwitchMap {
    public static final int[] $SwitchMap$com$yy$bi$videoeditor$record$RecordState = new int[RecordState.values().length];

    static {
        $SwitchMap$com$yy$bi$videoeditor$record$RecordState[RecordState.NONE.ordinal()] = 1;
        $SwitchMap$com$yy$bi$videoeditor$record$RecordState[RecordState.RECORDING.ordinal()] = 2;
        $SwitchMap$com$yy$bi$videoeditor$record$RecordState[RecordState.FINISH.ordinal()] = 3;
    }
}
