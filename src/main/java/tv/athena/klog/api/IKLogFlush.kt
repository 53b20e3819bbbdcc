package tv.athena.klog.api

/**
 * Forces buffered log output to disk; truncate says whether to truncate.
 */
interface IKLogFlush {
    /**
     * 强制写入磁盘
     *
     * @param truncate 是否需要截断
     */
    fun flush(truncate: Boolean)
}
