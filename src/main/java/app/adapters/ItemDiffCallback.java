/*
 * Tells DiffUtil how to compare SelectedImage entries. Two entries are the same item when their
 * Uri values are equal, and their contents are unchanged when the objects are equal by equals.
 * SelectedImageAdapter uses it whenever submitList replaces its list.
 */
package app.adapters;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

import model.SelectedImage;

public final class ItemDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return this.isSameInstance((SelectedImage)oldItem, (SelectedImage)newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return this.hasSameKey((SelectedImage)oldItem, (SelectedImage)newItem);
    }

    public boolean isSameInstance(SelectedImage oldItem, SelectedImage newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    public boolean hasSameKey(SelectedImage oldItem, SelectedImage newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getUri(), newItem.getUri());
    }
}
