/*
 * Lists delivery terms that the cart total has not yet met. Each row has a title from the term's
 * type and amount, the amount still missing, and a progress bar of total against amount. update
 * replaces the terms and the total together and redraws every row. termTitle sits in the companion
 * so the same title can be built without a row.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import money.MoneyFormatter
import ru.obterel.android.R
import ru.obterel.android.databinding.ItemDeliveryTermBinding
import terms.Term

/** The delivery conditions not yet reached, each with how much is left; a tap opens all of them. */
class DeliveryTermsAdapter(private val onClick: () -> Unit) : RecyclerView.Adapter<DeliveryTermsAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemDeliveryTermBinding) : RecyclerView.ViewHolder(binding.root)

    private var terms: List<Term> = emptyList()
    private var totalPrice = 0.0

    fun update(terms: List<Term>, totalPrice: Double) {
        this.terms = terms
        this.totalPrice = totalPrice
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemDeliveryTermBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = with(holder.binding) {
        val term = terms[position]
        title.text = termTitle(root.context, term)
        // With an amount of 1000 and a total of 650, the row shows the formatted 350 as left.
        left.text = root.context.getString(R.string.delivery_terms_left, MoneyFormatter.formatPrice(term.amount - totalPrice))
        // Both values are truncated to Int; ProgressBar keeps progress within 0 to max.
        progress.max = term.amount.toInt()
        progress.progress = totalPrice.toInt()
        root.setOnClickListener { onClick() }
    }

    override fun getItemCount() = terms.size

    companion object {
        /**
         * MIN_ORDER gets the minimum-order text; every other type gets the free-delivery text.
         */
        fun termTitle(context: android.content.Context, term: Term): String = context.getString(
            if (term.type == Term.Type.MIN_ORDER) R.string.delivery_terms_min_order else R.string.delivery_terms_free_delivery,
            MoneyFormatter.formatPrice(term.amount)
        )
    }
}
