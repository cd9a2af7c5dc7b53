/*
 * Collects stateless UI helpers: choosing a main-thread executor, inflating layouts, reacting to
 * ViewPager2 page changes, sharing an image through the system chooser and animating a two-state
 * flip of an ImageButton. flipButton reports the new state through its callback, so callers pass
 * that value back on the next call to alternate between the two images.
 */
package app.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import model.SelectedImage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.concurrent.Executor

/**
 * Centralized for common UI
 */
object UiHelpers {
    fun getMainExecutor(context: Context): Executor {
       return  run {
            // Context.getMainExecutor exists from API 28; older versions fall back to
            // MainThreadExecutor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.mainExecutor
            } else {
                MainThreadExecutor()
            }
        }
    }

    fun getLayoutInflater(context: Context): LayoutInflater {
        return  run {
            LayoutInflater.from(context)
        }
    }

    fun addPageChangeListener(pager: ViewPager2, action: (Int) -> Unit) {
        val pgListener2 = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                action(position)
            }
        }

        // Each call registers another callback, so two calls on one pager run action twice per
        // page selection.
        pager.registerOnPageChangeCallback(pgListener2)
    }

    fun shareMedia(
        fragmentRef: Fragment,
        media: SelectedImage,
        title: String = "Share with..."
    ) {
        // The read-URI grant lets the receiving app open media.uri without its own storage
        // permission; the chooser is titled with media.name.
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, media.uri)
            type = "image/*"
            // Grants read access to the shared content.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        fragmentRef.startActivity(Intent.createChooser(shareIntent, media.name))
    }

    /**
     * Flips the button around its Y axis and swaps its image shortly after the flip starts.
     */
    fun flipButton(
        button: ImageButton,
        revers: Boolean,
        deg: Float,
        resId1: Int,
        resId2: Int,
        onFlipAnimDone: (revers: Boolean) -> Unit
    ) {
        // With revers the button turns from deg back to 0 and shows resId1, otherwise from 0 to
        // deg showing resId2; if it already sits at the target angle it is first snapped to the
        // start, so a repeated call still animates.
        if (revers) {
            if (button.rotationY == 0.0f) {
                button.rotationY = deg
            }

            val animator = button.animate().rotationY(0.0f)
            animator.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The callback gets the opposite of revers, the value to pass on the next
                    // call.
                    onFlipAnimDone(!revers)
                }
            })
            animator.duration = 200L

            // The swap lands at 100 ms, halfway through the 200 ms turn; with deg 180 that is near
            // 90 degrees, when the button is edge-on.
            GlobalScope.launch(Dispatchers.Main) {
                delay(100L)
                button.setImageResource(resId1)
            }
        } else {
            if (button.rotationY == deg) {
                button.rotationY = 0.0f
            }

            val animator = button.animate().rotationY(deg)
            animator.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onFlipAnimDone(!revers)
                }
            })
            animator.duration = 200L

            GlobalScope.launch(Dispatchers.Main) {
                delay(100L)
                button.setImageResource(resId2)
            }
        }
    }
}
