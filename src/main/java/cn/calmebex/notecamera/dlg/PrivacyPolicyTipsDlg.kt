/*
 * Shows the first-run privacy prompt: a text with three tappable red phrases, plus agree and
 * disagree buttons. Each click goes to a LinkSpan or TipsClickListener built with this dialog and
 * an index. The host supplies a DlgListener through setListener, which is stored in tipsHelper.
 * The dialog also watches its parent fragment's lifecycle and closes itself when that host stops.
 */
package cn.calmebex.notecamera.dlg

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import callback.TipsHelper

import cn.calmebex.notecamera.databinding.FragmentPrivacyPolicyTipsDlgBinding

import support.LinkSpan
import support.TipsClickListener

/**
 *
 * 隐私弹窗
 *
 */
class PrivacyPolicyTipsDlg : DialogFragment{
    var binding: FragmentPrivacyPolicyTipsDlgBinding? = null
    /**
     * Must be set through setListener before anything reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tipsHelper: TipsHelper

    // 宿主停止时关闭弹窗的生命周期观察者
    val hostLifecycleObserver =  object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            // By onStop the host may already have saved its state, so a plain dismiss could throw
            // IllegalStateException; this variant skips that check.
            this@PrivacyPolicyTipsDlg.dismissAllowingStateLoss()
        }
    }
    // 在 Fragment 附着到 Host 时添加观察者
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a dialog shown from a parent fragment is watched; with no parent fragment nothing
        // is added, and the dialog stays open when the activity stops.
        parentFragment?.lifecycle?.addObserver(hostLifecycleObserver)
    }

    // 在 Fragment 从 Host 分离时移除观察者
    override fun onDetach() {
        super.onDetach()
        // Removing the observer on detach stops the host lifecycle from holding on to this dialog
        // after it is gone.
        parentFragment?.lifecycle?.removeObserver(hostLifecycleObserver)
    }

    // 构造函数
    constructor()

    interface DlgListener : TipsHelper

    fun setListener(listener: DlgListener) {
        tipsHelper = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPrivacyPolicyTipsDlgBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sb = SpannableString("请阅读《隐私政策》和《服务协议》了解详细信息。点“同意并继续”开始使用《速记相机(简介)》；点“不同意”退出应用。")
        //服务协议
        val serverTip = sb.indexOf("服")
        // indexOf finds the first occurrence: 服 sits at index 11, so the span covers 11 to 15, the
        // four characters 服务协议; rewording the text moves every offset.
        sb.setSpan(LinkSpan(this, 0), serverTip,serverTip + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(
            ForegroundColorSpan(Color.RED),
            serverTip,
            serverTip + 4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //隐私政策
        val privateTip = sb.indexOf("隐")
        sb.setSpan(LinkSpan(this, 1), privateTip,privateTip + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(
            ForegroundColorSpan(Color.RED),
            privateTip,
            privateTip + 4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //软件介绍
        val softTip = sb.indexOf("速")
        // The phrase 速记相机(简介) is eight characters long, hence softTip + 8.
        sb.setSpan(LinkSpan(this, 2), softTip,softTip + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(
            ForegroundColorSpan(Color.RED),
            softTip,
            softTip + 8,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding!!.tvTipsContent.apply {
            // Without LinkMovementMethod the TextView would not pass taps to the click spans, and
            // the red phrases would not react.
            movementMethod = LinkMovementMethod.getInstance()
            text = sb
        }
        binding!!.btTipsYes.setOnClickListener(TipsClickListener(this, 0))
        binding!!.btTipsNo.setOnClickListener(TipsClickListener(this, 1))
    }
}
