package host

import moxy.MvpAppCompatActivity

/** The main graph's host activity; nothing starts it yet. */
class MainHostActivity : MvpAppCompatActivity()
