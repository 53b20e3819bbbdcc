/*
 * Filename filter that accepts a name whose lowercased form contains keyword; keyword must be set
 * before accept runs, or reading it throws.
 */
package tv.athena.util.file

import java.io.File
import java.io.FilenameFilter

/**
 * 按关键字过滤文件名
 */
internal class ContainsNameFilter  : FilenameFilter {

    /**
     * 匹配关键字
     */
    lateinit var keyword: String

    override fun accept(dir: File?, filename: String): Boolean {
        val nameToLower = filename.toLowerCase()
        return nameToLower.indexOf(keyword) != -1
    }

}
