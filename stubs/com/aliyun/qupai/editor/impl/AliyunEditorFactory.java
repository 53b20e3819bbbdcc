package com.aliyun.qupai.editor.impl;

import android.net.Uri;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;

/**
 * Stand-in for the Aliyun editor SDK's factory, which can't be had here: makes the plain
 * editor below for a project file written by the import stand-in.
 */
public class AliyunEditorFactory {

    public static AliyunIEditor creatAliyunEditor(Uri projectUri, EditorCallBack callBack) {
        return new PlainEditor(projectUri, callBack);
    }
}
