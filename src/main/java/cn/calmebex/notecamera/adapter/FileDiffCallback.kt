/*
 * Compares File items for DiffUtil: two files are the same item when their canonical paths match,
 * and the same content when their lengths also match.
 */
package cn.calmebex.notecamera.adapter

import androidx.recyclerview.widget.DiffUtil
import java.io.File

object FileDiffCallback : DiffUtil.ItemCallback<File>() {
    override fun areItemsTheSame(oldItem: File, newItem: File): Boolean {
        return oldItem.canonicalPath == newItem.canonicalPath
    }

    override fun areContentsTheSame(oldItem: File, newItem: File): Boolean {
        // A file rewritten in place at the same length counts as unchanged.
        return oldItem.canonicalPath == newItem.canonicalPath &&
                oldItem.length() == newItem.length()
    }
}
