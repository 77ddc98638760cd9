/*
 * Loads the bonus program and fills a single TextView, which is the whole dialog view, with its
 * title, its description and one line for each slot. The subscription is kept in disposable and
 * disposed in onDestroyView.
 */
package ru.obterel.android.feature.bonus.details.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.UserApi
import app.injection.MainInjector
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import ru.obterel.android.view.base.BaseDialogFragment
import javax.inject.Inject

/** The bonus program: its title, description and levels. */
class BonusProgramInfoDialog : BaseDialogFragment() {

    @Inject
    lateinit var userApi: UserApi

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fields are injected before super.onCreate, so userApi is set by the time onViewCreated
        // subscribes.
        getInjector(MainInjector::class.java).injectBonusProgramInfo(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposable = userApi.bonusProgram()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ program ->
                (view as TextView).text = (listOf(program.title, program.description) + program.slots.map { "${it.name.orEmpty()} ${it.value.orEmpty()}" })
                    .filterNotNull().joinToString("\n")
            }, ::showError)
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }
}
