/*
 * Builds a title-less dialog from the dialog_image layout. The close button and the image each get
 * an ImageDialogClickListener tied to this fragment, with codes 0 and 1. The window is full width
 * and content height on a transparent background.
 */
package com.allanix.cube.common

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.allanix.cube.R
import unnamed.DialogCallback
import unnamed.ImageDialogClickListener

class ImageDialogFragment : DialogFragment() {
    companion object {
        /**
         * Held in the companion object, so one value is shared by every instance and outlives each
         * of them.
         */
        var listener: DialogCallback? = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Inflated without a parent, so the window size comes from setLayout below rather than
        // from the layout's root parameters.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_image, null)
        dialog.setContentView(view)

        val dialogImage: ImageView = view.findViewById(R.id.dialog_image)
        val btnClose: ImageButton = view.findViewById(R.id.btn_close)

        btnClose.setOnClickListener(ImageDialogClickListener(this, 0))
        dialogImage.setOnClickListener(ImageDialogClickListener(this, 1))

        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        return dialog
    }

}
