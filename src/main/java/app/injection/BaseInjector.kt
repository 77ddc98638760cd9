/*
 * Declares injection methods for the shared base classes and a getter returning the
 * SharedComponent.
 */
package app.injection

import base.BaseFragment
import base.BaseMvpFragment
import ru.obterel.android.view.base.BaseActivity
import ru.obterel.android.view.base.BaseDialogFragment
import shared.SharedComponent

interface BaseInjector {

    fun getComponent(): SharedComponent

    fun injectBaseFragment(baseFragment: BaseDialogFragment)

    fun injectBaseActivity(act: BaseActivity)

    fun injectSimpleFragment(baseFragment: BaseFragment)

    fun injectTypedFragment(frg: BaseMvpFragment)
}
