/*
 * Shows one row per watermark in a WatermarkManager's allWatermarks, and setItems takes that list
 * and rebinds every row. An image watermark shows its bitmap with an empty label; any other kind
 * shows its text with the icon hidden. Taps go to an optional listener, which receives the
 * position read at tap time and must index into the same list.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.IdRes;
import app.LayoutIds;
import app.watermark.WatermarkManager;
import cn.calmebex.notecamera.dt.wm.ImageWatermark;
import cn.calmebex.notecamera.dt.wm.Watermark;

/**
 * The quick panel's list of the watermarks on the preview, in the order of allWatermarks; a tap
 * reports the row's position.
 */
public final class WatermarkListAdapter extends RecyclerView.Adapter<WatermarkListAdapter.WatermarkViewHolder> {

    /**
     * After setItems this is the manager's own list object, so its contents change with the
     * manager, but the rows only refresh on a notify call.
     */
    private List<Watermark> items = new ArrayList<>();
    private OnWatermarkItemClickListener listener;

    public void setItems(WatermarkManager manager) {
        this.items = manager.getAllWatermarks();
        notifyDataSetChanged();
    }

    public void setListener(OnWatermarkItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public WatermarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemWatermark, parent, false);
        return new WatermarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WatermarkViewHolder holder, int position) {
        Watermark item = items.get(position);
        if (item instanceof ImageWatermark) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageBitmap(((ImageWatermark) item).getBitmap());
            // The label is cleared because rows are recycled and may still hold a text watermark's
            // text.
            holder.label.setText(null);
        } else {
            // GONE takes the icon out of the layout; the image branch sets VISIBLE again for a
            // recycled row.
            holder.icon.setVisibility(View.GONE);
            holder.label.setText(item.getText());
        }
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, taps are ignored.
            if (listener != null) {
                // getBindingAdapterPosition can return NO_POSITION (-1) while the row is being
                // removed, so the listener may receive -1.
                listener.onWatermarkItemClicked(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class WatermarkViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;

        public WatermarkViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(IdRes.watermarkIcon);
            this.label = view.findViewById(IdRes.watermarkLabel);
        }
    }

    public interface OnWatermarkItemClickListener {
        void onWatermarkItemClicked(int position);
    }
}
