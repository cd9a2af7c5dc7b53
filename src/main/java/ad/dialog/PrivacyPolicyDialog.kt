/*
 * Shows a consent dialog that the user cannot cancel. Its footer text has three tappable segments,
 * and each one opens an AgreementDialog in this fragment's child manager. Two buttons report agree
 * or disagree to a listener and then dismiss the dialog. The static show entry creates the dialog,
 * attaches the listener and skips duplicates by tag, so the listener is set before the dialog is
 * shown. When a parent fragment hosts the dialog, an observer on that parent's lifecycle dismisses
 * it once the parent stops.
 */
package ad.dialog

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.binding.ScrollTextBinding

class PrivacyPolicyDialog : DialogFragment() {

    /**
     * Set only through setListener and not stored in the arguments bundle; when it is null, the
     * click handlers skip the callback but still dismiss.
     */
    private var listener: PrivacyPolicyListener? = null
    private var _binding: ScrollTextBinding? = null
    /**
     * Valid only between onCreateView and the destruction of the view; reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Registered on the parent fragment's lifecycle in onAttach. The state-loss-tolerant dismiss
     * lets it run from onStop, after the parent's state may already have been saved, without
     * throwing.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            dismissAllowingStateLoss()
        }
    }

    interface PrivacyPolicyListener {
        fun onAgree()
        fun onDisagree()
    }

    companion object {
        fun newInstance(): PrivacyPolicyDialog {
            return PrivacyPolicyDialog().apply {
                arguments = Bundle()
            }
        }

        fun show(fm: FragmentManager, listener: PrivacyPolicyListener) {
            // A dialog already held under this tag blocks a second instance, so repeated calls
            // while one is showing do nothing.
            if (fm.findFragmentByTag("privacy_policy_tips_dlg") == null) {
                newInstance().let {
                    it.setListener(listener)
                    // Back presses and outside taps cannot close the dialog, which leaves the two
                    // buttons as the only way to dismiss it.
                    it.isCancelable = false
                    it.show(fm, "privacy_policy_tips_dlg")
                }
            }
        }
    }

    fun setListener(listener: PrivacyPolicyListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScrollTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The movement method is what routes taps to the ClickableSpan segments; without it the
        // text still renders but clicks do nothing.
        binding.footerText.movementMethod = LinkMovementMethod.getInstance()
        binding.footerText.text = buildPrivacyText()
        // subtitleText acts as the agree control and titleText as the disagree control.
        binding.subtitleText.setOnClickListener { onAgreeClick(it) }
        binding.titleText.setOnClickListener { onDisagreeClick(it) }
    }

    private fun onAgreeClick(view: View) {
        listener?.onAgree()
        dismiss()
    }

    private fun onDisagreeClick(view: View) {
        listener?.onDisagree()
        dismiss()
    }

    private fun buildPrivacyText(): SpannableString {
        val fullText = "请阅读《隐私政策》和《服务协议》了解详细信息。点“同意并继续”开始使用《速记相机(简介)》；点“不同意”退出应用。"
        val span = SpannableString(fullText)

        // 《服务协议》click
        val serviceIndex = span.indexOf("服")
        // Worked example: the character is first found at index 11, so the exclusive end is 15 and
        // the span covers indices 11 to 14. That is the four characters inside the brackets, not
        // the brackets themselves.
        val serviceEnd = serviceIndex + 4
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val fm = childFragmentManager
                // All three segments share this tag, so a tap while any agreement dialog is open
                // opens nothing further.
                if (fm.findFragmentByTag("show_privacy_policy_view_dlg") == null) {
                    AgreementDialog.newInstance(1).let {
                        it.show(fm, "show_privacy_policy_view_dlg")
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Each segment is drawn in the paint's link color with an underline.
                ds.color = ds.linkColor
                ds.isUnderlineText = true
            }
        }, serviceIndex, serviceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // -0x10000 is the ARGB value 0xFFFF0000, opaque red, set over the same range as the
        // clickable span.
        span.setSpan(ForegroundColorSpan(-0x10000), serviceIndex, serviceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 《隐私政策》click
        val privacyIndex = span.indexOf("隐")
        // Here the character sits at index 4, which gives an exclusive end of 8 and covers indices
        // 4 to 7 inside the first bracket pair.
        val privacyEnd = privacyIndex + 4
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val fm = childFragmentManager
                if (fm.findFragmentByTag("show_privacy_policy_view_dlg") == null) {
                    AgreementDialog.newInstance(0).let {
                        it.show(fm, "show_privacy_policy_view_dlg")
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = true
            }
        }, privacyIndex, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(-0x10000), privacyIndex, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 《速记相机(简介)》click
        val appNameIndex = span.indexOf("速")
        // A length of 8 covers the app name with its parenthesised part and stops before the
        // closing bracket.
        val appNameEnd = appNameIndex + 8
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val fm = childFragmentManager
                if (fm.findFragmentByTag("show_privacy_policy_view_dlg") == null) {
                    AgreementDialog.newInstance(5).let {
                        it.show(fm, "show_privacy_policy_view_dlg")
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = true
            }
        }, appNameIndex, appNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(-0x10000), appNameIndex, appNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return span
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a dialog hosted by a parent fragment gets the auto-dismiss observer; a dialog shown
        // through an activity's manager has no parent and is never observed.
        parentFragment?.let { parent ->
            parent.lifecycle?.addObserver(lifecycleObserver)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Removes the same observer instance that onAttach added, so the parent's lifecycle no
        // longer refers to this dialog.
        parentFragment?.lifecycle?.removeObserver(lifecycleObserver)
    }
}
