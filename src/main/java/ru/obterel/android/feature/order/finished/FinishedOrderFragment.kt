/*
 * Shows one order as a single line of text. The root view is a bare TextView. onViewCreated loads
 * the details for the order id from newInstance and writes the number, date and status title into
 * that view, or an error message if the request fails.
 */
package ru.obterel.android.feature.order.finished

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import api.OrderApi
import app.injection.MainInjector
import base.BaseMvpFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import ru.obterel.android.R
import javax.inject.Inject

/** A finished order: its number, date and status. */
class FinishedOrderFragment : BaseMvpFragment() {

    @Inject
    lateinit var orderApi: OrderApi

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        getComponent(MainInjector::class.java).injectFinishedOrder(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing order number falls back to the id. On failure, the error's message is shown,
        // or server_error when it has none.
        disposable = orderApi.getOrderDetails(requireArguments().getInt(EXTRA_ORDER_ID), false, false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                (view as TextView).text =
                    getString(R.string.order_summary, it.number ?: it.id.toString(), it.date.orEmpty(), it.statusTitle.orEmpty())
            }, { (view as TextView).text = it.message ?: getString(R.string.server_error) })
    }

    override fun onDestroyView() {
        // Disposed with the view, so a late reply never writes into a destroyed TextView.
        disposable?.dispose()
        super.onDestroyView()
    }

    companion object {
        private const val EXTRA_ORDER_ID = "FinishedOrderFragment.EXTRA_ORDER_ID"

        fun newInstance(orderId: Int) = FinishedOrderFragment().apply { arguments = bundleOf(EXTRA_ORDER_ID to orderId) }
    }
}
