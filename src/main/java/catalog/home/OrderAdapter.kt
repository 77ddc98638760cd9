/*
 * Lists orders in a catalog row, showing a status description, an optional title and a status
 * icon, and forwarding taps as the order id. DiffUtil matches orders by id and compares them with
 * Order equality. Each bind attaches a fresh DebouncedClickListener that drops taps arriving
 * within 1000 ms of the last tap it accepted.
 */
package catalog.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import model.Order
import extensions.hide
import extensions.show
import orders.OrderStatusHelper
import ru.obterel.android.databinding.ItemOrderInCatalogBinding

class OrderAdapter(private val onItemClickListener: (orderId: Int) -> Unit) :
    ListAdapter<Order, OrderAdapter.OrderViewHolder>(
        object : DiffUtil.ItemCallback<Order>() {
            override fun areItemsTheSame(oldItem: Order, newItem: Order): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Order, newItem: Order): Boolean =
                oldItem == newItem
        }
    ) {

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) = holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder =
        OrderViewHolder(
            ItemOrderInCatalogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    inner class OrderViewHolder(private val binding: ItemOrderInCatalogBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(order: Order) {
            binding.tvStatus.text = OrderStatusHelper.describe(binding.root.context, order)
            bindStatus(order)
            // A new listener is created on every bind, so a rebind starts a fresh debounce window,
            // and the listener reports the order from that bind.
            binding.root.setOnClickListener(
                DebouncedClickListener(
                    debounceMillis = 1_000L,
                    adapter = this@OrderAdapter,
                    order = order
                )
            )
        }

        private fun bindStatus(order: Order) {
            bindTitle(order.statusTitle)
            bindImage(order.status)
        }

        // A null title hides the view without clearing its text.
        private fun bindTitle(title: String?) = with(binding.tvTitle) {
            if (title != null) {
                text = title
                show()
            } else {
                hide()
            }
        }

        private fun bindImage(status: String?) {
            binding.image.isVisible = status != null
            // A null status hides the image. When no icon comes back, the image resource is left
            // as it was.
            OrderStatusHelper.iconRes(status)?.let {
                binding.image.setImageResource(it)
            }
        }
    }

    // Holds a reference to the adapter so it can call the adapter's private click callback.
    private class DebouncedClickListener(
        private val debounceMillis: Long,
        private val adapter: OrderAdapter,
        private val order: Order
    ) : View.OnClickListener {
        /**
         * Starting at 0 means the first tap always passes, since currentTimeMillis is far above
         * 1000.
         */
        private var lastClickTime: Long = 0L

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // The comparison is strict, and dropped taps do not move lastClickTime. With a tap
            // accepted at t, taps at t+500 and t+1000 are dropped and a tap at t+1001 is accepted.
            if (currentTime - lastClickTime > debounceMillis) {
                lastClickTime = currentTime
                adapter.onItemClickListener(order.id)
            }
        }
    }
}
