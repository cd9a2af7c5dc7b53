/*
 * Tells DiffUtil when two File entries are the same item and when their contents have changed,
 * using one shared INSTANCE built in the static initializer. Identity is the canonical path.
 * Contents count as unchanged when both the canonical path and the byte length match.
 */
package app.adapters;

import androidx.recyclerview.widget.DiffUtil;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class FileDiffCallback extends DiffUtil.ItemCallback {

    public static final FileDiffCallback INSTANCE;

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return this.isSameFileContent((File)oldItem, (File)newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return this.isSameFile((File)oldItem, (File)newItem);
    }

    public boolean isSameFileContent(File oldItem, File newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        try {
            // getCanonicalPath resolves relative segments and links, so different File objects
            // that name the same file compare equal.
            return Intrinsics.areEqual(oldItem.getCanonicalPath(), newItem.getCanonicalPath()) && oldItem.length() == newItem.length();
        } catch (IOException ex) {
            // The declared RuntimeException return type lets the caller write throw, so the
            // compiler accepts the branch as ending. sneakyThrow itself never returns.
            throw sneakyThrow(ex);
        }
    }

    public boolean isSameFile(File oldItem, File newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        try {
            return Intrinsics.areEqual(oldItem.getCanonicalPath(), newItem.getCanonicalPath());
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        FileDiffCallback instance = new FileDiffCallback();
        INSTANCE = instance;
    }
}
