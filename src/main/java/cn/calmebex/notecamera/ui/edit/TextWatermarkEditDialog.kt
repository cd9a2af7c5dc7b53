/*
 * Presents a bottom-sheet editor for a watermark: a horizontal, center-snapping carousel of action
 * icons, a container for the chosen action's editing fragment, and an optional ad area. onCreate
 * builds the action list from the watermark type held by the activity-scoped WatermarkViewModel
 * and starts observing it, and onViewCreated wires the carousel and selects the background-color
 * action at once. An action is chosen either by tapping the centred icon or by letting a scroll
 * come to rest, and both paths go through onActionSelected, which marks the matching item and
 * swaps the child fragment. The sheet dismisses itself when the model's target becomes NoneTarget,
 * and once the title is tapped the ad views stay hidden for the rest of the instance.
 */
package cn.calmebex.notecamera.ui.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapters.IconListAdapter
import app.binding.RecyclerBinding2
import app.camera.ads.WatermarkViewModel
import cn.calmebex.notecamera.dt.wm.Watermark
import cn.calmebex.notecamera.views.EditActionLayoutManager
import cn.calmebex.notecamera.views.TouchRecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import model.IconItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import cn.calmebex.notecamera.utils.ktx.onItemClick
import res.DimenRes
import res.IdRes
import res.StringRes
import res.ThemeRes
import y3.AdConfig
import app.ads.AdHelper

class TextWatermarkEditDialog : BottomSheetDialogFragment() {

    /**
     * Scoped to the host activity, so the watermark, address, target and ad flow read here are the
     * ones the activity holds.
     */
    private val viewModel by activityViewModels<WatermarkViewModel>()
    private val actionItems = arrayListOf<IconItem>()
    /**
     * Read once, on first access in onCreate, and then kept for the life of this instance; the
     * non-null assertion there means watermarkLive must already hold a value when the dialog is
     * created.
     */
    private val watermark by lazy { loadWatermark() }

    private lateinit var snapHelper: LinearSnapHelper
    private lateinit var rlViewTouch: TouchRecyclerView

    private var _binding: RecyclerBinding2? = null
    /**
     * Only usable between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    private fun loadWatermark(): Watermark? {
        return viewModel.watermarkLive.value
    }

    /**
     * Cleared by hideAdViews and never set back, so once false this instance neither renders nor
     * reloads the bottom ad again.
     */
    private var adVisible = true

