/*
 * Edits the watermark's margins and mode, working on the Watermark held by the activity-scoped
 * CameraViewModel. onViewCreated fills two sliders and their labels from the stored margins and
 * sets the radio buttons from the mode. It then hands later changes to SliderChangeListener and
 * WModeCheckedChangeListener, each of which is given this fragment. The binding exists only from
 * onCreateView to onDestroyView.
 */
package cn.calmebex.notecamera.ui.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import cn.calmebex.notecamera.databinding.FragmentWmModeBinding
import cn.calmebex.notecamera.dt.wm.Watermark
import cn.calmebex.notecamera.vm.CameraViewModel

import common.SliderChangeListener
import common.WModeCheckedChangeListener

class WModeFragment : Fragment() {

    /**
     * The ViewModel is scoped to the activity, so other fragments of the same activity share this
     * CameraViewModel and its watermark.
     */
    val viewModel: CameraViewModel by viewModels(
        ownerProducer = { requireActivity() }
    )

    /**
     * The watermark is read once on first access and then cached. A null LiveData value at that
     * moment throws, and later replacements of the LiveData value are not seen here.
     */
    val watermark: Watermark by lazy {
        viewModel.watermark.value!!
    }

    /**
     * The binding is cleared in onDestroyView so the fragment does not keep the old views. Every
     * !! below assumes the view is alive.
     */
    var binding: FragmentWmModeBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentWmModeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both sliders span 0 to 260, and this range is set before the stored margins are assigned
        // to them further down.
        binding!!.sliderX.let {
            it.valueFrom = 0F
            it.valueTo = 260F

        }
        binding!!.textX.text = "${watermark.horizontalMargin}"


        binding!!.sliderY.let {
            it.valueFrom = 0F
            it.valueTo = 260F
        }
        binding!!.textY.text = "${watermark.verticalMargin}"

        // The value is set before the listener is added, so loading the stored margin raises no
        // change callback.
        binding!!.sliderX.value = watermark.horizontalMargin
        binding!!.sliderX.addOnChangeListener(
            SliderChangeListener(this, 0)
        )

        binding!!.sliderY.value = watermark.verticalMargin
        binding!!.sliderY.addOnChangeListener(
            SliderChangeListener(this, 1)
        )

        // Mode 1 checks the first radio button and shows the group. Any other mode value checks
        // the second button and hides the group.
        if (watermark.mode == 1) {
            binding!!.firstRadio.isChecked = true
            binding!!.group.visibility = View.VISIBLE
        } else {
            binding!!.secondRadio.isChecked = true
            binding!!.group.visibility = View.GONE
        }

        // The listener is attached after the initial check, so the check set in code never reaches
        // it.
        binding!!.radioGroup.setOnCheckedChangeListener(
            WModeCheckedChangeListener(this)
        )
    }
}
