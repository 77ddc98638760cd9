package page

import base.BaseMvpFragment

/** A page of the main graph; nothing opens it yet. */
class PageFragment : BaseMvpFragment()
