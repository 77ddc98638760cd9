/*
 * Cancels one order from a small dialog with a reason field and a button that sends the order id
 * and reason to orderApi.cancelOrder. On success it sets an empty result under REQUEST_KEY on the
 * fragment manager that shows it, which OrderFragmentRemake listens to, and then closes.
 */
package ru.obterel.android.feature.order.current.dialog.cancel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import api.OrderApi
import app.injection.MainInjector
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import ru.obterel.android.R
import ru.obterel.android.view.base.BaseDialogFragment
import javax.inject.Inject

/** Asks the reason and cancels the order. */
class CancelOrderDialog : BaseDialogFragment() {

    @Inject
    lateinit var orderApi: OrderApi

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so orderApi is set before anything else in the
        // dialog can use it.
        getInjector(MainInjector::class.java).injectCancelOrder(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val reason = EditText(inflater.context).apply { setHint(R.string.cancel_order_reason) }
        val cancel = Button(inflater.context).apply {
            setText(R.string.cancel_order)
            setOnClickListener {
                // Disabled while the request runs so that one tap sends one cancel; an error turns
                // it back on for a retry.
                isEnabled = false
                disposable = orderApi.cancelOrder(requireArguments().getInt(EXTRA_ORDER_ID), reason.text.toString(), null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The bundle is empty because the key alone tells the listener to reload
                        // the order.
                        setFragmentResult(REQUEST_KEY, bundleOf())
                        dismiss()
                    }, { isEnabled = true; showError(it) })
            }
        }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(reason)
            addView(cancel)
        }
    }

    override fun onDestroy() {
        // Tied to onDestroy, so a request still running when the dialog goes is disposed and its
        // callbacks do not run.
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_ORDER_ID = "CancelOrderDialog.EXTRA_ORDER_ID"
        const val REQUEST_KEY = "CancelOrderDialog.REQUEST_KEY"

        fun newInstance(orderId: Int) = CancelOrderDialog().apply { arguments = bundleOf(EXTRA_ORDER_ID to orderId) }
    }
}
