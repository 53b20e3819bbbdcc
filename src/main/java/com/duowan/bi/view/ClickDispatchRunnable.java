/*
 * Calls the host's cancel listener, if set, with its cancel view, then dismisses the host.
 */
package com.duowan.bi.view;

class ClickDispatchRunnable implements Runnable {
    LoadingDialog2 host;

    @Override
    public void run() {
        if(host.cancelListener != null){
            host.cancelListener.onClick(host.cancelView);
        }
        host.dismiss();
    }
}
