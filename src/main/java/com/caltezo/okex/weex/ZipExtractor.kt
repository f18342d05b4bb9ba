/*
 * Unpacks a zip archive into a folder one entry at a time, through one shared instance. It creates
 * folders as it goes and overwrites files that have the same name. Each entry's canonical path is
 * checked against the target folder before anything is written for it.
 */
package com.caltezo.okex.weex

import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * Unpacks the downloaded Weex bundle archive into the cache folder.
 */
class ZipExtractor private constructor() {

    companion object {
        private val INSTANCE = ZipExtractor()

        @JvmStatic
        fun getInstance(): ZipExtractor = INSTANCE
    }

    /**
     * Each entry goes under targetDir, folders included.
     */
    @Throws(IOException::class)
    fun unzip(zipFile: File, targetDir: String) {
        val root = File(targetDir)
        ZipInputStream(zipFile.inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(root, entry.name)
                val rootPath = root.canonicalPath
                val targetPath = target.canonicalPath
                // The separator keeps a sibling folder from passing the check. With root
                // /cache/weex, an entry that resolves to /cache/weex2/a.js fails, while
                // /cache/weex/a.js or the root itself passes. Entries written before a failing one
                // stay on disk.
                if (targetPath != rootPath && !targetPath.startsWith(rootPath + File.separator)) {
                    throw IOException("Zip entry outside target folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
        }
    }
}
