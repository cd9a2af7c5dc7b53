/*
 * Hosts a drawing screen built around a signature pad, a horizontal colour picker and two sliders,
 * backed by a HandWriteViewModel and a shared main view model that holds the pen colour.
 * createBinding inflates the layout and throws if any required child is absent, so the later
 * binding!! accesses rely on a complete binding. onViewCreated wires listeners, builds the colour
 * list and starts coroutine work. When the saved bundle has has_cache set to true, it also
 * launches a task on the IO dispatcher. onSaveInstanceState writes that flag, storing a PNG in the
 * cache directory first. Back presses first close the open card, then check hasChanges, and only
 * then navigate up.
 */
package cn.calmebex.notecamera.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.gcacace.signaturepad.views.SignaturePad
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.slider.Slider

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import unnamed.BaseBindingFragment
import unnamed.Binding
import unnamed.ColorAdapter
import unnamed.ColorClickHandler
import unnamed.ColorItem
import unnamed.Coroutines
import unnamed.DialogBuilder
import unnamed.DispatcherProvider
import unnamed.Errors
import unnamed.FactoryProducer
import unnamed.FragmentHandWriteBinding
import unnamed.FragmentLazyFactory
import unnamed.HandWriteClickListener
import unnamed.HandWriteDialogListener
import unnamed.HandWriteTask
import unnamed.HandWriteViewModel
import unnamed.IndexedValueFactory
import unnamed.InsetsListener
import unnamed.Lazies
import unnamed.LazyMode
import unnamed.LazyValue
import unnamed.ListUtils
import unnamed.OwnerProducer
import unnamed.PadSignedListener
import unnamed.RecyclerViewUtils
import unnamed.Reflections
import unnamed.SimpleDialogListener
import unnamed.SliderChangeListener
import unnamed.SliderInitRunnable
import unnamed.StoreOwnerProducer
import unnamed.ViewCompatInsets
import unnamed.ViewModelHolder
import unnamed.ViewModelLazies
import unnamed.ViewUtils

class HandWriteFragment() : BaseBindingFragment<FragmentHandWriteBinding>() {
    /**
     * Options one and two take their values from this fragment through FragmentLazyFactory with
     * indices 0 and 1, while the others are built from an index alone.
     */
    val colorOptionOne = LazyValue(FragmentLazyFactory(this, 0))
    val colorOptionTwo = LazyValue(FragmentLazyFactory(this, 1))
    /**
     * Options three through eight, built from indices 13 to 18, supply the six selectable entries
     * of the colour picker in onViewCreated.
     */
    val colorOptionThree = LazyValue(IndexedValueFactory(13))
    val colorOptionFour = LazyValue(IndexedValueFactory(14))
    val colorOptionFive = LazyValue(IndexedValueFactory(15))
    val colorOptionSix = LazyValue(IndexedValueFactory(16))
    val colorOptionSeven = LazyValue(IndexedValueFactory(17))
    val colorOptionEight = LazyValue(IndexedValueFactory(18))
    val colorOptionNine = LazyValue(IndexedValueFactory(19))
    /**
     * Declared without an initializer and assigned in the init block below, after the colour
     * fields above have been initialized in declaration order.
     */
    val viewModelHolder: ViewModelHolder

    init {
        // The single ownerLazy instance is passed to both store-owner producers and to the factory
        // producer, so all three draw on the same owner source.
        val ownerLazy = Lazies.lazy(LazyMode.NONE, OwnerProducer(7, OwnerProducer(6, this)))
        viewModelHolder = ViewModelLazies.createViewModelLazy(
            this,
            Reflections.instance.classOf(HandWriteViewModel::class.java),
            StoreOwnerProducer(ownerLazy, 4),
            StoreOwnerProducer(ownerLazy, 5),
            FactoryProducer(this, ownerLazy, 5)
        )
    }

    /**
     * Each read goes through the holder and casts its value, so a holder that yields another type
     * fails here with ClassCastException.
     */
    val viewModel: HandWriteViewModel
        get() = viewModelHolder.value as HandWriteViewModel

