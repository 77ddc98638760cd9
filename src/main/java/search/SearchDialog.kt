/*
 * A full-screen dialog drawn with the app theme that hosts SearchFragment in searchContainer.
 * setStyle sits in onCreate, before the dialog is built.
 */
package search

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import ru.obterel.android.R

/** The dish search over the whole screen, opened from the home catalog. */
class SearchDialog : DialogFragment(R.layout.dialog_search) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores SearchFragment itself, so it is
        // added only on the first creation.
        if (savedInstanceState == null) {
            childFragmentManager.commit { replace(R.id.searchContainer, SearchFragment()) }
        }
    }

    companion object {
        fun newInstance() = SearchDialog()
    }
}
