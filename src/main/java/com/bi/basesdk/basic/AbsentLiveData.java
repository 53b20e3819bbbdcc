/*
 * LiveData whose private constructor posts null, so the held value becomes null.
 */
package com.bi.basesdk.basic;

import androidx.lifecycle.LiveData;

public class AbsentLiveData extends LiveData {

  private AbsentLiveData() {
    postValue(null);
  }
}
