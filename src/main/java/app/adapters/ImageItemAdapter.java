/*
 * Displays ImageItem entries as tiles, each with an image loaded by Coil, a title, and a status
 * mark. The status mark appears on the item whose id matches the AI camera id held in AppSettings.
 * Taps on a tile's container go to the ItemClickListener passed at construction. The list is held
 * by reference and not changed here, so the caller owns updates and the matching notify calls.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutIds;
import config.AppSettings;

import coil.Coil;
import coil.request.ImageRequest;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.model.ImageItem;

public final class ImageItemAdapter extends RecyclerView.Adapter {

    public final ItemClickListener itemClickListener;
    public final List items;

    public ImageItemAdapter(List list, ItemClickListener click) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(click, "click");
        this.items = list;
        this.itemClickListener = click;
    }

    public static final void notifyItemClick(ImageItemAdapter adapter, ImageItem item, View view) {
        adapter.itemClickListener.onItemClick(item);
    }

    public void bindItem(ImageItemViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final ImageItem item = (ImageItem)this.items.get(position);
        final AppCompatImageView img = holder.getImg();
        // The holder's findViewById results are not null-checked, so this check is where a missing
        // image view surfaces, as an exception that names the getter.
        Intrinsics.checkNotNullExpressionValue(img, "<get-img>(...)");
        // getIconRes supplies the data for the Coil request, which loads asynchronously into img.
        Coil.imageLoader(img.getContext()).enqueue((new ImageRequest.Builder(img.getContext()))
                .data(item.getIconRes()).target(img).build()
        );
        holder.getTitle().setText((CharSequence)item.getTitle());
        AppCompatImageView status = holder.getStatus();
        Intrinsics.checkNotNullExpressionValue(status, "<get-status>(...)");
        // The setting is read on each bind, so after it changes only rows that are rebound reflect
        // the new value. Example: if getAiCameraId returns 3, only the item with id 3 shows its
        // status mark.
        status.setVisibility(item.getId() == AppSettings.INSTANCE.getAiCameraId() ? View.VISIBLE : View.GONE);
        // item is captured final, so each rebind installs a listener for the item currently in
        // this row.
        holder.getContainer().setOnClickListener(view -> notifyItemClick(this, item, view));
    }

    @Override
    public ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter((Object)parent, "parent");
        // attachToRoot is false because RecyclerView attaches the tile itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemImage, parent, false);
        Intrinsics.checkNotNull(view);
        return new ImageItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ImageItemViewHolder)holder, position);
    }

    public final class ImageItemViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout badge;
        public final ConstraintLayout container;
        public final AppCompatImageView img;
        public final AppCompatImageView status;
        public final AppCompatTextView subtitle;
        public final AppCompatTextView title;

        /**
         * These lookups have no null check, so if the layout lacks an id, that field stays null
         * until something uses it.
         */
        public ImageItemViewHolder(View v) {
            super(v);
            Intrinsics.checkNotNullParameter(v, "v");
            this.img = v.findViewById(IdRes.imageItemImg);
            this.title = v.findViewById(IdRes.imageItemTitle);
            this.status = v.findViewById(IdRes.imageItemStatus);
            this.container = v.findViewById(IdRes.imageItemContainer);
            this.badge = v.findViewById(IdRes.imageItemBadge);
            this.subtitle = v.findViewById(IdRes.imageItemSubtitle);
        }

        public final ConstraintLayout getContainer() {
            return this.container;
        }

        public final AppCompatImageView getImg() {
            return this.img;
        }

        public final AppCompatImageView getStatus() {
            return this.status;
        }

        public final AppCompatTextView getTitle() {
            return this.title;
        }
    }

    public interface ItemClickListener {
        void onItemClick(ImageItem item);
    }
}
