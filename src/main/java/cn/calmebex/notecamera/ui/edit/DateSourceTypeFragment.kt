/*
 * Lets the user pick a date source, stored through SettingsRepository as 1 or 0, with a two-option
 * radio group, and puts a square icon sized to the button's height on the second option. The
 * repository's flow drives which option is checked, and the change listener writes the choice
 * back, so the group and the stored value stay in step. Separately, a MainScope coroutine waits
 * for the button's first layout, decodes and scales the icon off the main thread, then sets it on
 * the button. That scope lives until onDestroy, apart from the view-lifecycle scope used for
 * observing the setting.
 */
package cn.calmebex.notecamera.ui.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RadioButton
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.settings.SettingsRepository
import app.binding.RadioGroupBinding
import base.BaseBindingFragment2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import java.io.IOException
import x3.AnimRes
import x3.IdRes

class DateSourceTypeFragment: BaseBindingFragment2<RadioGroupBinding>() {
    companion object {
        fun show(fragmentManager: FragmentManager,containerId : Int) {
            // The same tag is used for this lookup and for replace below, so any instance this
            // method has added blocks a second one.
            val prevBlurFragment = fragmentManager.findFragmentByTag("DateSourceTypeFragment_TAG")
            if (prevBlurFragment != null && prevBlurFragment.isVisible()) return
            if (prevBlurFragment != null && prevBlurFragment.isAdded()) return

            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(AnimRes.enterAnim,  AnimRes.exitAnim,
                AnimRes.popEnterAnim, AnimRes.exitAnim)
            transaction.replace(containerId, DateSourceTypeFragment(),"DateSourceTypeFragment_TAG")
                .commit()
        }
    }

    /**
     * Used only by attachNetworkIcon; it is cancelled in onDestroy, not when the view goes away.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments

    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()  // 取消协程
    }


    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): RadioGroupBinding {
        return RadioGroupBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val button = binding.radioTwo
        attachNetworkIcon(button)

        // Collection stops with the view. A stored 1 checks radio_two and any other value checks
        // radio_one. Checking a new id fires the listener below, which writes the same value back.
        viewLifecycleOwner.lifecycleScope.launch {
            SettingsRepository.observeDateSource(requireContext())
                .buffer(1)
                .collectLatest { sourceType ->
                   if(sourceType == 1){
                       binding.radioGroup.check(IdRes.radio_two)
                   }else{
                       binding.radioGroup.check(IdRes.radio_one)
                   }
                }
        }
        // Only radio_two stores 1; radio_one or any other id, including -1 from a cleared group,
        // stores 0.
        binding.radioGroup.setOnCheckedChangeListener{radioGroup, checkId->
            if(checkId==IdRes.radio_two){
                lifecycleScope.launch {
                    SettingsRepository.setDateSource(requireContext(), 1)
                }
            }else if(checkId ==IdRes.radio_one){
                lifecycleScope.launch {
                    SettingsRepository.setDateSource(requireContext(), 0)
                }
            }else{
                lifecycleScope.launch {
                    SettingsRepository.setDateSource(requireContext(), 0)
                }
            }
        }

    }

    /**
     * Resumes once with the height from the next global layout pass, or 0 if the view has no
     * height. The listener removes itself on the first call, and cancellation also removes it.
     */
    private suspend fun  awaitLayout(view: View):Int = suspendCancellableCoroutine {  cont->
        // 给当前View加个一次性的 GlobalLayoutListener
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 移除这个监听，防止回调多次
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (view.height > 0) {
                    // 恢复协程，返回最终高度
                    cont.resume(view.height )

                } else {
                    cont.resume( 0)
                }
            }
        }
        // 注册监听
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

        // 提前取消的时候（比如页面销毁），要移除监听，避免内存泄漏
        cont.invokeOnCancellation {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    /** 主方法：附加网络图标 **/
    private fun attachNetworkIcon(button: RadioButton) {


        scope.launch {
            // Step 1：等待 View 完成布局
            val viewHeight=awaitLayout(button)

            // With a zero height there is nothing to size the icon to, so the button keeps no end
            // drawable.
            if(viewHeight<=0){
                return@launch
            }
            // Step 2：异步加载图标
            val iconDrawable = withContext(Dispatchers.Default) {
                // The icon is a square with sides equal to the button height, for example 120 px
                // high gives a 120×120 bitmap.
                loadIcon(viewHeight)
            }

            // Step 3：主线程设置图标
            withContext(Dispatchers.Main) {
                // The icon goes in the end (right) slot. A null from loadIcon clears that slot.
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null)
                // At a density of 2.75, 8 dp becomes 22 px.
                button.compoundDrawablePadding = 8.dpToPx()
            }
        }
    }

    /** 异步加载assets里的小图标 **/
    private fun loadIcon(targetSize: Int): Drawable? {
        return try {
            // Returns null once the fragment is detached and has no context.
            val ctx = context ?: return null
            val inputStream = ctx.assets.open("image/web_time.png")
            val source = BitmapFactory.decodeStream(inputStream)
            // The stream is closed only on this path. After an IOException it is not closed.
            inputStream.close()

            val resized = Bitmap.createScaledBitmap(source, targetSize, targetSize, true)
            BitmapDrawable(ctx.resources, resized)
        } catch (e: IOException) {
            // Only IOException is caught. Any other failure propagates into the launching
            // coroutine.
            Log.e("AsyncIcon", "Failed to load icon: ${e.message}")
            null
        }
    }

    /**
     * Truncates toward zero, so 8 dp at density 1.5 gives exactly 12 and 8.9 px would give 8.
     */
    private fun Int.dpToPx(): Int =
        (this * resources.displayMetrics.density).toInt()


}
