/*
 * Lets the user edit the current watermark's text, and keeps a list of earlier inputs in a JSON
 * file in the app's files directory. onCreate takes the watermark from the activity-scoped view
 * model and builds the file path. onViewCreated styles the editor from the watermark's font flags
 * and writes every keystroke back into that shared watermark. It also loads the history on an IO
 * thread and shows the drop arrow only if any entries are found. onDestroy adds the final
 * non-blank text to the history and rewrites the file in the background.
 */
package cn.calmebex.notecamera.ui.edit

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.camera.ads.WatermarkViewModel
import cn.calmebex.notecamera.R
import cn.calmebex.notecamera.dt.InputHistory
import cn.calmebex.notecamera.dt.wm.AddressWatermark
import cn.calmebex.notecamera.dt.wm.Watermark
import com.google.android.material.textfield.TextInputEditText
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextInputFragment : Fragment() {
    private var listPopupWindow: ListPopupWindow? = null
    private val viewModel: WatermarkViewModel by activityViewModels()
    /**
     * In-memory history: filled by the background load in onViewCreated, replaced in onDropClick,
     * and added to or swapped for a trimmed copy in saveHistory.
     */
    private var history: InputHistory = InputHistory()
    private lateinit var imgDrop: ImageView
    private lateinit var editText: TextInputEditText
    private var watermark: Watermark? = null
    /**
     * Set in onCreate, so nothing may read it before then.
     */
    private lateinit var filename: String

    private val moshi: Moshi = Moshi.Builder().build()

    companion object {
        // Returns without a change when a fragment with this tag is already added, so repeated
        // calls never stack copies in the container.
        fun show(fm: FragmentManager, id: Int) {
            val fragment = fm.findFragmentByTag("TextInputFragment")
            if (fragment != null && fragment.isVisible) {
                return
            }

            if (fragment != null && fragment.isAdded) {
                return
            }

            val tran = fm.beginTransaction()
            tran.setCustomAnimations(R.anim.enter_anim, R.anim.exit_anim, R.anim.pop_enter_anim, R.anim.exit_anim)
            tran.add(id, TextInputFragment(), "TextInputFragment")
            tran.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read only once here; onViewCreated and the text watcher assume it is non-null.
        watermark = viewModel.watermarkLive.value as Watermark?
        filename = "${requireContext().filesDir.absolutePath}/input_history.dat"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_text_input, container, false)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input: TextInputEditText = view.findViewById(R.id.et_input)
        editText = input

        var typeface: Typeface = Typeface.DEFAULT
        var style: Int = Typeface.NORMAL

        // Style mapping: bold alone gives the watermark's typeface (or DEFAULT) in BOLD. Italic
        // alone gives MONOSPACE ITALIC. Bold plus italic gives MONOSPACE BOLD_ITALIC. Italic
        // replaces any typeface the watermark set.
        watermark!!.typeface?.let { t ->
            typeface = t
        }
        if (watermark!!.isBold) {
            style = Typeface.BOLD
        }
        if (watermark!!.isItalic) {
            typeface = Typeface.MONOSPACE
            style = Typeface.ITALIC
        }
        if (watermark!!.isItalic) {
            if (watermark!!.isBold) {
                typeface = Typeface.MONOSPACE
                style = Typeface.BOLD_ITALIC
            }
        }

        editText.typeface = Typeface.create(typeface, style)
        val wm = watermark
        // Address watermarks edit secondaryText instead of text, and the watcher below writes to
        // the same field.
        val str = if (wm is AddressWatermark) {
            wm.secondaryText
        } else {
            wm?.text.toString()
        }
        // The text is set before the watcher is attached, so this first fill does not write back
        // or refresh.
        editText.setText(str)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every change is copied into the shared watermark object, then refresh() tells the
            // view model so the preview redraws.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                watermark.let {
                    if (it is AddressWatermark) {
                        it.secondaryText = s.toString()
                    } else {
                        it!!.text = s.toString()
                    }
                }
                viewModel.refresh()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // A missing file throws FileNotFoundException, which is an IOException, so it is only
        // logged. Loaded entries are appended to the existing list.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val text = File(filename).readText()
                if (text.isNotEmpty()) {
                    val adapter: JsonAdapter<InputHistory> =
                        moshi.adapter(InputHistory::class.java)
                    val hs = adapter.fromJson(text)
                    if (hs != null && hs.list.isNotEmpty()) {
                        history.list.addAll(hs.list)
                    }
                    if (history.list.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            imgDrop.visibility = View.VISIBLE
                        }
                    }
                }
            } catch (e: JsonDataException) {
                Log.w("AppTag", "History read error.")
            } catch (e: IOException) {
                Log.w("AppTag", "History read error.")
            }
        }

        // The Main block in the coroutine is posted behind this method, which runs on the main
        // thread, so imgDrop is assigned before it can run. GONE hides the arrow until the history
        // is found to be non-empty.
        imgDrop = view.findViewById(R.id.img_drop)
        imgDrop.visibility = View.GONE

        imgDrop.setOnClickListener(::onDropClick)


        // Focusing and asking for the soft keyboard opens the editor ready for typing.
        editText.requestFocus()

        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    override fun onDestroy() {
        // Blank or whitespace-only text is not saved; other text is stored untrimmed.
        val sign = editText.text.toString()
        if (sign.trim().isNotEmpty())
            saveHistory(sign)
        super.onDestroy()
    }

    private fun onDropClick(view: View) {
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)

        // Uses the already-loaded history when there is one. Otherwise it reads the file here on
        // the calling thread and replaces the history object before showing the list.
        if (history.list.isNotEmpty()) {
            showHistoryPopup()
            return
        }
        val text = File(filename).readText()
        if (text.isNotEmpty()) {
            val adapter: JsonAdapter<InputHistory> = moshi.adapter(InputHistory::class.java)
            try {
                history = adapter.fromJson(text)!!
                showHistoryPopup()
            } catch (e: JsonDataException) {
            } catch (e: IOException) {
            }
        }
    }

    /**
     * setText fires the text watcher, so the picked entry also updates the watermark. The cursor
     * then moves to the end.
     */
    private fun onHistoryItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = history.list[position]
        editText.setText(item)
        editText.setSelection(item.length)
        listPopupWindow!!.dismiss()
    }

    private fun saveHistory(sign: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // Example: with 20 entries and a new text, subList(1, 20) keeps the 19 newest and the
            // new text is appended, giving 20 again. A text already in the list changes nothing,
            // but the file is still rewritten.
            val ls = history.list.size
            var nl = mutableListOf<String>()
            // Keep at most 20 entries by dropping the oldest one
            if (ls >= 20) {
                if (!history.list.contains(sign)) {
                    nl.addAll(history.list.subList(1, history.list.size))
                    nl.add(sign)
                    history.list = nl
                }
            } else {
                if (!history.list.contains(sign)) {
                    history.list.add(sign)
                }
            }
            // Serializes the whole history and overwrites the file; write errors are ignored.
            val adapter: JsonAdapter<InputHistory> = moshi.adapter(InputHistory::class.java)
            try {
                val str = adapter.toJson(history)
                val file = File(filename)
                file.writeText(str)
            } catch (e: JsonDataException) {
            } catch (e: IOException) {
            }
        }
    }

    private fun showHistoryPopup() {
        if (history.list.isNotEmpty()) {
            // The popup is built on first use with an adapter over history.list; later calls only
            // reapply gravity and show it again.
            if (listPopupWindow == null) {
                listPopupWindow = ListPopupWindow(requireContext())
                listPopupWindow!!.setAdapter(
                    ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_list_item_1,
                        history.list
                    )
                )
                listPopupWindow!!.anchorView = editText
                // Modal, so touches outside the popup dismiss it instead of reaching the views
                // below.
                listPopupWindow!!.isModal = true
                listPopupWindow!!.setOnItemClickListener(::onHistoryItemClick)
            }
            listPopupWindow!!.setDropDownGravity(Gravity.TOP)
            listPopupWindow!!.show()
        }

    }

}
