/*
 * Feeds the picker's photo grid from a plain list. updateData swaps the list in and redraws all
 * rows, and each bind loads the photo's uri into the row image through Coil. A tap on that image
 * passes the Photo to the listener, so setClickListener must be called before any tap, since the
 * click handler calls the listener directly.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.IdRes;
import app.LayoutIds;
import coil.Coil;
import coil.request.ImageRequest;
import model.Photo;

/**
 * The picker's photo grid; a tap hands the photo to the listener.
 */
public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * Starts empty, so the grid has no rows until updateData is called; the list passed in is held
     * by reference, not copied.
     */
    private List<Photo> items = new ArrayList<>();
    private PhotoSelectListener clickListener;

    public void setClickListener(PhotoSelectListener click) {
        this.clickListener = click;
    }

    public void updateData(List<Photo> data) {
        this.items = data;
        // No diff is made between the old and new lists, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemPhoto, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        Photo item = items.get(position);
        ImageView img = holder.image;
        Coil.imageLoader(img.getContext()).enqueue(new ImageRequest.Builder(img.getContext())
                .data(item.getUri()).target(img).build());
        // The lambda captures this bind's item, so a recycled view reports the photo it shows now.
        img.setOnClickListener(v -> clickListener.onPhotoSelected(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public PhotoViewHolder(View view) {
            super(view);
            this.image = view.findViewById(IdRes.photoImage);
        }
    }

    public interface PhotoSelectListener {
        void onPhotoSelected(Photo photo);
    }
}
