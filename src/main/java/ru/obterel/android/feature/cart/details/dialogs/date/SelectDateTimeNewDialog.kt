/*
 * Builds a single-choice list of 48 half-hour order times after the minimal time from the
 * arguments. Each time is formatted as date and time in the given zone, and the slot equal to the
 * current time is marked. A pick goes to the parent's presenter when the parent is a
 * CartDetailsHost. Otherwise it is posted as a fragment result under REQUEST_KEY, holding epoch
 * milliseconds. createArguments builds the Bundle this reads.
 */
package ru.obterel.android.feature.cart.details.dialogs.date

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import ru.obterel.android.R
import ru.obterel.android.feature.cart.details.CartDetailsHost
import utils.DateFormatter
import java.util.Date

/**
 * The order times to choose from: every half hour from the minimal time for a day, shown in the
 * display time zone. The chosen time goes to the checkout.
 */
class SelectDateTimeNewDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // 0, meaning no minimal time was given, falls back to now.
        val minimal = args.getLong(ARG_MINIMAL).takeIf { it > 0 } ?: System.currentTimeMillis()
        val timeZone = args.getString(ARG_TIME_ZONE)
        // Rounds up to the next half-hour boundary of epoch time, strictly after minimal: 10:10
        // gives 10:30, and 10:30 itself gives 11:00.
        val first = (minimal / HALF_HOUR + 1) * HALF_HOUR
        // 48 slots of 30 minutes span 24 hours from the first one.
        val slots = List(SLOT_COUNT) { Date(first + it * HALF_HOUR) }
        val titles = slots.map {
            getString(
                R.string.choose_date_and_time,
                DateFormatter.format(DateFormatter.Format.DATE_DAY_FULL_MONTH, it, timeZone),
                DateFormatter.format(DateFormatter.Format.TIME_24H, it, timeZone),
            )
        }
        // indexOfFirst gives -1, so no row is preselected, when the current time is 0 or falls on
        // no slot.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.date_time_title)
            .setSingleChoiceItems(titles.toTypedArray(), slots.indexOfFirst { it.time == args.getLong(ARG_CURRENT) }) { dialog, which ->
                // Another host (the home) takes the time as a result
                when (val host = parentFragment) {
                    is CartDetailsHost -> host.presenter.onDeliveryTimeSelected(slots[which])
                    else -> setFragmentResult(REQUEST_KEY, bundleOf(REQUEST_KEY to slots[which].time))
                }
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        const val REQUEST_KEY = "SelectDateTimeNewDialog.REQUEST_KEY"
        private const val ARG_MINIMAL = "SelectDateTimeNewDialog.MINIMAL"
        private const val ARG_CURRENT = "SelectDateTimeNewDialog.CURRENT"
        private const val ARG_TIME_ZONE = "SelectDateTimeNewDialog.TIME_ZONE"
        private const val HALF_HOUR = 30 * 60 * 1000L
        private const val SLOT_COUNT = 48

        fun createArguments(
            minimalDeliveryTime: Date?,
            currentDeliveryTime: Date?,
            isRestaurant: Boolean,
            displayTimeZone: String?,
        ) = bundleOf(
            ARG_MINIMAL to (minimalDeliveryTime?.time ?: 0L),
            ARG_CURRENT to (currentDeliveryTime?.time ?: 0L),
            ARG_TIME_ZONE to displayTimeZone,
        )
    }
}
