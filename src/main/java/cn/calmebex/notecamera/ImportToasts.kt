/*
 * Each class keeps a context and shows one fixed short toast when show is called. Only the success
 * toast takes a value, the template name, which goes before its message.
 */
package cn.calmebex.notecamera

import android.content.Context
import android.widget.Toast

/**
 * The toasts that MainActivity.importImage shows for a template zip opened from another app;
 * the texts are those of the template list's own import.
 */
class ImportSuccessNoQuoteToast(private val context: Context, private val name: String) {
    fun show() = Toast.makeText(context, "$name:模板导入成功，请查看", Toast.LENGTH_SHORT).show()
}

class VerifyFailedNoticeToast(private val context: Context) {
    fun show() = Toast.makeText(context, "模板验证失败，请使用合法模板文件", Toast.LENGTH_SHORT).show()
}

class InstallFailedNoticeToast(private val context: Context) {
    fun show() = Toast.makeText(context, "模板安装失败", Toast.LENGTH_SHORT).show()
}
