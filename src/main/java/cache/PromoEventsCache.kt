package cache

import javax.inject.Inject

/**
 * The promo events enabled in the cart when it was last seen, to tell which of them were dropped.
 */
class PromoEventsCache @Inject constructor() {

    private val items = LinkedHashSet<CacheItem>()

    @Synchronized
    fun getAll(): Set<CacheItem> = items.toSet()

    @Synchronized
    fun update(newItems: List<CacheItem>) {
        items.clear()
        items.addAll(newItems)
    }

    data class CacheItem(val id: Int, val title: String)
}
