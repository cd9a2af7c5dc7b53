/*
 * Lists template directories as cards through a ListAdapter, which diffs each submitted list with
 * FileDiffCallback and rebinds only the rows that changed. Binding loads the directory's
 * thumbnail.png into the start image with Coil and sets the title. All three gestures hand the
 * row's directory File to the one Listener given at construction.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CardViewBinding;

import coil.Coil;
import coil.request.ImageRequest;

import java.io.File;

/**
 * Grid of template directories: each shows the thumbnail.png inside it and its name. A tap opens
 * the template, a long press applies it, the end icon deletes it.
 */
public final class TemplateAdapter extends ListAdapter<File, TemplateAdapter.TemplateViewHolder> {

    public interface Listener {
        void onTemplateClick(File file);

        void onTemplateLongClick(File file);

        void onTemplateDeleteClick(File file);
    }

    private final Listener listener;

    @SuppressWarnings("unchecked")
    public TemplateAdapter(Listener listener) {
        super(FileDiffCallback.INSTANCE);
        // Must not be null, because every row's handlers call it directly.
        this.listener = listener;
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(CardViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        // getItem reads the last submitted list, and dir is final so the three lambdas below
        // capture this row's directory.
        final File dir = getItem(position);
        CardViewBinding binding = holder.binding;
        ImageRequest request = new ImageRequest.Builder(binding.imageStart.getContext())
                .data(new File(dir, "thumbnail.png"))
                .target(binding.imageStart)
                .build();
        Coil.imageLoader(binding.imageStart.getContext()).enqueue(request);
        // getName gives the last path segment, so the directory templates/default/Trip is titled
        // Trip.
        binding.titleText.setText(dir.getName());
        binding.root.setOnClickListener(view -> listener.onTemplateClick(dir));
        binding.root.setOnLongClickListener(view -> {
            listener.onTemplateLongClick(dir);
            // Returning true consumes the long press, so the plain click does not also fire.
            return true;
        });
        binding.imageEnd.setOnClickListener(view -> listener.onTemplateDeleteClick(dir));
    }

    public static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        public final CardViewBinding binding;

        public TemplateViewHolder(CardViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
