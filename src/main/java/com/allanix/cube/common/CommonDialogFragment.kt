/*
 * Shows a non-cancellable dialog and reports the pressed button through callback. Its title,
 * message, button labels and optional animated reward icon are read from the fragment arguments in
 * onViewCreated. The view binding exists only between onCreateView and onDestroyView. The cancel
 * button reports defaultType (0), the confirm button reports 1, and both then dismiss the dialog.
 */
package com.allanix.cube.common

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.allanix.cube.R
import com.allanix.asgqdazqwka7.databinding.DialogCommonBinding
import unnamed.DialogClickListener

class CommonDialogFragment : DialogFragment() {

    /**
     * A plain field rather than an argument, so an instance recreated by the system has it null,
     * and clicks then only dismiss.
     */
    var callback: DialogClickListener? = null

    companion object {
        const val defaultType = 0
    }

    private var binding: DialogCommonBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogCommonBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view; later code must not reach the old
        // views through it.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            val margin = resources.getDimensionPixelSize(R.dimen.dialog_margin)
            // Width is the screen width less the margin on each side, e.g. 1080 px with a 48 px
            // margin gives 984 px; height follows the content.
            setLayout(
                resources.displayMetrics.widthPixels - margin * 2,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        // Missing arguments or a missing "showGif" key both fall back to no reward icon.
        val showReward = arguments?.getBoolean("showGif", false) ?: false
        val title = arguments?.getString("title")
        val message = arguments?.getString("message")
        val cancelText = arguments?.getString("cancel_text")
        val confirmText = arguments?.getString("confirm_text")

        binding!!.rewardTitle.text = title
        binding!!.rewardMessage.text = message
        binding!!.btnConfirm.text = confirmText

        // A null or empty cancel label hides the button entirely, leaving only confirm.
        if (cancelText.isNullOrEmpty()) {
            binding!!.btnCancel.visibility = View.GONE
        } else {
            binding!!.btnCancel.text = cancelText
            binding!!.btnCancel.setOnClickListener {
                callback?.onClick(defaultType)
                dismiss()
            }
        }

        if (showReward) {
            binding!!.rewardIcon.visibility = View.VISIBLE
            Glide.with(this)
                .asGif()
                .load(R.drawable.gif_reward)
                .into(binding!!.rewardIcon)
        } else {
            binding!!.rewardIcon.visibility = View.GONE
        }

        binding!!.btnConfirm.setOnClickListener {
            callback?.onClick(1)
            dismiss()
        }
    }
}
