package sheet

import base.BaseMvpFragment

/** A sheet of the main graph; nothing opens it yet. */
class SheetFragment : BaseMvpFragment()
