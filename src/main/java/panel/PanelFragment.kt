package panel

import base.BaseMvpFragment

/** A panel of the main graph; nothing opens it yet. */
class PanelFragment : BaseMvpFragment()
