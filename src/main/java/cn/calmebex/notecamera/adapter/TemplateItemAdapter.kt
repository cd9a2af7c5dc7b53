/*
 * Lists template directories for TemplateDialog, one row per File, showing a thumbnail, the
 * directory name and three tap targets. Each bind rebuilds the thumbnail request and click
 * listeners from the File at that position. Every tap goes back to dialog.performClick with the
 * directory and an Option value, so the dialog decides what preview, apply and more do.
 */
package cn.calmebex.notecamera.adapter

import J.e
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.databinding.FragmentTemplateDialogItemBinding
import cn.calmebex.notecamera.ui.edit.TemplateDialog
import java.io.File
import z.a_2

class TemplateItemAdapter(val dialog: TemplateDialog) :
    ListAdapter<File, RecyclerView.ViewHolder>(FileDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = FragmentTemplateDialogItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TemplateViewHolder(
            binding
        )
    }

    inner class TemplateViewHolder(
        binding: FragmentTemplateDialogItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val thumbnail: AppCompatImageView = binding.ivThumbnail
        val nameText: AppCompatTextView = binding.tvName
        val applyText: AppCompatTextView = binding.applyText
        val moreButton: AppCompatImageView = binding.ivMore
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        with(holder as TemplateViewHolder) {
            val dir = getItem(position)
            // The thumbnail is expected inside the template directory itself: for
            // /data/templates/Sunny the path is /data/templates/Sunny/thumbnail.png. canonicalPath
            // resolves . and .. segments first.
            val thumbnailPath =
                dir.canonicalPath + File.separator + "thumbnail.png"
            val imageLoader = a_2.a(thumbnail.context)
            val request = e(thumbnail.context)
            request.c = thumbnailPath
            request.b(thumbnail)
            request.g = M.a_2(100)
            request.m = R.drawable.icon_placeholder
            request.n = R.drawable.icon_error
            imageLoader.b(request.a())
            // The display name is the final path segment, e.g. Sunny from the path above.
            val name = dir.canonicalPath.substringAfterLast(File.separator)
            nameText.text = name
            // Listeners are replaced on every bind and capture this position's dir, so a recycled
            // holder reports the file it now shows.
            thumbnail.setOnClickListener {
                dialog.performClick(dir, Option.PRE_VIEW)
            }
            applyText.setOnClickListener {
                dialog.performClick(dir, Option.APPLY)
            }
            moreButton.setOnClickListener {
                dialog.performClick(dir, Option.MORE)
            }
        }
    }
}
