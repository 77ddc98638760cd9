package checkout

import android.os.Bundle
import android.view.View
import fragments.ContainerFragment
import ru.obterel.android.R
import ru.obterel.android.feature.cart.details.CartDetailsFragment

/** The checkout flow: it starts on the order details. */
class CartContainerFragment : ContainerFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.flowContainer, CartDetailsFragment())
                .commit()
        }
    }
}
