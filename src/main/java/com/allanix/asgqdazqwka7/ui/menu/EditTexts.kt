/*
 * Puts an EditText's cursor after its last character.
 */
package com.allanix.asgqdazqwka7.ui.menu

import android.widget.EditText

fun EditText.try_setSelection() {
    // With empty text the cursor goes to position 0.
    setSelection(text.length)
}
