/*
 * Bottom-sheet exit prompt whose three click handlers act on the shared CameraViewModel and the
 * host MainActivity. A coroutine collects exitEnabled from the view model, caches it in a field
 * and relabels d. The d and b handlers branch on that cached value. When exit is enabled, d
 * finishes the activity and b copies the source file as JPG before finishing. Otherwise d discards
 * the new picture and b finishes without copying.
 */
package cn.calmebex.notecamera.dlg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import cn.calmebex.notecamera.MainActivity
import cn.calmebex.notecamera.databinding.FragmentTipsExitDialogListDialogBinding
import cn.calmebex.notecamera.vm.CameraViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class TipsExitDialog : BottomSheetDialogFragment() {
    private var binding: FragmentTipsExitDialogListDialogBinding? = null
    private val viewModel : CameraViewModel by activityViewModels()

    /**
     * Treated as true until the first value is collected.
     */
    private var exitEnabled = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentTipsExitDialogListDialogBinding.inflate(inflater, container, false).run {
            binding = this
            binding!!.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            viewModel.exitEnabled.collect {
                exitEnabled = it
                if (exitEnabled){
                    // Each new value both updates the cached flag and changes d's label, so the
                    // label and the click behavior stay in step.
                    binding!!.d.text = "不保存照片"
                }else{
                    binding!!.d.text = "丢弃照片"
                }
            }
        }
        binding!!.d.setOnClickListener {
            // 不保存照片
            if (exitEnabled) (requireContext() as MainActivity).finish() else viewModel.discardNewPicItem()
        }
        binding!!.e.setOnClickListener {
            // 继续
            this.dismiss()
        }
        // b finishes the activity in both states; only the copy depends on the flag.
        binding!!.b.setOnClickListener {
            // 保存照片
            if (exitEnabled) viewModel.copySourceFileAsJpg()
            (requireContext() as MainActivity).finish()
        }
    }
}
