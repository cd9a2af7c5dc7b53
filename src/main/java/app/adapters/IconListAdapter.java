/*
 * Shows a list of IconItem rows, each with a label, a drawable icon resource and an optional
 * divider line. The adapter keeps the caller's ArrayList as dataSet and exposes it through
 * getDataSet, so edits made there appear only after the caller notifies the adapter.
 * onCreateViewHolder inflates the row and IconViewHolder finds its three views once. bindItem then
 * fills them for each position.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.IdRes;
import app.LayoutIds;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import model.IconItem;

public final class IconListAdapter extends RecyclerView.Adapter {

    public final ArrayList<IconItem> dataSet;

    public IconListAdapter(ArrayList<IconItem> dataSet) {
        Intrinsics.checkNotNullParameter(dataSet, "dataSet");
        this.dataSet = dataSet;
    }

    public final ArrayList<IconItem> getDataSet() {
        return this.dataSet;
    }

    public void bindItem(IconViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Positions outside 0 to size minus one are skipped, and the recycled row keeps whatever
        // it showed before.
        if (position >= 0 && position < this.dataSet.size()) {
            IconItem item = (IconItem)this.dataSet.get(position);
            holder.getLabel().setText((CharSequence)item.getLabel());
            holder.getIcon().setImageResource(item.getIconRes());
            View divider = holder.getDivider();
            // 0 and 8 are View.VISIBLE and View.GONE. GONE removes the divider from the layout
            // instead of leaving blank space.
            byte visibility;
            if (item.isDividerVisible()) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            // Both branches set a value, so a recycled holder does not keep the divider state of
            // its earlier row.
            divider.setVisibility(visibility);
        }
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter((Object)parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemIcon, (ViewGroup)parent, false);
        Intrinsics.checkNotNull(view);
        return new IconViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((IconViewHolder)holder, position);
    }

    public static final class IconViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;
        public final View divider;

        /**
         * The lookups run once per holder, so binding does not repeat findViewById. A missing id
         * fails its null check here.
         */
        public IconViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View found = view.findViewById(IdRes.iconLabel);
            Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
            this.label = (TextView)found;
            found = view.findViewById(IdRes.iconDivider);
            Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
            this.divider = found;
            found = view.findViewById(IdRes.iconImage);
            Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
            this.icon = (ImageView)found;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final View getDivider() {
            return this.divider;
        }

        public final TextView getLabel() {
            return this.label;
        }
    }
}
