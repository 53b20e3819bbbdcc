/*
 * Base dialog fragment that, once its view is destroyed, passes the task from providePriority to
 * PriorityDialogManager's removeTask.
 */
package com.bi.baseui.dialog;

import androidx.fragment.app.DialogFragment;

public abstract class PriorityDialog extends DialogFragment {
  public abstract PriorityDialogTask providePriority();

  public void releasePriority() {
    PriorityDialogManager.getInstance().removeTask(providePriority());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    releasePriority();
  }
}