    /**
     * Before each lookup its ID is stored in i, so when a null result ends the nesting, i still
     * holds the ID of the missing view and feeds the error message below. Six of the IDs are only
     * checked for presence and are not passed to the binding constructor.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): Binding? {
        // attachToRoot is false, so the inflated view comes back unattached and container only
        // supplies layout parameters.
        val any: View = inflater.inflate(2131558494, container, false)
        var i = 2131361995
        val textView: MaterialButton? = ViewUtils.findChildViewById(2131361995, any) as MaterialButton?
        if (textView != null) {
            i = 2131362000
            val textView2: MaterialButton? = ViewUtils.findChildViewById(2131362000, any) as MaterialButton?
            if (textView2 != null) {
                i = 2131362030
                val textView3: MaterialButton? = ViewUtils.findChildViewById(2131362030, any) as MaterialButton?
                if (textView3 != null) {
                    i = 2131362031
                    val textView4: MaterialButton? = ViewUtils.findChildViewById(2131362031, any) as MaterialButton?
                    if (textView4 != null) {
                        i = 2131362033
                        val textView5: MaterialButton? = ViewUtils.findChildViewById(2131362033, any) as MaterialButton?
                        if (textView5 != null) {
                            i = 2131362045
                            if ((ViewUtils.findChildViewById(2131362045, any) as MaterialButton?) != null) {
                                i = 2131362185
                                val cardView: MaterialCardView? = ViewUtils.findChildViewById(2131362185, any) as MaterialCardView?
                                if (cardView != null) {
                                    i = 2131362472
                                    val buttonForward: AppCompatImageView? = ViewUtils.findChildViewById(2131362472, any) as AppCompatImageView?
                                    if (buttonForward != null) {
                                        i = 2131362654
                                        val sizeSlider: Slider? = ViewUtils.findChildViewById(2131362654, any) as Slider?
                                        if (sizeSlider != null) {
                                            i = 2131362655
                                            val alphaSlider: Slider? = ViewUtils.findChildViewById(2131362655, any) as Slider?
                                            if (alphaSlider != null) {
                                                i = 2131362675
                                                val matProgressBar: ProgressBar? = ViewUtils.findChildViewById(2131362675, any) as ProgressBar?
                                                if (matProgressBar != null) {
                                                    i = 2131362723
                                                    val recyclerView: RecyclerView? = ViewUtils.findChildViewById(2131362723, any) as RecyclerView?
                                                    if (recyclerView != null) {
                                                        i = 2131362772
                                                        val pad: SignaturePad? = ViewUtils.findChildViewById(2131362772, any) as SignaturePad?
                                                        if (pad != null) {
                                                            i = 2131363026
                                                            if ((ViewUtils.findChildViewById(2131363026, any) as AppCompatTextView?) != null) {
                                                                i = 2131363027
                                                                if ((ViewUtils.findChildViewById(2131363027, any) as AppCompatTextView?) != null) {
                                                                    i = 2131363029
                                                                    if ((ViewUtils.findChildViewById(2131363029, any) as AppCompatTextView?) != null) {
                                                                        i = 2131363030
                                                                        if ((ViewUtils.findChildViewById(2131363030, any) as AppCompatTextView?) != null) {
                                                                            i = 2131363039
                                                                            if ((ViewUtils.findChildViewById(2131363039, any) as AppCompatTextView?) != null) {
                                                                                i = 2131363040
                                                                                val sizeValue: AppCompatTextView? = ViewUtils.findChildViewById(2131363040, any) as AppCompatTextView?
                                                                                if (sizeValue != null) {
                                                                                    i = 2131363041
                                                                                    val alphaValue: AppCompatTextView? = ViewUtils.findChildViewById(2131363041, any) as AppCompatTextView?
                                                                                    if (alphaValue != null) {
                                                                                        // The root is cast without a check, so a layout
                                                                                        // whose root is not a ConstraintLayout throws
                                                                                        // ClassCastException here even after every child was
                                                                                        // found.
                                                                                        val root: ConstraintLayout = any as ConstraintLayout
                                                                                        return FragmentHandWriteBinding(root, textView, textView2, textView3, textView4, textView5, cardView, buttonForward, sizeSlider, alphaSlider, matProgressBar, recyclerView, pad, sizeValue, alphaValue)
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric ID left
        // in i into its readable resource name for the message.
        Errors.throwNullPointer("Missing required view with ID: " + any.resources.getResourceName(i))
        // Returned only if the call above comes back instead of throwing.
        return null
    }

    override fun onBackPressed() {
        // A visibility of 0 is View.VISIBLE, so an open card is closed first and consumes this
        // back press. The change check and navigation wait for the next press.
        if (binding!!.cardView.visibility == 0) {
            binding!!.cardView.visibility = View.GONE
            return
        }
        // With changes pending, the dialog takes the place of navigation: this method returns, and
        // what happens next depends on the listeners attached to the dialog buttons.
        if (viewModel.hasChanges.get()) {
            val builder: DialogBuilder =
                DialogBuilder(requireContext(), 0)
            builder.setMessage(2132018074)
            val threeBntDialog: DialogBuilder = builder.setPositiveButton(
                2132018158,
                HandWriteDialogListener(this, 0)
            ).setNegativeButton(
                2132017265,
                SimpleDialogListener(7)
            )
            // Set on the builder params before create(), so the dialog built from those params is
            // not cancelable.
            threeBntDialog.params.cancelable = false
            threeBntDialog.create().show()
            return
        }
        // Reached only when the card is not visible and hasChanges reports false.
        ViewUtils.findNavController(
            this
        ).navigateUp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The insets listener is attached to a child found by ID rather than to the root view
        // passed in.
        ViewCompatInsets.setInsetsListener(
            view.findViewById<View>(2131363096),
            InsetsListener(24)
        )
        val viewLifecycleOwner = this.viewLifecycleOwner
        // Scoped to the view lifecycle owner captured above, unlike the restore task below, which
        // is scoped to the fragment itself.
        Coroutines.launch(
            Coroutines.lifecycleScope(
                viewLifecycleOwner
            ),
            null, null,
            HandWriteTask(this, null, 6),
            3
        )
        // Restore a signature cached by onSaveInstanceState
        if (null != savedInstanceState && savedInstanceState.getBoolean("has_cache")) {
            // getBoolean returns false for a missing key, so a bundle without has_cache skips
            // this. The task runs on the IO dispatcher and is scoped to the fragment rather than
            // to its view lifecycle.
            Coroutines.launch(
                Coroutines.lifecycleScope(
                    this
                ),
                DispatcherProvider.io,
                null,
                HandWriteTask(this, null, 0),
                2
            )
        }
        with(view) {
            // One listener class serves all six buttons. The integer chooses which action each
            // instance performs, so the indices must stay matched to their buttons.
            this@HandWriteFragment.binding!!.button2.setOnClickListener(HandWriteClickListener(this@HandWriteFragment, 0))
            this@HandWriteFragment.binding!!.buttonForward.setOnClickListener(HandWriteClickListener(this@HandWriteFragment, 1))
            this@HandWriteFragment.binding!!.button5.setOnClickListener(HandWriteClickListener(this@HandWriteFragment, 2))
            this@HandWriteFragment.binding!!.button3.setOnClickListener(HandWriteClickListener(this@HandWriteFragment, 3))
            this@HandWriteFragment.binding!!.button4.setOnClickListener(HandWriteClickListener(this@HandWriteFragment, 4))
            this@HandWriteFragment.binding!!.button.setOnClickListener(HandWriteClickListener(this@HandWriteFragment, 5))
            this@HandWriteFragment.binding!!.signaturePad.setOnSignedListener(PadSignedListener(7, this@HandWriteFragment))
            // The pen colour comes from the shared main view model, and a null value makes the
            // Number cast throw. Example: if it equals colorOptionFive's value, only the third
            // item starts selected. Two options with equal values would both start selected.
            var i: Int = ((this@HandWriteFragment.mainViewModel().penColor.value) as Number).toInt()
            // Colour options; the one equal to the current pen colour starts selected
            val arrayOf = arrayOf(
                ColorItem(
                    (this@HandWriteFragment.colorOptionThree.value as Number).toInt(),
                    i == (this@HandWriteFragment.colorOptionThree.value as Number).toInt(),
                    5
                ),
                ColorItem(
                    (this@HandWriteFragment.colorOptionFour.value as Number).toInt(),
                    i == (this@HandWriteFragment.colorOptionFour.value as Number).toInt(),
                    5
                ),
                ColorItem(
                    (this@HandWriteFragment.colorOptionFive.value as Number).toInt(),
                    i == (this@HandWriteFragment.colorOptionFive.value as Number).toInt(),
                    5
                ),
                ColorItem(
                    (this@HandWriteFragment.colorOptionSix.value as Number).toInt(),
                    i == (this@HandWriteFragment.colorOptionSix.value as Number).toInt(),
                    5
                ),
                ColorItem(
                    (this@HandWriteFragment.colorOptionSeven.value as Number).toInt(),
                    i == (this@HandWriteFragment.colorOptionSeven.value as Number).toInt(),
                    5
                ),
                ColorItem(
                    (this@HandWriteFragment.colorOptionEight.value as Number).toInt(),
                    i == (this@HandWriteFragment.colorOptionEight.value as Number).toInt(),
                    5
                ),
                ColorItem(
                    0,
                    false,
                    10
                )
            )
            // The final entry holds colour 0, a false flag and a different third argument, so it
            // never starts selected, whatever the pen colour. The same list object goes to both
            // the adapter and the click handler, so both work on one set of items.
            val parameterCheckMima = ListUtils.arrayListOf(arrayOf)
            with(this@HandWriteFragment.binding!!.recyclerView) {
                // Orientation 0 is LinearLayoutManager.HORIZONTAL and reverseLayout is false, so
                // items run in list order from the start edge.
                layoutManager = LinearLayoutManager(requireContext(), 0, false)
                this@with.adapter = ColorAdapter(parameterCheckMima)
                RecyclerViewUtils.onItemClick(
                    this@with,
                    ColorClickHandler(
                        parameterCheckMima,
                        this@HandWriteFragment,
                        2,
                        this@with
                    )
                )
            }
            // post queues the runnable on the view's message queue, so it runs only after this
            // method returns, and therefore after the calls on the following lines.
            this@HandWriteFragment.binding!!.sizeSlider.post(SliderInitRunnable(this@HandWriteFragment, 0))
            this@HandWriteFragment.binding!!.sizeSlider.a(SliderChangeListener(this@HandWriteFragment, 0))
            // The alpha slider follows the same order. Its runnable and listener instances differ
            // from the size slider's only by index 1 instead of 0.
            this@HandWriteFragment.binding!!.alphaSlider.post(SliderInitRunnable(this@HandWriteFragment, 1))
            this@HandWriteFragment.binding!!.alphaSlider.a(SliderChangeListener(this@HandWriteFragment, 1))
            view
        }
    }

    /**
     * super runs first, and each branch below then writes has_cache, so the key is present in
     * every bundle this method fills and onViewCreated reads a definite value.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Cache an unsaved signature to the cache dir so it survives recreation
        if (!binding!!.signaturePad.d) {
            val sign: Bitmap = binding!!.signaturePad.h()
            try {
                // The system may clear the cache directory under storage pressure, so the file is
                // not guaranteed to still exist when the restore task later runs.
                val cacheDir: File? =
                    requireContext().cacheDir
                // The fixed file name means each save overwrites the previous cached image. A
                // FileNotFoundException from opening the stream is an IOException and lands in the
                // first catch.
                val fileOutputStream: FileOutputStream =
                    FileOutputStream(File(cacheDir, "hand_write_signature_tmp.png"))
                // use closes the stream even if compress throws. PNG is lossless, so the quality
                // value 100 does not change the output.
                fileOutputStream.use {
                    sign.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                // Set only after compression has finished without throwing. The pad calls that
                // follow run only on this success path.
                outState.putBoolean("has_cache", true)
                binding!!.signaturePad.c()
                binding!!.signaturePad.e = true
            } catch (e: IOException) {
                // Either failure leaves has_cache false, so the next onViewCreated skips the
                // restore even if a partly written file remains in the cache directory.
                outState.putBoolean("has_cache", false)
            } catch (e2: IllegalArgumentException) {
                outState.putBoolean("has_cache", false)
            }
        } else {
            // Taken when the pad check above fails. Nothing is written to disk, and the restore is
            // skipped on recreation.
            outState.putBoolean("has_cache", false)
        }
    }
}
