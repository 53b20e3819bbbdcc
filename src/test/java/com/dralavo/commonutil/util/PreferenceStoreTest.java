package com.dralavo.commonutil.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.duowan.bi.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

  @Test
  public void resourceKeysShareTheValueWithPlainKeys() {
    Application app = RuntimeEnvironment.getApplication();
    PreferenceStore.init(app);
    PreferenceStore.putStringForRes(R.string.app_name, "stored");
    assertEquals("stored", PreferenceStore.getString(app.getString(R.string.app_name), null));
    PreferenceStore.putBoolean2(app.getString(R.string.app_name) + "_on", true);
    assertTrue(PreferenceStore.getBoolean(app.getString(R.string.app_name) + "_on", false));
  }
}
