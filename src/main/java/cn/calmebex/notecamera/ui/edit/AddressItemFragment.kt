/*
 * Lists the view model's addresses in a RecyclerView. Picking an entry writes it into the settings
 * as the POI and clears the current target. The companion's show puts this fragment into container
 * i under a fixed tag with custom animations, unless one is already added.
 */
package cn.calmebex.notecamera.ui.edit

import app.adapters.AddressAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.AnimRes
import res.LayoutIds
import app.camera.ads.WatermarkViewModel

class AddressItemFragment : Fragment() {
    private val viewModel: WatermarkViewModel by activityViewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(LayoutIds.address_item, container, false)
        // The list is read once when the view is created and is not observed, so later changes to
        // addressLive do not reach this adapter. If the list is null, no adapter is set.
        val list = viewModel.addressLive.value
        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                layoutManager = LinearLayoutManager(context)
                adapter = list?.let {
                    AddressAdapter(it) { name: String ->
                        saveAddress(view, this@AddressItemFragment, name)
                    }
                }
            }
        }
        return view
    }

    companion object {
        fun show(
            fm: FragmentManager,
            i: Int,
        ) {
            // Returns early if a fragment with this tag is added; a visible one is also added.
            // This keeps repeated taps from replacing in a second copy.
            val f = fm.findFragmentByTag("AddressItemFragment")
            if (f != null && f.isVisible) return
            if (f != null && f.isAdded) return
            val ft = fm.beginTransaction()
            ft.setCustomAnimations(AnimRes.enter, AnimRes.exit, AnimRes.popEnter, AnimRes.exit)
            ft.replace(i, AddressItemFragment(), "AddressItemFragment")
            ft.commit()
        }

        private fun saveAddress(
            view: RecyclerView,
            fragment: AddressItemFragment,
            name: String,
        ) {
            // settingsLive must hold a value or the !! throws. After the POI update, setNoneTarget
            // follows.
            fragment.viewModel.settingsLive.value!!.updatePoi(name)
            fragment.viewModel.setNoneTarget()
        }
    }
}
