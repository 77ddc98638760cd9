package host

import ru.obterel.android.view.base.BaseActivity

/** The main graph's host activity; nothing starts it yet. */
class MainHostActivity : BaseActivity()
