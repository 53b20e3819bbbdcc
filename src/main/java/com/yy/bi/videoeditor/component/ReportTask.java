/*
 * Runs on the main thread after an ImageCopyTask finishes: reports the elapsed time in
 * milliseconds since process() began under key3, dismisses the loading dialog and passes the
 * component on through the handler chain.
 */
package com.yy.bi.videoeditor.component;

import com.bytedance.bdtracker.LoginShortcuts;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

class ReportTask implements Runnable {
    final ImageCopyTask copyTask;

    ReportTask(ImageCopyTask copyTask) {
        this.copyTask = copyTask;
    }

    @Override
    public void run() {
        Property property = new Property();
        property.putString("key1", copyTask.component.bindKey);
        property.putString("key2", "1");
        property.putString("key3", (System.currentTimeMillis() - copyTask.startTime) + "");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13601", "0009", property);
        copyTask.component.dismissLoading();
        copyTask.handler.passOn(copyTask.component, copyTask.callback);
    }
}
