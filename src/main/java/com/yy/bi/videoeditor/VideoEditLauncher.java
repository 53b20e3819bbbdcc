/*
 * Checks a VideoEditOptions before the edit fragment is built, throwing a VideoEditException at
 * the first problem found. createFragment first checks that the needed option fields are present,
 * then checks the folders on disk, and only then calls VideoEditFragment.newInstance, so no
 * fragment is made from options that fail either step. Each exception carries a localized message
 * for the user and a second English detail naming the bad field or path.
 */
package com.yy.bi.videoeditor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import java.io.File;

public class VideoEditLauncher {

    /**
     * Requires the input resource path to be an existing, non-empty directory and the font path to
     * be an existing directory. The suffixes (1) to (5) added to the shared error string tell the
     * five failing checks apart. It relies on validateOptions having run, since inputResourcePath
     * is used here without a null check.
     */
    private static void validateDirectories(
            Context context,
            VideoEditOptions options
    ) throws VideoEditException {

        //输入资源文件夹是否存在：
        File inputFile = new File(options.inputResourcePath);
        if (!inputFile.exists()) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_file_error) +
                            "(1)",
                    "inputResourcePath:" +
                            options.inputResourcePath +
                            " is not exist.");
        } else if (!inputFile.isDirectory()) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_file_error) +
                            "(2)",
                    "requires directory, but it's file." +
                            options.inputResourcePath);
        } else {
            String[] fileList = inputFile.list();
            // list() gives null when the folder cannot be read; that is reported the same way as
            // an empty folder.
            if (fileList == null || fileList.length <= 0) {
                throw new VideoEditException(
                        context.getString(R.string.video_ex_file_error) +
                                "(3)",
                        "inputResourcePath:" +
                                options.inputResourcePath +
                                " has no file.");
            }
        }
        //字体文件夹是否存在：
        File fontFile = options.fontResourcePath == null ? null : new File(options.fontResourcePath);
        // A null font path fails here as check (4), just like a path that does not exist.
        if (fontFile == null || !fontFile.exists()) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_file_error) +
                            "(4)",
                    "fontResourcePath:" +
                            options.fontResourcePath +
                            " is not exist.");
        } else if (!fontFile.isDirectory()) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_file_error) +
                            "(5)",
                    "requires directory, but it's file." +
                            options.fontResourcePath);
        }
    }

    /**
     * Checks, in order: options itself, inputResourcePath, outputVideoPath, inputBeanList,
     * videoInputBean, its videoPath, at least one of its two effect fields, and videoOutputBean.
     * Each check has its own localized error string.
     */
    private static void validateOptions(
            Context context,
            VideoEditOptions options
    ) throws VideoEditException {
        if (options == null) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_params_error1),
                    "VideoEditOptions can not be null!");
        }

        // An empty string fails the same way as null.
        if (options.inputResourcePath == null ||
                options.inputResourcePath.length() <= 0) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_params_error2),
                    "VideoEditOptions.inputResourcePath can not be null!");
        }

        if (options.outputVideoPath == null ||
                options.outputVideoPath.length() <= 0) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_params_error3),
                    "VideoEditOptions.outputVideoPath can not be null!");
        }

        if (options.inputBeanList == null) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_params_error4),
                    "VideoEditOptions.inputListBean can not be null!");
        }

        if (options.videoInputBean == null) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_params_error5),
                    "VideoEditOptions.videoInputBean can not be null!");
        }

        if (options.videoInputBean.videoPath == null) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_params_error6),
                    "VideoEditOptions.videoInputBean.videoPath can not be null!");
        }

        // It only fails when both are missing; either videoEffect or multiVideoEffect alone is
        // enough.
        if (options.videoInputBean.videoEffect == null && options.videoInputBean.multiVideoEffect == null) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_params_error7),
                    "VideoEditOptions.videoInputBean.videoEffect can not be null!");
        }

        if (options.videoOutputBean == null) {
            throw new VideoEditException(
                    context.getString(R.string.video_ex_params_error8),
                    "VideoEditOptions.videoOutputBean can not be null!");
        }
    }

    public static Fragment createFragment(
            Context context,
            @NonNull VideoEditOptions options
    ) throws VideoEditException {
        // Field checks must come first, because validateDirectories reads inputResourcePath
        // without checking it.
        validateOptions(context, options);
        validateDirectories(context, options);
        return VideoEditFragment.newInstance(options);
    }
}
