/*
 * An in-memory ContentProvider that the tests register under MediaStore's authority. insert
 * appends a row whose _ID is rows.size+1, which is also its 1-based place in the list. update
 * overwrites that row's columns, and query returns every row newest first with the requested
 * columns. openFile maps an id to a file in the cache directory, which tests can also write
 * directly through file().
 */
package cn.calmebex.notecamera.ui

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/** The device's MediaStore for the tests: rows in memory, each image's bytes in a file. */
class TestMediaStore : ContentProvider() {
    /**
     * Position i holds the row with _ID i+1; delete removes nothing, so ids and positions stay
     * aligned.
     */
    val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Copies the caller's values before adding the id, so the first insert gets _ID 1 and a
        // returned uri ending in 1.
        val row = ContentValues(values).apply { put(MediaStore.MediaColumns._ID, rows.size + 1L) }
        rows.add(row)
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        // Ignores the selection: the uri's id picks the row, so id 3 is rows[2], and an id with no
        // row throws IndexOutOfBoundsException.
        rows[ContentUris.parseId(uri).toInt() - 1].putAll(values)
        return 1
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID)
        // Ignores the selection, args and sort; with three rows the cursor yields ids 3, 2, 1, and
        // a column a row lacks reads as null.
        return MatrixCursor(columns).apply { rows.reversed().forEach { row -> addRow(columns.map { row.get(it) }) } }
    }

    /**
     * MODE_CREATE is always added, so an id whose file was never written still opens, as an empty
     * file.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode) or ParcelFileDescriptor.MODE_CREATE)

    /**
     * Needs the provider to be attached to a context, as Robolectric.setupContentProvider does.
     */
    fun file(id: Long) = File(context!!.cacheDir, "media_$id.jpg")

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun getType(uri: Uri) = "image/jpeg"
}
