package stories

import ru.obterel.android.view.base.BaseActivity

/** The stories activity of the banner graph; nothing starts it yet. */
class StoriesActivity : BaseActivity()
