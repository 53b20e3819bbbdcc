/*
 * Turns one "name@payload" command into a file under the debug effect directory. A name command
 * records the current target name and wipes the directory when that name changes. Data commands
 * then write the payload, as UTF-8 text or Base64-decoded bytes, to a file named after the target.
 * A name containing '$' writes to the file named after the '$' instead. Each write replaces any
 * existing file, and the result gives the command name and payload type, or null.
 */
package com.bi.minivideo.ofdebug

import com.bi.basesdk.util.FileUtils
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.log.MLog
import java.io.File
import java.nio.charset.Charset

class OfDebugCmdParser(targetEffectDir: String) {

    private var effectDir: String = targetEffectDir
    private val tag = "OfDebugClient"
    private var lastName: String = ""

    /**
     * Returns the file only if its canonical path stays inside the effect directory; "../x"
     * resolves to the parent and gives null. The trailing separator keeps a sibling such as
     * "debug2" from passing the prefix test.
     */
    private fun fileInEffectDir(name: String): File? {
        val base = File(effectDir).canonicalFile
        val target = File(base, name).canonicalFile
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return if (target.path.startsWith(prefix)) File(effectDir, name) else null
    }

    fun parse(cmd: String): OfDebugCmd? {
        MLog.info(tag, "receive [cmd:%s]", cmd)
        val effectDirFile = File(effectDir)
        if (!effectDirFile.exists()) {
            effectDirFile.mkdirs()
        }
        // Expects at least one '@'. The name is the text before the first '@', and the payload is
        // the text between the first and second '@'.
        val cmdNode: List<String> = cmd.split("@")
        val cmdName = cmdNode[0]
        val cmdData = cmdNode[1]
        when (cmdName) {
            "effect_name",
            "game_name" -> {
                if (lastName != cmdData) {
                    lastName = cmdData
                    // clear effects dir if we are working on another name
                    val dir = File(effectDir)
                    if (dir.exists()) {
                        dir.deleteRecursively()
                    }
                }
                return OfDebugCmd(cmdName, "text").apply { setCmdType(cmdData) }
            }
            "effect_data" -> {
                val cmdFile = fileInEffectDir("$lastName.ofeffect") ?: return null
                if (cmdFile.exists()) {
                    cmdFile.delete()
                }
                FileUtils.writeBytes(cmdFile, cmdData.toByteArray(Charset.forName("UTF-8")), false, true)
                return OfDebugCmd(cmdName, "json").apply { setCmdName(cmdFile.absolutePath) }
            }
            "effect_data_base64" -> {
                val cmdFile = fileInEffectDir("$lastName.ofeffect") ?: return null
                if (cmdFile.exists()) {
                    cmdFile.delete()
                }
                FileUtils.writeBytes(cmdFile, Base64Utils.decode(cmdData, 0), false, true)
                return OfDebugCmd(cmdName, "base64").apply { setCmdName(cmdFile.absolutePath) }
            }
            "game_data_base64" -> {
                val cmdFile = fileInEffectDir("$lastName.ofgame") ?: return null
                if (cmdFile.exists()) {
                    cmdFile.delete()
                }
                FileUtils.writeBytes(cmdFile, Base64Utils.decode(cmdData, 0), false, true)
                return OfDebugCmd(cmdName, "base64").apply { setCmdName(cmdFile.absolutePath) }
            }
            else -> {
                // a name containing '$' carries the target file name after it
                if (cmdName.contains("$")) {
                    val fileSplits = cmdName.split("$")
                    // For "a$b.png" the file name is "b.png"; any text after a second '$' is
                    // dropped.
                    val fileName = fileSplits[1]
                    val cmdFile = fileInEffectDir(fileName) ?: return null
                    if (cmdFile.exists()) {
                        cmdFile.delete()
                    }
                    MLog.debug(tag, "parse [file:${cmdFile.name}]")
                    FileUtils.writeBytes(cmdFile, Base64Utils.decode(cmdData, 0), false, true)
                    return OfDebugCmd(cmdName, "base64").apply { setCmdName(cmdFile.absolutePath) }
                }
            }
        }
        return null
    }
}
