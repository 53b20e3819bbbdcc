/*
 * Describes one file part of an upload: its field name, the file, its MIME type and an optional
 * local path.
 */
package tv.athena.http.api

import java.io.File

interface IMultipartBody {
    /**
     * 上传文件的name
     */
    fun getName(): String

    /**
     * 上传的文件
     */
    fun getFile(): File

    /**
     * mime 类型
     */
    fun getMimeType(): String

    /**
     *  上传文件本地路径
     */
    fun getFilePath(): String?

    object Holder
}
