package cn.calmebex.notecamera.ui.edit

import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.notecamera.databinding.FragmentLocalFontsListDialogBinding
import cn.calmebex.notecamera.databinding.FragmentLocalFontsListDialogItemBinding
import cn.calmebex.notecamera.vm.CameraViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import common.FontItem
import java.io.IOException

class LocalFontsFragment : BottomSheetDialogFragment() {
	private val viewModel: CameraViewModel by activityViewModels()
	/**
	 * Non-null only while the view exists; it is cleared in onDestroyView so the sheet keeps no
	 * reference to a destroyed view.
	 */
	private var binding: FragmentLocalFontsListDialogBinding? = null

	private val lazyLoader = lazy {
		requireContext().assets.list("fonts")!!
			.map { FontItem(it) }
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val b = FragmentLocalFontsListDialogBinding.inflate(inflater, container, false)
		binding = b
		return b.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// onCreateView has already assigned binding by this point, so the non-null assertion
		// holds.
		val binding = binding!!
		binding.fontsList.layoutManager = LinearLayoutManager(context)
		binding.fontsList.adapter = adapter
		val fontItems = ArrayList<FontItem>()
		// Names are relative to "fonts", for example "Roboto.ttf", so each FontItem path is a bare
		// file name; a null listing leaves the list empty.
		requireContext().assets.list("fonts")?.forEach { fontItems.add(FontItem(it)) }
		adapter.submitList(fontItems)
	}

	/**
	 * Built when the fragment is constructed, but the lambda reads viewModel only on a tap, after
	 * the fragment is attached.
	 */
	private val adapter: LocalFontItemAdapter = LocalFontItemAdapter(
		onItemClick = { item ->
			// 处理点击事件
			viewModel.witchSelectedFont = "asset://${item.path}"
			this.dismiss()
		}
	)

	class LocalFontItemAdapter(private val onItemClick: (FontItem) -> Unit) :
		ListAdapter<FontItem, LocalFontItemAdapter.LocalFontVH>(DiffCallback()) {

		class DiffCallback : DiffUtil.ItemCallback<FontItem>() {
			/**
			 * Two rows count as the same item when their paths match; contents are then compared
			 * with FontItem equality.
			 */
			override fun areItemsTheSame(oldItem: FontItem, newItem: FontItem): Boolean {
				return oldItem.path == newItem.path
			}

			override fun areContentsTheSame(oldItem: FontItem, newItem: FontItem): Boolean {
				return oldItem == newItem
			}
		}

		inner class LocalFontVH(binding: FragmentLocalFontsListDialogItemBinding) :
			RecyclerView.ViewHolder(binding.root){

			val titleView: TextView = binding.subtitleText
		}

		override fun onBindViewHolder(holder: LocalFontVH, position: Int) {
			val item = getItem(position)
			// For "Roboto.ttf" the "//" delimiter is absent, so the whole name is kept and
			// "Roboto" is displayed.
			val fileName = item.path.substringAfterLast("//").substringBeforeLast(".")
			holder.titleView.apply {
				text =fileName
				// 字体加载失败时保留当前字体
				try {
					// The asset path is rebuilt under "fonts/", matching the folder listed in
					// onViewCreated.
					typeface = Typeface.createFromAsset(context.assets, "fonts/${item.path}")
				} catch (e: IOException) {
					Log.d("NoteCamera", e.toString())
				}
				// The listener is reset on every bind, so a recycled row reports the item it
				// currently shows.
				setOnClickListener {
					onItemClick(item)
				}
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalFontVH {
			val mBinding = FragmentLocalFontsListDialogItemBinding.inflate(
				LayoutInflater.from(parent.context), parent, false
			)
			return LocalFontVH(mBinding)
		}
	}
}
