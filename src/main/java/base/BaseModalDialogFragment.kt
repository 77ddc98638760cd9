/*
 * The subclass returns a layout from layoutResId. When it returns null, onCreateView returns null
 * and the sheet has no content view.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A modal bottom sheet with the layout its subclass names.
 */
abstract class BaseModalDialogFragment : BottomSheetDialogFragment() {

    open fun layoutResId(): Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        layoutResId()?.let { inflater.inflate(it, container, false) }

    fun closeModal() = dismiss()
}
