/*
 * Function object that binds an already-inflated view to ModalDeliveryTimeBinding, for use as a
 * view-binding factory.
 */
package app.modal

import android.view.View
import ru.obterel.android.databinding.ModalDeliveryTimeBinding

internal object DeliveryTimeBindingFunction : (View) -> ModalDeliveryTimeBinding {
    override fun invoke(view: View): ModalDeliveryTimeBinding = ModalDeliveryTimeBinding.bind(view)
}
