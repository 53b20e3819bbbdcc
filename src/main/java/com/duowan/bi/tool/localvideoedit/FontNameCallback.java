/*
 * Handles the server reply to a font-by-name request for a FontNameLoader, writing success and the
 * resulting FontItem list onto the loader's fields. Every path ends in one countDown on the latch
 * the loader waits on, so the loader resumes as soon as the reply is handled.
 */
package com.duowan.bi.tool.localvideoedit;

import com.duowan.bi.entity.GetFontByNameResult;
import com.duowan.bi.entity.GetFontByNameRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.FontByNameReq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class FontNameCallback implements ResultCallback {
    public FontNameCallback(FontNameLoader owner, CountDownLatch latch, List fontNames) {
        this.owner = owner;
        this.latch = latch;
        this.fontNames = fontNames;
    }

    final FontNameLoader owner;
    final CountDownLatch latch;
    final List fontNames;

    @Override
    public void onResult(NetResult result) {
        // A disposed holder makes the reply count as a failure without reading it.
        if (owner.holder.isDisposed()) {
            owner.success = false;
            latch.countDown();
            return;
        }
        if (result.code == ErrorCode.CODE_OK) {
            GetFontByNameRsp rsp = result.getData(FontByNameReq.class);
            // The reply needs one entry per requested name, because entry i is matched to name i;
            // a length mismatch fails the whole lookup.
            if (rsp != null && rsp.size() == owner.fontNames.size()) {
                owner.fonts = new ArrayList<>();
                for (int i = 0; i < rsp.size(); i++) {
                    GetFontByNameResult r = rsp.get(i);
                    FontItem fontBean = new FontItem();
                    // A null entry or code -1 builds an item marked downloaded but never adds it
                    // to the list, so only fonts with a server path reach the download step.
                    if (r == null || r.code == -1) {
                        fontBean.name = (String) fontNames.get(i);
                        fontBean.localPath = owner.localDir + File.separator + fontBean.name + ".ttf";
                        fontBean.downloaded = true;
                    } else {
                        fontBean.name = (String) fontNames.get(i);
                        fontBean.fontPath = r.font_path;
                        fontBean.localPath = owner.localDir + File.separator + fontBean.name + ".ttf";
                        fontBean.downloaded = false;
                        // Names holding a slash or backslash, or that File would reduce to another
                        // last segment, are skipped, keeping localPath a single file name under
                        // localDir.
                        if (isPlainFileName(fontBean.name)) {
                            owner.fonts.add(fontBean);
                        }
                    }
                }
                // Success is set even when no item was added, in which case the loader emits an
                // empty list.
                owner.success = true;
            } else {
                owner.success = false;
            }
        } else {
            owner.success = false;
        }
        latch.countDown();
    }

    private static boolean isPlainFileName(String name) {
        // For example "Hei" passes, while "a/b", "a\\b", "" and null are rejected.
        return name != null && !name.isEmpty() && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }
}
