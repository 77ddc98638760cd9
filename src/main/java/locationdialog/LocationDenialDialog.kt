package locationdialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.obterel.android.R

/** Tells that without the location permission the map can't find the user. */
class LocationDenialDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.address_location_denied)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
