/*
 * Shows a bottom sheet that lists two promoted apps and launches the one the user taps. onCreate
 * fills the list from string resources, onCreateView inflates the binding, and onViewCreated wires
 * the close button, the RecyclerView adapter and a show listener that opens the sheet fully
 * expanded. The binding exists only between onCreateView and onDestroyView. dismiss runs the
 * onDismiss callback after closing the sheet.
 */
package promotion

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ScrollListBinding
import app.ui.res.ViewIds
import app.ui.res.IdRes
import app.ui.res.StringRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PromoDialog : BottomSheetDialogFragment() {

    private var binding: ScrollListBinding? = null
    private val apps = mutableListOf<PromotedApp>()
    var onDismiss: (() -> Unit)? = null
    /**
     * Non-null shortcut for binding; it throws if read before onCreateView or after onDestroyView.
     */
    private val Binding get() = binding!!

    private fun setupShowListener() {
        // The sheet view can be looked up only once the dialog is shown, so expansion waits for
        // the show event.
        dialog?.setOnShowListener { expandSheet(it) }
    }

    private fun expandSheet(di: DialogInterface) {
        val dialog = di as BottomSheetDialog
        val sheet = dialog.findViewById<View>(ViewIds.design_bottom_sheet)
        sheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With skipCollapsed set, dragging down from the expanded state hides the sheet
            // instead of stopping at the collapsed height.
            behavior.skipCollapsed = true
        }
    }

    private fun dismissDialog(it: View) {
        dismiss()
    }

    private fun openApp(app: PromotedApp) {
        app.let { AppLauncher.launch(requireContext(), it) }
    }

    private fun setupViews(view: View, apps: List<PromotedApp>) {
        view.findViewById<ImageView>(IdRes.closeButton).setOnClickListener {
            dismissDialog(it)
        }
        val recyclerView = view.findViewById<RecyclerView>(IdRes.appList)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Each row tap hands its PromotedApp back to openApp, which launches it with the
        // fragment's context.
        recyclerView.adapter = AppListAdapter(apps) { openApp(it) }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after super.dismiss; only this override invokes onDismiss, so closing through the
        // close button reaches the callback.
        onDismiss?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is filled in onCreate, which runs once per fragment instance, so a recreated
        // fragment builds a fresh two-item list from resources.
        apps.add(PromotedApp("com.example.aFrame", getString(StringRes.frameAppName), getString(StringRes.frameAppDescription)))
        apps.add(PromotedApp("com.example.photomarker", getString(StringRes.markerAppName), getString(StringRes.markerAppDescription)))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollListBinding.inflate(inflater, container, false)
        return Binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view hierarchy while the fragment instance
        // itself may live on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews(view,apps)
        // Registered after the views are wired, so the listener is in place when the dialog is
        // first shown.
        setupShowListener()
    }

    companion object {
        fun newInstance() = PromoDialog().apply {  }
    }
}
