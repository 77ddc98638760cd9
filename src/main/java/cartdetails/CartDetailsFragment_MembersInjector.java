package cartdetails;

import injection.Injector;

import com.github.terrakok.cicerone.Router;

import ru.obterel.android.feature.cart.details.CartDetailsFragment;
import ru.obterel.android.feature.cart.details.CartDetailsPresenter;

/**
 * Each method assigns one field directly; appRouter and router are separate fields filled from the
 * same Router type.
 */
public final class CartDetailsFragment_MembersInjector implements Injector<CartDetailsFragment> {

    public static void injectAppRouter(CartDetailsFragment instance, Router router) {
        instance.appRouter = router;
    }

    public static void injectPresenter(CartDetailsFragment instance, CartDetailsPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectRouter(CartDetailsFragment instance, Router router) {
        instance.router = router;
    }

}
