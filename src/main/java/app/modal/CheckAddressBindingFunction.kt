/*
 * Function object that binds an already-inflated view to ModalCheckAddressBinding, for use with
 * the viewBinding delegate.
 */
package app.modal

import android.view.View
import ru.obterel.android.databinding.ModalCheckAddressBinding

internal object CheckAddressBindingFunction : (View) -> ModalCheckAddressBinding {
    override fun invoke(view: View): ModalCheckAddressBinding = ModalCheckAddressBinding.bind(view)
}
