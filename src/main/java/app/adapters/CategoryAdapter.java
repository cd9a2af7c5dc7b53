/*
 * Lists photo albums in a RecyclerView, each row showing a cover, a label with the album count,
 * and a check icon on the selected album. The selection is kept in selectedKey as an album name
 * and compared with Album.getName during binding. updateData replaces items and selectedKey
 * together and redraws every row. Taps go through notifyCategoryClick to the
 * CategoryClickListener, which must be set with setClickListener before any row is tapped.
 * resolveLabel changes only the displayed text, so the selection still compares raw album names.
 */
package app.adapters;

import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutIds;
import app.StringRes;

import coil.Coil;
import coil.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import model.Album;

public final class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until setClickListener is called; a tap before then ends in the
     * uninitialized-property exception thrown in notifyCategoryClick.
     */
    public CategoryClickListener clickListener;
    public List items = (List)(new ArrayList());
    public String selectedKey = "";

    /**
     * Tapping an album that is not selected stores its name as selectedKey and passes false;
     * tapping the album that is already selected passes true and leaves selectedKey alone.
     * Example: with selectedKey "Camera", a tap on "Screenshots" sets selectedKey to "Screenshots"
     * and calls onCategoryClick(item, false). No notify call follows, so the check icons change
     * only when rows are next rebound.
     */
    public static final void notifyCategoryClick(CategoryAdapter adapter, Album item, View view) {
        boolean isCurrent = Intrinsics.areEqual(adapter.selectedKey, item.getName());
        if (!isCurrent) {
            adapter.selectedKey = (String)item.getName();
            CategoryClickListener listener = adapter.clickListener;
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                listener = null;
            }

            listener.onCategoryClick(item, false);
        } else {
            CategoryClickListener listener = adapter.clickListener;
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                listener = null;
            }
            listener.onCategoryClick(item, true);

        }
    }

    /** Maps well-known album names to their localized labels; other names are shown as they are. */
    public final String resolveLabel(String name, Resources res) {
        String label;
        // The switch picks a candidate by String.hashCode and then confirms it with equals,
        // because different strings can share a hash. A name whose hash matches but whose text
        // differs falls out of the switch to return name.
        switch (name.hashCode()) {
            case 550043095:
                if (name.equals("NoteCamera")) {
                    label = res.getString(StringRes.noteCamera);
                    Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                    return label;
                }
                break;
            case 1642909613:
                if (name.equals("Screenshots")) {
                    label = res.getString(StringRes.screenshots);
                    Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                    return label;
                }
                break;
            case 2011082565:
                if (name.equals("Camera")) {
                    label = res.getString(StringRes.camera);
                    Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                    return label;
                }
        }

        return name;
    }

    public void bindItem(CategoryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Album item = (Album)this.items.get(position);
        final ImageView img = holder.getImage();
        Uri uri = (Uri)item.getCover();
        // Coil loads the cover Uri asynchronously and sets it on img when the load completes.
        Coil.imageLoader(img.getContext()).enqueue((new ImageRequest.Builder(img.getContext()))
                .data(uri).target(img).build()
        );

        String key = ((Album)this.items.get(position)).getName();
        TextView labelView = holder.getLabel();
        Resources res = holder.getContainer().getResources();
        Intrinsics.checkNotNullExpressionValue(res, "getResources(...)");
        String label = this.resolveLabel(key, res);
        // Example: an album named "Camera" with count 12 shows the localized camera string
        // followed directly by "(12)", with no space between them.
        CharSequence text = (CharSequence)(label + "(" + item.getCount() + ")");
        labelView.setText(text);

        // Both branches set a visibility because recycled holders keep the icon state of the row
        // they showed before.
        boolean isSelected = Intrinsics.areEqual(item.getName(), this.selectedKey);
        if (isSelected) {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getCheckIcon().setVisibility(View.GONE);
        }

        // The listener goes on the whole container and captures this row's Album, so a tap reports
        // the album bound here.
        holder.getContainer().setOnClickListener(view -> notifyCategoryClick(this, item, view));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter((Object)parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).
        inflate(LayoutIds.itemAlbum, parent, false);

        Intrinsics.checkNotNull(view);
        return new CategoryViewHolder(view);
    }

    public final void setClickListener(CategoryClickListener click) {
        Intrinsics.checkNotNullParameter(click, "click");
        this.clickListener = click;
    }

    /**
     * Replaces the list reference and the selection, then redraws all rows with
     * notifyDataSetChanged. This is the path that refreshes the check icons after a selection
     * change.
     */
    public final void updateData(List data, String s) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(s, "s");
        this.items = data;
        this.selectedKey = s;
        this.notifyDataSetChanged();
    }

    /**
     * Changes the selection without notifying, so visible rows keep their old check icon until
     * they are rebound.
     */
    public final void setSelectedKey(String selectedKey) {
        Intrinsics.checkNotNullParameter(selectedKey, "<set-?>");
        this.selectedKey = selectedKey;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((CategoryViewHolder)holder, position);
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView checkIcon;
        public final ConstraintLayout container;
        public final ImageView image;
        public final TextView label;

        /**
         * Each findViewById must find its id in the inflated layout; a missing view fails its null
         * check while the holder is being built.
         */
        public CategoryViewHolder(View v) {
            super(v);
            Intrinsics.checkNotNullParameter(v, "v");
            View found = v.findViewById(IdRes.albumCover);
            Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
            this.image = (ImageView)found;
            found = v.findViewById(IdRes.albumName);
            Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
            this.label = (TextView)found;
            found = v.findViewById(IdRes.albumCheck);
            Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
            this.checkIcon = (ImageView)found;
            found = v.findViewById(IdRes.albumContainer);
            Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
            this.container = (ConstraintLayout)found;
        }

        public final ConstraintLayout getContainer() {
            return this.container;
        }

        public final ImageView getImage() {
            return this.image;
        }

        public final ImageView getCheckIcon() {
            return this.checkIcon;
        }

        public final TextView getLabel() {
            return this.label;
        }
    }

    public interface CategoryClickListener {
        /**
         * isClickable is true when the tapped album was already selected, and false when the tap
         * changed the selection.
         */
        void onCategoryClick(Album item, boolean isClickable);
    }
}
