/*
 * Abstract Parcelable base that holds a module's id and templateId. Subclasses write and read both
 * themselves.
 */
package com.bi.basesdk.core.live.gson;

import android.os.Parcelable;

public abstract class ModuleBase implements Parcelable {

    public int id;
    public int templateId;

    public ModuleBase() {
    }

}
