package module

import androidx.fragment.app.Fragment

/** The referral screen that its graph is made for. */
class ReferralModule(val fragment: Fragment)
