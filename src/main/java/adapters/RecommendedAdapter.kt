/*
 * Shows recommended products with image, name and price. The add and remove callbacks get the
 * whole product, and open gets only its id. submitProducts redraws everything, while removeProduct
 * drops one product by id with an item-removed notification, so only that row leaves.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import helpers.AddressUtils
import model.CatalogItemModel
import money.MoneyFormatter
import ru.obterel.android.databinding.ItemRecommendedProductBinding

/** Products offered with the cart: add or take one, or open its card by id. */
class RecommendedAdapter(
    private val onAdd: (CatalogItemModel) -> Unit,
    private val onRemove: (CatalogItemModel) -> Unit,
    private val onOpen: (Int) -> Unit,
) : RecyclerView.Adapter<RecommendedAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemRecommendedProductBinding) : RecyclerView.ViewHolder(binding.root)

    private var products: List<CatalogItemModel> = emptyList()

    fun submitProducts(items: List<CatalogItemModel>) {
        products = items
        notifyDataSetChanged()
    }

    fun removeProduct(productId: Int) {
        val index = products.indexOfFirst { it.id == productId }
        // An id not in the list is ignored.
        if (index < 0) return
        // Builds a new list and removes only the first product with that id.
        products = products.filterIndexed { i, _ -> i != index }
        notifyItemRemoved(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemRecommendedProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = with(holder.binding) {
        val product = products[position]
        AddressUtils.loadImage(image, product.imageUrl)
        name.text = product.name
        price.text = MoneyFormatter.formatPrice(product.price)
        // Minus is shown only when the product is already in the cart; it is set both ways because
        // rows are recycled.
        minus.isVisible = product.countInCart > 0
        plus.setOnClickListener { onAdd(product) }
        minus.setOnClickListener { onRemove(product) }
        root.setOnClickListener { onOpen(product.id) }
    }

    override fun getItemCount() = products.size
}
