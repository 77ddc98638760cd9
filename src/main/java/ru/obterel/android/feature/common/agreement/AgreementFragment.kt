package ru.obterel.android.feature.common.agreement

import base.BaseMvpFragment

/** The user agreement; nothing opens it yet. */
class AgreementFragment : BaseMvpFragment()
