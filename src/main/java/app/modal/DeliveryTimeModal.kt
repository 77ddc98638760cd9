/*
 * Shows the delivery or pickup title and a time line built from the arguments that newInstance
 * packs, then lets the user choose ASAP or another time. A choice goes through process, which
 * posts it as a fragment result and dismisses. Every dismissal, whether a choice was made or not,
 * runs the close callback.
 */
package app.modal

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import base.BaseModalDialogFragment
import base.viewBinding
import model.Delivery
import ru.obterel.android.R
import ru.obterel.android.databinding.ModalDeliveryTimeBinding
import utils.DateFormatter
import java.util.Date

/**
 * When the order comes: as soon as possible or at another time. The choice is posted under
 * REQUEST_KEY as the TimeType ordinal in RESULT_KEY.
 */
class DeliveryTimeModal : BaseModalDialogFragment() {

    /**
     * The ordinal is what gets posted, so reordering these changes what receivers read: ASAP is 0
     * and ANY_ANOTHER is 1.
     */
    enum class TimeType { ASAP, ANY_ANOTHER }

    /** The option a button stands for. */
    fun interface Listener {
        fun timeType(): TimeType
    }

    private val binding: ModalDeliveryTimeBinding by viewBinding(DeliveryTimeBindingFunction)

    /**
     * Kept only in this instance, so a fragment the system recreates starts with it null.
     */
    private var onCloseCallback: (() -> Unit)? = null

    override fun layoutResId(): Int? = R.layout.modal_delivery_time

    fun setOnCloseCallback(callback: () -> Unit) {
        onCloseCallback = callback
    }

    /** Posts the listener's option and closes. */
    fun process(listener: Listener) {
        // Posted before dismiss, so the result is already set when onDismiss runs the close
        // callback.
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to listener.timeType().ordinal))
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The delivery type arrives as an ordinal and is compared with DELIVERY's ordinal; any
        // other type gets delivery_info_self.
        val isDelivery = args.getInt(DELIVERY_TYPE_KEY) == Delivery.DeliveryType.DELIVERY.ordinal
        binding.tvTitle.setText(if (isDelivery) R.string.delivery_info_delivery else R.string.delivery_info_self)
        // newInstance stores a null date as 0, so a missing or non-positive timestamp means there
        // is no date.
        val date = args.getLong(DELIVERY_DATE_KEY, 0L).takeIf { it > 0L }?.let(::Date)
        val minutes = args.getInt(DELIVERY_TIME_KEY, 0)
        // A date wins over minutes. With no date and 45 minutes the minutes text shows, and with
        // neither the ASAP text shows.
        binding.tvTime.text = when {
            date != null -> DateFormatter.formatWithPattern(TIME_PATTERN, date, args.getString(TIME_ZONE_KEY))
            minutes > 0 -> getString(R.string.delivery_time_minutes, minutes)
            else -> getString(R.string.delivery_info_asap)
        }
        // Each lambda returns the option its button stands for.
        binding.btnAsap.setOnClickListener(DebouncedClickListener(1_000L, this) { TimeType.ASAP })
        binding.btnAnotherTime.setOnClickListener(DebouncedClickListener(1_000L, this) { TimeType.ANY_ANOTHER })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onCloseCallback?.invoke()
    }

    companion object {
        private const val REQUEST_KEY = "com.example.app.DeliveryTimeModal.REQUEST_KEY"
        private const val RESULT_KEY = "com.example.app.DeliveryTimeModal.RESULT_KEY"
        private const val DELIVERY_TYPE_KEY = "com.example.app.DeliveryTimeModal.DELIVERY_TYPE"
        private const val DELIVERY_DATE_KEY = "com.example.app.DeliveryTimeModal.DELIVERY_DATE"
        private const val DELIVERY_TIME_KEY = "com.example.app.DeliveryTimeModal.DELIVERY_TIME"
        private const val TIME_ZONE_KEY = "com.example.app.DeliveryTimeModal.TIME_ZONE"
        private const val TIME_PATTERN = "d MMMM, HH:mm"

        fun newInstance(
            deliveryType: Delivery.DeliveryType,
            availableDeliveryTypes: List<Delivery.DeliveryType>,
            deliveryDate: Date?,
            currentDate: Date,
            deliveryTime: Int?,
            displayTimeZone: String?,
        ) = DeliveryTimeModal().apply {
            // A null deliveryTime is stored as 0 and the time zone may be null; onViewCreated
            // reads the delivery type back as an ordinal.
            arguments = bundleOf(
                DELIVERY_TYPE_KEY to deliveryType.ordinal,
                DELIVERY_DATE_KEY to (deliveryDate?.time ?: 0L),
                DELIVERY_TIME_KEY to (deliveryTime ?: 0),
                TIME_ZONE_KEY to displayTimeZone,
            )
        }
    }
}
