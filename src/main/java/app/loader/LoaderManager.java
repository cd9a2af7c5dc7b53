/*
 * Abstract entry point; create builds a LoaderManagerImpl from an owner that must also be a
 * ViewModelStoreOwner, or the cast throws ClassCastException.
 */
package app.loader;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.s;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {
    public static LoaderManager create(s owner) {
        return new LoaderManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract void stop();
}
