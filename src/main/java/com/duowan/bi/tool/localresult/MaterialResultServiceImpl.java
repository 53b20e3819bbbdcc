/*
 * Registers an implementation of IMaterialResultService that opens MaterialEditResultActivity for
 * locally produced results, forwarding the material item and file path.
 */
package com.duowan.bi.tool.localresult;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.bi.baseapi.media.MusicBean;
import com.bi.basesdk.localresult.IMaterialResultService;
import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.tool.MaterialEditResultActivity;

import tv.athena.annotation.ServiceRegister;

@Keep
@ServiceRegister(serviceInterface = IMaterialResultService.class)
public class MaterialResultServiceImpl implements IMaterialResultService {


    @Override
    public void launchLocalVideoResult(Activity activity, MaterialItem item, String path) {
        // The Activity overload starts the screen through the for-result entry point, so the
        // caller activity is the one that receives the outcome.
        MaterialEditResultActivity.startClientEditForResult(activity, item, 0, path, 100);
    }

    @Override
    public void launchLocalVideoResult(Context context, String filePath, MusicBean musicBean) {
        // Only the file path is forwarded here.
        MaterialEditResultActivity.startLocalVideo(context, filePath);
    }
}
