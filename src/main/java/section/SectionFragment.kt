package section

import base.BaseMvpFragment

/** A section of the main graph; nothing opens it yet. */
class SectionFragment : BaseMvpFragment()
