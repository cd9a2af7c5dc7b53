/*
 * Shows a list of strings in a RecyclerView, one inflated address-row binding per string. Each
 * bind writes the string into the row's text view and attaches a click listener built from the
 * adapter and that string.
 */
package cn.calmebex.notecamera.adapter

import callback.BackPressedCallback
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.databinding.FragmentAdressListBinding
import com.google.android.material.snackbar.a_2

class AddressListRecyclerViewAdapter(
    private val items: List<String>,
    val listener: BackPressedCallback
) : RecyclerView.Adapter<AddressListRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {

        return ViewHolder(
            FragmentAdressListBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemText.text = item
        // A new listener is set on every bind, so a recycled row never keeps the string of the
        // item it showed before.
        holder.itemText.setOnClickListener(a_2(1, this, item))
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(binding: FragmentAdressListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val itemText: TextView = binding.addressText

        override fun toString(): String {
            // Appends the row's current text in quotes, e.g. a row showing Home prints as the
            // holder's default string followed by 'Home'.
            return super.toString() + " '" + itemText.text + "'"
        }
    }

}
