/*
 * Packs every readable file under a directory into a zip archive, and unpacks such archives back
 * to disk, returning a ZipResult either way. Packing checks the source directory, removes any old
 * output file and walks the tree. It then writes a marker entry first, followed by one entry per
 * file, reporting progress after each. Unpacking reads through a content URI and refuses any
 * archive whose first entry is not that marker or whose marker text differs from the expected
 * string; the remaining entries go under the output directory. Exceptions in both paths are mapped
 * to failure codes and logged by ErrorEx.
 */
package app.zip

import android.content.Context
import android.net.Uri
import android.util.Log
import app.core.AppConstants
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * 压缩文件管理类（协程版）
 */
class ZipManager private constructor(context: Context) {
    private val context: Context = context.applicationContext
    /**
     * Buffer size in bytes used only when copying file content into the archive; extraction uses
     * copyTo's default buffer.
     */
    private val bufferSize = 8192


    companion object {
        private const val TAG = "ZipManager"

        // 压缩包中第一个条目的名称，用于校验
        private const val ZIP_VERIFICATION = "META_NOTE_CAMERA_XXX_VERIFICATION"

        /**
         * 创建 ZipManager 的静态方法
         */
        fun create(context: Context): ZipManager {
            return ZipManager(context)
        }
    }

    /**
     * 校验目录有效性
     */
    private fun validateDirectory(dir: File) {
        // Checks run in order: existence, then directory, then readability. ErrorEx maps these to
        // FILE_NOT_FOUND, UNKNOWN (IllegalArgumentException has no own branch) and
        // PERMISSION_DENIED.
        if (!dir.exists())
            throw FileNotFoundException("目录不存在")

        if (!dir.isDirectory)
            throw IllegalArgumentException("不是有效目录")

        if (!dir.canRead())
            throw SecurityException("无读取权限")
    }

    private fun listFiles(dir: File): List<File> {
        // walk descends into all subdirectories; directories themselves are dropped, so empty
        // subdirectories never appear in the archive.
        return dir.walk()
            .filter { it.isFile && it.canRead() }
            .toList()
    }

    private suspend fun compressFiles(
        files: List<File>,
        sourceDir: File,
        outputFile: File,
        onProgress: suspend (Int, Int) -> Unit) {
        // use closes the stream even when writeEntry or onProgress throws.
        ZipOutputStream(outputFile.outputStream().buffered()).use { zipOut ->
            // 添加验证文件
            zipOut.putNextEntry(ZipEntry(ZIP_VERIFICATION))
            // The marker entry holds AppConstants.readTemplateTag() as UTF-8 bytes; extractZip
            // compares this text with its expected argument.
            zipOut.write(AppConstants.readTemplateTag().toByteArray(Charsets.UTF_8))
            zipOut.closeEntry()
            // 压缩实际文件
            files.forEachIndexed { index, file ->
                writeEntry(sourceDir, file, zipOut)
                // Progress counts only real files, not the marker. With 3 files it is called as
                // (1,3), (2,3), (3,3), each after that entry is closed.
                onProgress(index + 1, files.size)
            }
        }
    }


    private fun prepareOutputFile(outputPath: String): File {
        val outputFile = File(outputPath)
        // An existing file that cannot be deleted aborts with IOException, which ErrorEx reports
        // as IO_EXCEPTION.
        if (outputFile.exists() && !outputFile.delete()) {
            throw IOException("无法清理旧文件")
        }
        // The mkdirs result is not checked; a failure shows up later when the output stream is
        // opened.
        outputFile.parentFile?.takeIf { !it.exists() }?.mkdirs()
        return outputFile
    }

    private fun writeEntry(sourceDir: File, file: File, zipOut: ZipOutputStream) {
        // Entry names are relative to sourceDir with forward slashes. For example, sourceDir
        // /a/src and file /a/src/img/x.jpg give img/x.jpg.
        val relativePath = sourceDir.toURI().relativize(file.toURI()).path
        try {
            val entry = ZipEntry(relativePath)
            zipOut.putNextEntry(entry)
            file.inputStream().use { input -> input.copyTo(zipOut, bufferSize) }
            zipOut.closeEntry()
        } catch (e: Exception) {
            // ErrorEx inspects this wrapper's message, not the cause's, so copy failures normally
            // become IO_EXCEPTION.
            throw IOException("文件压缩失败: ${file.name}", e)
        }
    }



