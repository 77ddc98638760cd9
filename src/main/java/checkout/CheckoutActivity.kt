package checkout

import ru.obterel.android.view.base.BaseActivity

/** The checkout activity of the cart graph; nothing starts it yet. */
class CheckoutActivity : BaseActivity()
