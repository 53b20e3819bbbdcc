/*
 * Logs the model and outcome of each Glide request it is attached to, without changing how Glide
 * handles the result.
 */
package com.bi.basesdk.image;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.jetbrains.annotations.Nullable;

import tv.athena.klog.api.KLog;

/**
 * desc : 补充图片库加载过程中打印日志
 */
public final class LoggingRequestListener implements RequestListener {

    /**
     * Package-private, so only code in this package can create it.
     */
    LoggingRequestListener() {}

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @Nullable Target target, boolean isFirstResource) {

        KLog.error("ImageService-Glide", "onLoadFailed->model=" + model + ", cause=" + (e != null ? e.getCauses() : null)
                + ", message=" + (e != null ? e.getMessage() : null));

        // Returning false lets Glide go on to deliver the failure to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(@Nullable Object resource, @Nullable Object model, @Nullable Target target, @Nullable DataSource dataSource, boolean isFirstResource) {

        KLog.error("ImageService-Glide", "onResourceReady->model=" + model + ", dataResource="
                + (dataSource != null ? dataSource.name() : null), new Object[0]);

        // Returning false lets Glide still hand the resource to the target.
        return false;
    }
}
