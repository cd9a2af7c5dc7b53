/*
 * Implements LoaderManager by forwarding dump and stop to a LoaderViewModel kept in the owner's
 * ViewModelStore. Every LoaderManagerImpl built over the same store therefore shares one view
 * model and its loaders collection. getInstance asks a ViewModelProvider with FACTORY, which
 * creates the view model only when the store holds none for that class.
 */
package app.loader;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.s;

import h1.j_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class LoaderManagerImpl extends LoaderManager {
    public final s owner;
    public final LoaderViewModel viewModel;

    public LoaderManagerImpl(s owner, ViewModelStore store) {
        this.owner = owner;
        this.viewModel = LoaderViewModel.getInstance(store);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        this.viewModel.dump(prefix, fd, writer, args);
    }

    @Override
    public void stop() {
        this.viewModel.stopLoaders();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("LoaderManager{");
        // The identity hash in hex tells instances apart even when they share an owner.
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        builder.append(" in ");
        e2.b_2.a(this.owner, builder);
        builder.append("}}");
        return builder.toString();
    }

    public static class LoaderViewModel extends ViewModel {
        /**
         * create ignores modelClass and always builds a LoaderViewModel, which matches the only
         * class getInstance requests.
         */
        public static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new LoaderViewModel();
            }
        };
        public j_2 loaders = new j_2();
        public boolean retaining = false;

        public static LoaderViewModel getInstance(ViewModelStore store) {
            return (LoaderViewModel) new ViewModelProvider(store, FACTORY).get(LoaderViewModel.class);
        }

        @Override
        public void onCleared() {
            super.onCleared();
            // loaders.b() below is reached only when loaders.n() is zero.
            if (this.loaders.n() > 0) {
                android.support.v4.media.session.b_2.a(this.loaders.o(0));
                throw null;
            }
            this.loaders.b();
        }

        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            // Writes nothing when loaders.n() is zero; otherwise the heading follows prefix.
            if (this.loaders.n() > 0) {
                writer.print(prefix);
                writer.println("Loaders:");
                StringBuilder innerPrefix = new StringBuilder();
                innerPrefix.append(prefix);
                innerPrefix.append("    ");
                if (this.loaders.n() > 0) {
                    android.support.v4.media.session.b_2.a(this.loaders.o(0));
                    writer.print(prefix);
                    writer.print("  #");
                    writer.print(this.loaders.i(0));
                    writer.print(": ");
                    throw null;
                }
            }

        }

        public void stopLoaders() {
            // Does nothing when loaders.n() is zero.
            if (this.loaders.n() > 0) {
                android.support.v4.media.session.b_2.a(this.loaders.o(0));
                throw null;
            }

        }
    }
}
