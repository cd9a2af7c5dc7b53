/*
 * Shows either the privacy policy or the user agreement in a web view, chosen by an integer type.
 * `newInstance` puts the type into the arguments bundle, and `onCreate` copies it into `nType`.
 * Once the fragment is started, `onViewCreated` picks the matching URL string resource and title
 * and loads the page. The toolbar arrow and the back press both navigate up through the Navigation
 * controller.
 */
package cn.calmebex.notecamera.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.databinding.FragmentAgreementBinding
import cn.calmebex.notecamera.ui.base.BaseFragment

class AgreementFragment : BaseFragment<FragmentAgreementBinding>() {

    /**
     * 0 selects the privacy policy and 1 the user agreement; with no arguments it stays 0, so the
     * privacy policy is shown.
     */
    private var nType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            nType = it.getInt(ARG_TYPE)
        }
    }

    override fun bindView(inflater: LayoutInflater, container: ViewGroup?): FragmentAgreementBinding {
        return FragmentAgreementBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launchWhenStarted {
            var strUrl : String
            // Any other type, for example 2, loads an empty URL and leaves the title as the layout
            // set it.
            when (nType) {
                0 -> {
                    strUrl = getString(R.string.privacy_policy_url)
                    binding.tvPolicyTitle.text = getString(R.string.word_policy)
                }
                1 -> {
                    strUrl = getString(R.string.user_agreement_url)
                    binding.tvPolicyTitle.text = "服务协议"
                }
                else -> { strUrl = "" }
            }
            binding.webviewPolicy.loadUrl(strUrl)
        }


        binding.ivPolicyToolbarBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        findNavController().navigateUp()
    }

    companion object {
        const val ARG_TYPE = "policy_type"

        /**
         * For example, `newInstance(1)` stores `{policy_type=1}`, which `onCreate` reads back as
         * `nType = 1`.
         */
        @JvmStatic
        fun newInstance(type: Int) =
            AgreementFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }
    }
}
