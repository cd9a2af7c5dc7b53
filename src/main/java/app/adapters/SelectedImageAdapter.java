/*
 * Shows chosen images in a ListAdapter, one zoomable SubsamplingScaleImageView per row, with a
 * delete icon shown only when the image is selected. The displayed list lives inside ListAdapter,
 * changes go through submitList, and ItemDiffCallback matches rows by Uri. Photo taps call
 * onItemClick with the item's selected flag and Uri. removeItem drops a row and then calls
 * onDeleteClick with whether the list became empty and the removed Uri.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutIds;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import model.SelectedImage;

import app.core.UiHelpers;

public final class SelectedImageAdapter extends ListAdapter {

    public final Function2 onItemClick;
    public final Function2 onDeleteClick;

    public SelectedImageAdapter(Function2 onItemClick, Function2 onDeleteClick) {
        super(new ItemDiffCallback());
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        Intrinsics.checkNotNullParameter(onDeleteClick, "onDeleteClick");
        this.onItemClick = onItemClick;
        this.onDeleteClick = onDeleteClick;
    }

    public static final Function2 getOnItemClick(SelectedImageAdapter adapter) {
        return adapter.onItemClick;
    }

    public final void removeItem(int position) {
        if (position < this.getItemCount()) {
            SelectedImage item = (SelectedImage)this.getItem(position);
            List currentList = this.getCurrentList();
            Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
            // getCurrentList returns a read-only list, so the removal is done on a mutable copy,
            // which then becomes the new list.
            List mutableList = CollectionsKt.toMutableList((Collection)currentList);

            mutableList.remove(position);
            // submitList diffs the copy against the old list through ItemDiffCallback and may
            // finish after this call returns. For that reason the callback below uses the copy's
            // size rather than getItemCount.
            this.submitList(mutableList);
            // Example: removing position 0 from a one-item list submits an empty list and calls
            // onDeleteClick(true, removed Uri). Doing the same on a three-item list passes false.
            this.onDeleteClick.invoke(mutableList.size() == 0, item.getUri());
        }
    }

    public void bindItem(SelectedImageViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object item = this.getItem(position);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
        holder.bind((SelectedImage)item);
    }

    @Override
    public SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter((Object)parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = UiHelpers.INSTANCE.getLayoutInflater(context).inflate(LayoutIds.item_selected_image, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");

        return new SelectedImageViewHolder(view);
    }

    /**
     * Runs action on the item at position only when position is below getItemCount; otherwise it
     * does nothing.
     */
    public final void onItemAction(int position, Function1 action) {
        Intrinsics.checkNotNullParameter(action, "action");
        if (position < this.getItemCount()) {
            Object item = this.getItem(position);
            Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
            action.invoke(item);
        }
    }

    /**
     * Uses the same guard and the same call as onItemAction.
     */
    public final void onItemActionAlt(int position, Function1 action) {
        Intrinsics.checkNotNullParameter(action, "action");
        if (position < this.getItemCount()) {
            Object item = this.getItem(position);
            Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
            action.invoke(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((SelectedImageViewHolder)holder, position);
    }

    public final class SelectedImageViewHolder extends RecyclerView.ViewHolder {

        public final SubsamplingScaleImageView photo;
        public final ImageView deleteButton;

        public SelectedImageViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View found = itemView.findViewById(IdRes.selectedPhoto);
            Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
            this.photo = (SubsamplingScaleImageView)found;
            found = itemView.findViewById(IdRes.selectedDelete);
            Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
            this.deleteButton = (ImageView)found;
        }

        public static final void onItemClicked(SelectedImageAdapter adapter, SelectedImage item, View view) {
            // Passes the selected flag and Uri of the item bound to this row, so the receiver can
            // tell which image was tapped and whether it was selected.
            SelectedImageAdapter.getOnItemClick(adapter).invoke(item.isSelected(), item.getUri());
        }

        public final void bind(SelectedImage item) {
            Intrinsics.checkNotNullParameter(item, "item");
            ImageView deleteView = this.deleteButton;
            byte visibility;
            // 0 and 8 are View.VISIBLE and View.GONE, so the delete icon appears only for a
            // selected image.
            if (item.isSelected()) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            deleteView.setVisibility(visibility);
            // ImageSource.uri makes the view decode the image from its Uri itself, loading tiles
            // as the user zooms.
            this.photo.setImage(ImageSource.uri(item.getUri()));
            View photoView = (View)this.photo;
            // The outer adapter reference is captured here so the lambda can pass it to the static
            // click handler.
            SelectedImageAdapter adapter = SelectedImageAdapter.this;
            photoView.setOnClickListener(view -> onItemClicked(adapter, item, view));
        }
    }
}
