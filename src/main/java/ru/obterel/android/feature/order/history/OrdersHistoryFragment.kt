/*
 * Lists the user's recent orders as plain text. onViewCreated requests the first PAGE_SIZE orders
 * from offset 0 and writes one summary per line into the TextView that forms the whole view.
 */
package ru.obterel.android.feature.order.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.OrderApi
import app.injection.MainInjector
import base.BaseMvpFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import ru.obterel.android.R
import javax.inject.Inject

/** The user's past orders, one line each. */
class OrdersHistoryFragment : BaseMvpFragment() {

    @Inject
    lateinit var orderApi: OrderApi

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        getComponent(MainInjector::class.java).injectOrdersHistory(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, three orders give three lines joined by newlines, and an empty list leaves
        // the text empty. An error shows its message, or server_error when it has none.
        disposable = orderApi.getOrders(PAGE_SIZE, 0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                (view as TextView).text = list.orders.joinToString("\n") {
                    getString(R.string.order_summary, it.number ?: it.id.toString(), it.date.orEmpty(), it.statusTitle.orEmpty())
                }
            }, { (view as TextView).text = it.message ?: getString(R.string.server_error) })
    }

    override fun onDestroyView() {
        // The request is disposed with the view, so its reply cannot reach a destroyed TextView.
        disposable?.dispose()
        super.onDestroyView()
    }

    private companion object {
        /**
         * Only this first page is requested; nothing loads later orders.
         */
        const val PAGE_SIZE = 20
    }
}
