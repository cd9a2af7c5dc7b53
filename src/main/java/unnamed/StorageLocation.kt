/*
 * relativePath and describe both join the root's Environment directory with subPath, and neither
 * uses treeUri. As a data class, equality covers all three fields, which StorageLocationStore uses
 * to drop repeats from its history.
 */
package unnamed

import android.content.Context
import android.os.Environment
import cn.calmebex.notecamera.R

/**
 * Where photos are saved: a public root (Pictures or DCIM) and a sub path under it; treeUri is a
 * folder picked with the system folder picker.
 */
data class StorageLocation(
    val rootType: RootType = RootType.PICTURES,
    val subPath: String = "NoteCamera",
    val treeUri: String? = null,
) {
    enum class RootType(val dir: String) {
        PICTURES(Environment.DIRECTORY_PICTURES),
        DCIM(Environment.DIRECTORY_DCIM)
    }

    /** The folder as MediaStore's RELATIVE_PATH has it, e.g. "Pictures/NoteCamera/". */
    val relativePath: String get() = "${rootType.dir}/$subPath/"

    fun describe(context: Context): String = context.getString(R.string.storagePathFormat, rootType.dir, subPath)
}
