// Stand-in for the bank's invoice payment SDK, which is not served here: only the member the app calls.
// It opens no bank app, so an invoice handed to it stays unpaid.
package invoice

import android.app.Activity

class BankInvoicePaymentHelper {

    fun open(activity: Activity, bankInvoiceId: String) = Unit
}
