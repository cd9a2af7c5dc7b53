/*
 * Shows a list of strings in a RecyclerView, one TitleBinding row per string, and reports taps
 * through a caller-supplied function. onCreateViewHolder inflates the row and wraps its titleText
 * view in an AddressViewHolder. onBindViewHolder hands off to bindItem, which writes the string at
 * that position and installs a click listener that passes the same string to click. The values
 * list is held by reference and not copied, so after changing it the caller must call the
 * RecyclerView notify methods itself.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.TitleBinding;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AddressAdapter extends RecyclerView.Adapter {

    public final Function1 click;
    public final List values;

    public AddressAdapter(List values, Function1 click) {
        Intrinsics.checkNotNullParameter(values, "values");
        Intrinsics.checkNotNullParameter(click, "click");
        this.values = values;
        this.click = click;
    }

    public static final void notifyClick(AddressAdapter adapter, String item, View view) {
        adapter.click.invoke(item);
    }

    public void bindItem(AddressViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The cast assumes every element of values is a String. Each rebind replaces the click
        // listener, so a recycled row reports the string it currently shows.
        final String item = (String)this.values.get(position);
        holder.getTextView().setText((CharSequence)item);
        holder.getTextView().setOnClickListener(view -> notifyClick(this, item, view));
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter((Object)parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row to parent itself.
        TitleBinding binding = TitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return new AddressViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return this.values.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((AddressViewHolder)holder, position);
    }

    public final class AddressViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public AddressViewHolder(TitleBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            final TextView addressText = binding.titleText;
            Intrinsics.checkNotNullExpressionValue(addressText, "tvAddressItem");
            this.textView = addressText;
        }

        public final TextView getTextView() {
            return this.textView;
        }

        @Override
        public String toString() {
            return super.toString() + " '" + this.textView.getText() + "'";
        }
    }
}
