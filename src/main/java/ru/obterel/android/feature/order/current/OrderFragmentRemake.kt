/*
 * Shows either one order or a list of the user's orders, depending on the order id argument. With
 * no id, it loads the first ORDERS_COUNT orders and adds a tappable line per order that routes to
 * that order's details. With an id, it loads the order's details, lists its status, optional
 * fields, items and total, and adds a cancel line that opens CancelOrderDialog. Both paths write
 * rows through addLine into the same container and hide the progress when the request ends.
 */
package ru.obterel.android.feature.order.current

import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import base.BaseFragment
import base.viewBinding
import extensions.gone
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.Order
import rx.applySingleSchedulers
import ru.obterel.android.R
import ru.obterel.android.Screens
import ru.obterel.android.databinding.FragmentOrderBinding
import ru.obterel.android.feature.order.current.dialog.cancel.CancelOrderDialog

/**
 * One order with its items, or, without an order id, the user's orders to pick one from.
 */
class OrderFragmentRemake : BaseFragment() {

    private val binding by viewBinding(FragmentOrderBinding::bind)

    private val disposables = CompositeDisposable()

    override fun getLayoutResId(): Int = R.layout.fragment_order

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        router = getParentRouter()
    }

    override fun setupViews() {
        val orderApi = appComponent.getOrderApi()
        // Int.MIN_VALUE marks a missing id. newInstance writes it for a null id, so a real order
        // id is never expected to be that value.
        val orderId = requireArguments().getInt(ARG_ORDER_ID, Int.MIN_VALUE)
        if (orderId == Int.MIN_VALUE) {
            binding.tvTitle.setText(R.string.orders_title)
            disposables.add(
                orderApi.getOrders(ORDERS_COUNT, 0)
                    .applySingleSchedulers()
                    .doFinally { binding.progress.gone() }
                    .subscribe({ showOrders(it.orders) }, ::showError)
            )
        } else {
            loadOrder(orderId)
            // A cancelled order is shown again with its new status.
            childFragmentManager.setFragmentResultListener(CancelOrderDialog.REQUEST_KEY, viewLifecycleOwner) { _, _ -> loadOrder(orderId) }
        }
    }

    /**
     * Used for the first load and again after each cancel result; every call rebuilds the order
     * view from fresh details.
     */
    private fun loadOrder(orderId: Int) {
        disposables.add(
            appComponent.getOrderApi().getOrderDetails(orderId, true, false)
                .applySingleSchedulers()
                .doFinally { binding.progress.gone() }
                .subscribe(::showOrder, ::showError)
        )
    }

    private fun showOrders(orders: List<Order>) {
        binding.ordersList.removeAllViews()
        // An empty list still shows one line, the orders_empty text.
        if (orders.isEmpty()) addLine(getString(R.string.orders_empty))
        // Each line shows the number (or the id when there is none), the date, and the status
        // title, falling back to the raw status.
        orders.forEach { order ->
            addLine(getString(R.string.order_summary, order.number ?: order.id.toString(), order.date.orEmpty(), order.statusTitle ?: order.status.orEmpty()))
                .setOnClickListener { router.navigateTo(Screens.orderDetails(order.id)) }
        }
    }

    private fun showOrder(order: Order) {
        // The argument picks the title wording; for example, a new order 42 with no number gets
        // order_created_title filled with 42.
        binding.tvTitle.text = getString(
            if (requireArguments().getBoolean(ARG_IS_NEW_ORDER)) R.string.order_created_title else R.string.order_title,
            order.number ?: order.id.toString()
        )
        // Rows are cleared first, so a reload after cancelling does not duplicate them.
        binding.ordersList.removeAllViews()
        addLine(order.statusTitle ?: order.status.orEmpty())
        // A null optional field adds no row, while each item adds one row.
        order.date?.let(::addLine)
        order.address?.let(::addLine)
        order.deliveryTime?.let(::addLine)
        order.payment?.let(::addLine)
        order.items.forEach { addLine(getString(R.string.order_item, it.name.orEmpty(), it.quantity.toInt(), it.price)) }
        addLine(getString(R.string.order_total, order.totalPrice))
        // Cancelling is offered until the order is cancelled; the server refuses it once too late.
        if (order.status != STATUS_CANCELLED) {
            addLine(getString(R.string.cancel_order))
                .setOnClickListener { CancelOrderDialog.newInstance(order.id).show(childFragmentManager, null) }
        }
    }

    /**
     * Returns the added view so callers can attach a click listener; the padding is in pixels.
     */
    private fun addLine(text: String): TextView =
        TextView(requireContext()).apply {
            this.text = text
            setPadding(0, 12, 0, 12)
            binding.ordersList.addView(this)
        }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_ORDER_ID = "ru.goulash.mesto1pizza.OrderFragmentRemake.ORDER_ID"
        private const val ARG_IS_NEW_ORDER = "ru.goulash.mesto1pizza.OrderFragmentRemake.IS_NEW_ORDER"
        private const val ORDERS_COUNT = 20
        private const val STATUS_CANCELLED = "cancelled"

        fun newInstance(orderId: Int?, isNewOrder: Boolean) = OrderFragmentRemake().apply {
            arguments = bundleOf(ARG_ORDER_ID to (orderId ?: Int.MIN_VALUE), ARG_IS_NEW_ORDER to isNewOrder)
        }
    }
}
