package app.view.state

import moxy.MvpView
import stoplist.ui.StopListNewDialog

/**
 * The activity shell: shows cart errors and the stop-list sheet.
 */
interface StopListDialogView : MvpView {

    fun showThrowError(error: Throwable) = showThrowable(error)

    fun showStopListDialog(stopList: List<StopListNewDialog.StopListItem>, dismissable: Boolean)

    fun showMessage(resourceId: Int) {}

    fun showErrorMessage(error: String?) {}

    fun showThrowable(e: Throwable) {}

    fun showUnknownError() {}
}