    private fun observeState() {
        lifecycleScope.launch {
            repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {
                // viewLifecycleOwner is available here because the block runs only once the
                // fragment is STARTED, after its view is created; a NoneTarget closes the sheet.
                viewModel.targetLive.observe(viewLifecycleOwner) { target ->
                    when (target) {
                        WatermarkViewModel.UriTarget.NoneTarget -> {
                            dismiss()
                        }

                        else -> Unit
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.adBottomFlow
                .flowWithLifecycle(lifecycle, androidx.lifecycle.Lifecycle.State.STARTED)
                .collectLatest { holder ->
                    if (AdConfig.isEnabled && holder.ad != null && !holder.isRendered && adVisible) {
                        val container: ViewGroup = binding.frameList
                        AdHelper.bindExpressAd(
                            holder, requireActivity(), binding.frameList, onVisible = { show ->
                                val vis = if (show) View.VISIBLE else View.GONE
                                binding.frameList.visibility = vis
                                binding.dividerView.visibility = vis
                                binding.titleText.visibility = vis
                            }
                        )
                        holder.ad!!.render()
                    } else {
                        // With no renderable ad the whole ad area is hidden, and a new ad is
                        // requested only while ads are enabled and not dismissed; the next value
                        // of the flow runs this check again.
                        binding.frameList.isVisible = false
                        binding.dividerView.isVisible = false
                        binding.titleText.isVisible = false
                        // 啟用時再補拉
                        if (AdConfig.isEnabled && adVisible) {
                            viewModel.loadBottomAd(requireActivity())
                        }
                    }
                }
        }
    }

    // 隱藏 ad 的相關元件，並且不再顯示
    private fun hideAdViews(view: View) {
        adVisible = false
        binding.frameList.visibility = View.GONE
        binding.dividerView.visibility = View.GONE
        binding.titleText.visibility = View.GONE
    }

    // Half-width side padding lets the first and last items snap to the center
    private fun centerPadding(view: TouchRecyclerView) {
        // Runs after layout, since the width is 0 before; for a width of 1080 px each side gets
        // 540 px, so even the first and last items can reach the middle of the view.
        val padding = view.width / 2
        view.setPadding(padding, 0, padding, 0)
    }

    private fun onItemClick(view: TouchRecyclerView, position: Int, v: View) {

        // Only a tap on the item the snap helper currently centres selects it; a tap on any other
        // item just scrolls it towards the centre, where the idle-scroll listener can select it.
        if (snapHelper.findSnapView(rlViewTouch.layoutManager) == v) {
            val adapter = view.adapter as IconListAdapter
            val action = adapter.dataSet[position]
            onActionSelected(action)
        } else {
            view.smoothScrollToItem(position)
        }
    }

    private fun onActionSelected(actionItem: IconItem) {
        // Matching is by action, not by identity, so a freshly built item such as the one from
        // onViewCreated still checks the list entry; the adapter holds a copy of this list but the
        // same IconItem objects, so the flags show after the refresh.
        actionItems.forEach { it.checked = it.action == actionItem.action }
        rlViewTouch.adapter!!.notifyDataSetChanged()

        val container = binding.fragmentContainer

        // Each action shows its own child fragment in the same container, through this dialog's
        // child fragment manager.
        when (actionItem.action) {
            IconItem.Action.TextInput -> TextInputFragment.show(childFragmentManager, container.id)
            IconItem.Action.TextSize -> TextSizeFragment.show(childFragmentManager, container.id)
            IconItem.Action.TextColor -> TextColorFragment.show(childFragmentManager, container.id)
            IconItem.Action.BackgroundColor -> BackgroundColorFragment.show(
                childFragmentManager, container.id
            )

            IconItem.Action.Font -> FontOptionsFragment.show(childFragmentManager, container.id)
            IconItem.Action.Alpha -> AlphaFragment.show(childFragmentManager, container.id)
            IconItem.Action.Angle -> AngleFragment.show(childFragmentManager, container.id)
            IconItem.Action.MaxWidth -> MaxWidthFragment.show(childFragmentManager, container.id)
            IconItem.Action.Padding -> PaddingFragment.show(childFragmentManager, container.id)
            IconItem.Action.WatermarkEdit -> {
                WatermarkEditFragment.show(childFragmentManager, container.id)
            }

            IconItem.Action.Address -> AddressItemFragment.show(childFragmentManager, container.id)
            IconItem.Action.DateSource -> DateSourceTypeFragment.show(
                childFragmentManager, container.id
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, ThemeRes.bottomSheetDialog)

        // These seven actions are common to every watermark type; type-specific actions are
        // inserted at the front or appended after them.
        val textSizeItem = IconItem(IconItem.Action.TextSize, getString(StringRes.textSize), DimenRes.textSize)
        val backgroundColorItem = IconItem(
            IconItem.Action.BackgroundColor, getString(StringRes.backgroundColor), DimenRes.backgroundColor, true
        )
        val textColorItem = IconItem(
            IconItem.Action.TextColor, getString(StringRes.textColor)
        )
        val fontColorItem = IconItem(IconItem.Action.Font, getString(StringRes.font), DimenRes.font)
        val angleItem = IconItem(IconItem.Action.Angle, getString(StringRes.angle), DimenRes.angle)
        val alphaItem = IconItem(IconItem.Action.Alpha, getString(StringRes.alpha))
        val paddingItem = IconItem(IconItem.Action.Padding, getString(StringRes.padding))


        actionItems.addAll(
            listOf(
                textSizeItem,
                backgroundColorItem,
                textColorItem,
                fontColorItem,
                angleItem,
                alphaItem,
                paddingItem,
            )
        )
        // For type 2 or 7 the list becomes DateSource, the seven common actions, then MaxWidth,
        // nine items in all; types other than 0, 1, 2 and 7 keep only the seven.
        when (watermark!!.wmType) {
            0 -> {
                actionItems.add(
                    0, IconItem(IconItem.Action.TextInput, getString(StringRes.textInput), DimenRes.textInput)
                )
                actionItems.add(
                    IconItem(
                        IconItem.Action.MaxWidth, getString(StringRes.maxWidth), DimenRes.maxWidth
                    )
                )
                actionItems.add(
                    IconItem(
                        IconItem.Action.WatermarkEdit,
                        getString(StringRes.watermarkEdit),
                        DimenRes.watermarkEdit
                    )
                )
            }

            1 -> {
                // Type 1 offers the address editor instead of free text input whenever the model
                // already holds a non-empty address.
                if (viewModel.addressLive.value.isNullOrEmpty()) {
                    actionItems.add(
                        0, IconItem(IconItem.Action.TextInput, getString(StringRes.textInput), DimenRes.textInput)
                    )
                } else {
                    actionItems.add(
                        0,
                        IconItem(IconItem.Action.Address, getString(StringRes.address))
                    )
                }

                actionItems.add(
                    IconItem(
                        IconItem.Action.MaxWidth, getString(StringRes.maxWidth), DimenRes.maxWidth
                    )
                )
                actionItems.add(
                    IconItem(
                        IconItem.Action.WatermarkEdit,
                        getString(StringRes.watermarkEdit),
                        DimenRes.watermarkEdit
                    )
                )
            }

            2, 7 -> {
                actionItems.add(
                    IconItem(
                        IconItem.Action.MaxWidth, getString(StringRes.maxWidth), DimenRes.maxWidth
                    )
                )
                actionItems.add(
                    0,
                    IconItem(IconItem.Action.DateSource, getString(StringRes.dateSource), DimenRes.dateSource)
                )
            }

            else -> {

            }
        }
        // Started from onCreate rather than onViewCreated, but both collectors wait for STARTED
        // before they touch the view.
        observeState()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = RecyclerBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held; the dialog instance, its action
        // list and adVisible live on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        rlViewTouch = view.findViewById(IdRes.recycler_view)

        // The adapter gets its own copy of the list, so adding or removing entries in actionItems
        // later would not reach it, although changes to the shared items' flags do.
        rlViewTouch.adapter = IconListAdapter(ArrayList(actionItems))
        rlViewTouch.layoutManager =
            EditActionLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // The snap helper settles scrolling on the child nearest the centre; both the click
        // handler and the scroll listener ask it which child that is.
        snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(rlViewTouch)

        rlViewTouch.onItemClick { _, position, v ->
            onItemClick(rlViewTouch, position, v)
        }

        // Posted so the padding is computed after the first layout pass, when the width is known.
        rlViewTouch.post {
            centerPadding(rlViewTouch)
        }

        rlViewTouch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val view = snapHelper.findSnapView(rlViewTouch.layoutManager)
                // When a scroll comes to rest, the centred item is selected unless canAutoSelected
                // is false; in that case this idle event is skipped and the flag is turned back
                // on, so the next one selects.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (view != null && rlViewTouch.canAutoSelected) {
                        val position = rlViewTouch.getChildAdapterPosition(view)
                        val adapter = recyclerView.adapter as? IconListAdapter
                        adapter?.dataSet?.get(position)?.also {
                            onActionSelected(it)
                        }
                    } else {
                        rlViewTouch.canAutoSelected = true
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Nothing else runs while isTouching() reports false.
                if (!rlViewTouch.isTouching()) return

                snapHelper.findSnapView(rlViewTouch.layoutManager)


            }

        })

        val actionItem = IconItem(
            IconItem.Action.BackgroundColor, getString(StringRes.backgroundColor), DimenRes.backgroundColor, true
        )

        // Opens the sheet with the background color editor shown and that action checked before
        // the user picks anything.
        onActionSelected(actionItem)

        binding.titleText.setOnClickListener {
            // Hides the ad area for the rest of this instance, including any later view
            // recreation.
            hideAdViews(it)
        }
    }


    companion object {
        fun newInstance(): TextWatermarkEditDialog {
            return TextWatermarkEditDialog().apply {
                // Arguments start as an empty Bundle; the dialog takes its state from the
                // activity-scoped view model instead.
                arguments = Bundle()
            }
        }

        fun show(
            manager: FragmentManager,
        ) {
            try {
                // Looks up an existing dialog by tag so repeated calls don't stack sheets; one
                // that is found but not added is shown again, and one already added is left as it
                // is.
                var frag = manager.findFragmentByTag("WatermarkEditFragment") as? TextWatermarkEditDialog
                if (frag == null) {
                    frag = newInstance()
                    frag.show(manager, "WatermarkEditFragment")
                } else if (!frag.isAdded) {
                    frag.show(manager, "WatermarkEditFragment")
                }
            } catch (e: IllegalStateException) {
                // show commits a fragment transaction, which throws IllegalStateException once the
                // manager has saved its state; the exception is printed and the dialog is not
                // shown.
                e.printStackTrace()
            }
        }
    }
}
