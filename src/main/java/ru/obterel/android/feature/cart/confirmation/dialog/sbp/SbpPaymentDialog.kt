/*
 * Loads the SBP member banks from SbpMembersRemoteDataSource and lists their names in an
 * AlertDialog. Tapping a bank rebuilds the QR link from the arguments with that bank's scheme,
 * tries to open it, and then tells the host presenter the payment is pending. Injection runs in
 * onCreate before super, so sbpMembers is set before onCreateDialog subscribes. The subscription
 * is held in disposables and cleared in onDestroy.
 */
package ru.obterel.android.feature.cart.confirmation.dialog.sbp

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.injection.CartInjector
import base.requireComponent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import ph.SbpMembersResponse
import remote.SbpMembersRemoteDataSource
import ru.obterel.android.R
import ru.obterel.android.feature.cart.details.CartDetailsHost
import rx.applySingleSchedulers
import javax.inject.Inject

/**
 * SBP payment: the banks of the SBP list; the chosen bank's app opens on the payment's QR link,
 * and the checkout goes on to the order, which waits for the bank's payment.
 */
class SbpPaymentDialog : DialogFragment() {

    @Inject
    lateinit var sbpMembers: SbpMembersRemoteDataSource

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        requireComponent(CartInjector::class.java).injectSbpPayment(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val banks = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        // The adapter and members stay empty until the request succeeds, then both are filled from
        // the same list, so index which in the tap handler points at the matching bank. A failed
        // request leaves the list empty.
        var members = emptyList<SbpMembersResponse.SbpMember>()
        disposables.add(
            sbpMembers.getSbpMembers().applySingleSchedulers().subscribe({ list ->
                members = list
                // A bank with no name shows an empty row.
                banks.addAll(list.map { it.bankName.orEmpty() })
            }, {})
        )
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.sbp_payment_title)
            .setAdapter(banks) { _, which -> openBank(members[which]) }
            .create()
    }

    /** The QR link in the bank's own scheme opens that bank's app. */
    private fun openBank(bank: SbpMembersResponse.SbpMember) {
        val link = Uri.parse(requireArguments().getString(ARG_QR_URL)).buildUpon().scheme(bank.schema).build()
        // Starting the activity is wrapped, so a failure to open the link doesn't stop
        // onPaymentPending from running.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, link)) }
        (parentFragment as CartDetailsHost).presenter.onPaymentPending()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val ARG_QR_URL = "SbpPaymentDialog.QR_URL"

        fun newInstance(url: String, qrUrl: String) = SbpPaymentDialog().apply {
            arguments = bundleOf(ARG_QR_URL to qrUrl)
        }
    }
}
