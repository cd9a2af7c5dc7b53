/*
 * Shows a dialog with two tip images picked by device type, closed by its OK button. The layout is
 * inflated in onCreateView, then onViewCreated loads the images with Coil, makes the button
 * dismiss the dialog and resets the checkbox, whose changes only raise a short toast showing the
 * new checked state.
 */
package cn.calmebex.notecamera.ui.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import cn.calmebex.notecamera.R

import coil.load

import common.DeviceUtils

class TileTipsFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.layout_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tablets get the tips1 and tips_11 pair, and every other device gets tips2 and tips_21;
        // each branch sets both image views.
        if (DeviceUtils.isTablet()) {
            view.findViewById<ImageView>(R.id.img_tips).load(R.drawable.tips1)
            view.findViewById<ImageView>(R.id.img_tips2).load(R.drawable.tips_11)
        } else {
            view.findViewById<ImageView>(R.id.img_tips).load(R.drawable.tips2)
            view.findViewById<ImageView>(R.id.img_tips2).load(R.drawable.tips_21)
        }

        val ok = view.findViewById<Button>(R.id.btn_ok)
        ok.setOnClickListener {
            dismiss()
        }

        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)
        // The checkbox is reset to unchecked before its listener is attached, so this assignment
        // raises no toast.
        checkbox.isChecked = false

        checkbox.setOnCheckedChangeListener { _, isChecked ->
            Toast.makeText(requireContext(), "是否不再询问 : $isChecked", Toast.LENGTH_SHORT).show()
        }
    }
}