    /**
     * 将异常转换为失败结果并记录日志
     */
    private fun ErrorEx(e: Throwable): ZipResult.Failure {
        val result = when(e) {
            is FileNotFoundException -> {
                ZipResult.Failure(
                    ZipResult.ErrorCode.FILE_NOT_FOUND,
                    e.message ?: "文件未找到"
                )
            }

            is SecurityException -> {
                ZipResult.Failure(
                    ZipResult.ErrorCode.PERMISSION_DENIED,
                    "权限错误: ${e.message}"
                )
            }

            is IOException -> {
                when {
                    // Classification depends on substrings of the message, so changing exception
                    // texts elsewhere changes the reported code.
                    e.message?.contains("存储空间不足") == true ->
                        ZipResult.Failure(ZipResult.ErrorCode.STORAGE_FULL, "存储空间不足")

                    e.message?.contains("corrupted") == true ->
                        ZipResult.Failure(ZipResult.ErrorCode.CORRUPTED_FILE, "文件损坏")

                    else ->
                        ZipResult.Failure(ZipResult.ErrorCode.IO_EXCEPTION, "IO错误: ${e.message}")
                }
            }

            else -> {
                ZipResult.Failure(
                    ZipResult.ErrorCode.UNKNOWN,
                    "未知错误: ${e.message ?: ""}"
                )
            }
        }

        Log.e(TAG, "${result.errorCode}: ${result.message}", e)
        return result
    }

    /**
     * 压缩目录中所有可读文件
     */

    suspend fun zipDirectory(
        sourceDir: File,
        outputZipPath: String,
        onProgress: suspend (current: Int, total: Int) -> Unit
    ): ZipResult {
        try {
            validateDirectory(sourceDir)
            val outputFile = prepareOutputFile(outputZipPath)

            val files = listFiles(sourceDir)
            // By this point prepareOutputFile has already deleted any old archive at
            // outputZipPath.
            if (files.isEmpty()) {
                return ZipResult.Failure(
                    ZipResult.ErrorCode.FILE_NOT_FOUND,
                    "没有可压缩的文件"
                )
            }

            compressFiles(files, sourceDir, outputFile, onProgress)


            return ZipResult.Success(listOf(outputFile))
        } catch (e: Exception) {
            return ErrorEx(e)
        }
    }

    /**
     * 校验并解压 zip 文件
     */
    fun extractZip(zipUri: Uri, outputPath: File, expected: String): ZipResult {
        val extractedFiles = mutableListOf<File>()
        try {
            // openInputStream returning null falls through to the run branch below and becomes
            // FILE_NOT_FOUND.
            context.contentResolver.openInputStream(zipUri)?.let { inputStream ->
                ZipInputStream(inputStream).use { zipInputStream ->
                    // 检查验证文件是否存在并验证其内容
                    val firstEntry = zipInputStream.nextEntry
                    if (firstEntry == null)
                        // A missing or misnamed first entry fails with VERIFY_FALSE and an empty
                        // message, before anything is written.
                        return ZipResult.Failure(ZipResult.ErrorCode.VERIFY_FALSE, "")
                    else if (firstEntry.name != ZIP_VERIFICATION)
                        return ZipResult.Failure(ZipResult.ErrorCode.VERIFY_FALSE, "")
                    else {
                        // 读取验证文件内容
                        val verificationBytes = zipInputStream.readBytes()
                        val verificationContent = String(verificationBytes, Charsets.UTF_8)
                        // 验证内容是否匹配
                        if (verificationContent != expected) {
                            return ZipResult.Failure(ZipResult.ErrorCode.VERIFY_FALSE, "验证文件错误")
                        }
                        zipInputStream.closeEntry()
                    }
                    // 确保输出目录存在
                    if (!outputPath.exists() && !outputPath.mkdirs()) {
                        return ZipResult.Failure(ZipResult.ErrorCode.VERIFY_FALSE, "验证文件错误")
                    }
                    // The trailing separator stops a sibling such as /out2 from passing the prefix
                    // check for /out.
                    val destRoot = outputPath.canonicalPath + File.separator

                    while (true) {
                        val entry = zipInputStream.nextEntry ?: break
                        val entryFile = File(outputPath, entry.name)

                        // 跳过指向输出目录之外的条目
                        if (!entryFile.canonicalPath.startsWith(destRoot)) {
                            zipInputStream.closeEntry()
                            continue
                        }

                        // 创建必要的目录
                        entryFile.parentFile?.let {
                            // Creates parent folders for file entries that have no directory
                            // entries of their own.
                            if (!it.exists()) it.mkdirs()
                        }

                        if (entry.isDirectory) {
                            entryFile.mkdir()
                        } else {
                            // 写入文件内容
                            FileOutputStream(entryFile).use { fos ->
                                zipInputStream.copyTo(fos)
                            }
                            // Only regular files are listed in the result; directories created
                            // here are not.
                            extractedFiles.add(entryFile)
                        }
                        zipInputStream.closeEntry()
                    }
                }
            } ?: run {
                return ZipResult.Failure(
                    ZipResult.ErrorCode.FILE_NOT_FOUND,
                    "无法打开文件流"
                )
            }
        } catch (e: Exception) {
            return ErrorEx(e)
        }

        // Reached only after the stream opened, verification passed and every entry was processed.
        return ZipResult.Success(extractedFiles)
    }
}
