package terms

import model.Cart

/** The delivery conditions of a cart, from the lowest sum up. */
class DeliveryTermsProvider {

    fun getTerms(cart: Cart): List<Term> = listOfNotNull(
        cart.minOrderPrice?.let { Term(Term.Type.MIN_ORDER, it) },
        cart.freeDeliveryPrice?.let { Term(Term.Type.FREE_DELIVERY, it) },
    ).sortedBy { it.amount }
}
