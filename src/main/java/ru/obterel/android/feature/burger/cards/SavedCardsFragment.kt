/*
 * Shows the user's saved payment cards in a list and passes list taps and the save button to
 * SavedCardsPresenter. It draws whatever the presenter sends back: the card list, the progress
 * bar, the save button state and the exit from the screen. onCreate builds the injector and fills
 * the fields before super.onCreate runs. That way presenter is already set whenever the base
 * class's setup asks createPresenter for it. Views are wired in onViewCreated, where the adapter
 * starts empty and showCards later swaps in each new list.
 */
package ru.obterel.android.feature.burger.cards

import cards.SavedCardsAdapter
import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import base.viewBinding
import components.Toolbar
import dev.chrisbanes.insetter.applyInsetter
import di.HasComponent
import injection.InjectorBuilder
import javax.inject.Inject
import app.injection.MainInjector
import model.User
import module.ScreenModule
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentSavedCardsBinding
import savedcards.SavedCardsView
import toolbar.ToolbarData

class SavedCardsFragment : BaseFragment(), SavedCardsView, HasComponent<MainInjector> {

    val binding: FragmentSavedCardsBinding by viewBinding(FragmentSavedCardsBinding::bind)

    private lateinit var recyclerView: RecyclerView

    /**
     * Set only by initComponent during onCreate and stays null before that, so getComponent throws
     * if it is called earlier.
     */
    private var mainInjector: MainInjector? = null

    /**
     * Filled by initComponent and returned unchanged by createPresenter, so Moxy keeps this
     * injected instance rather than building another.
     */
    @Inject
    @InjectPresenter
    lateinit var presenter: SavedCardsPresenter

    @Inject
    override lateinit var router: Router

    @Inject
    override lateinit var holder: NavigatorHolder

    private lateinit var adapter: SavedCardsAdapter

    private lateinit var layoutManager: LinearLayoutManager

    override fun getComponent(): MainInjector = mainInjector!!

    /**
     * Moxy's hook for getting the presenter; it depends on the injection already done in onCreate.
     */
    @ProvidePresenter
    fun createPresenter(): SavedCardsPresenter {
        return presenter
    }

    override fun getLayoutId(): Int = R.layout.fragment_saved_cards

    /** The screen's own router leads here, and back past it to the screen that opened this one. */
    override fun getContainerId(): Int = R.id.fragmentContainer

    /**
     * Injection has to come before super.onCreate, or the lateinit fields would still be unset
     * when base setup reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initComponent()
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps only stage edits in the presenter. Nothing is written until the save button calls
        // submitChanges.
        val listener = object : SavedCardsAdapter.Listener {
            override fun onCardSelected(model: User.SavedCard) {
                presenter.selectCard(model)
            }

            override fun onDeleteCard(model: User.SavedCard) {
                presenter.markForRemoval(model)
            }
        }

        // Starts with no items; the presenter's loadCards fills it through showCards once the user
        // is fetched.
        adapter = SavedCardsAdapter(listOf(), listener)
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView = binding.savedCardsRecyclerView

        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager

        // submitChanges decides whether there is anything to send or whether the screen just
        // closes.
        binding.save.setOnClickListener {
            presenter.submitChanges()
        }

        initCompose()
    }

    private fun initCompose() {
        val toolbarData = ToolbarData(title = getString(R.string.select_payment_method))
        binding.toolbarTitle.apply {
            // The composition is disposed when the view's lifecycle is destroyed, so it goes with
            // the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner.lifecycle))
            // The toolbar's navigation icon leaves through navigateBack, the same exit the
            // presenter uses after a successful save.
            setContent {
                Toolbar(
                    toolbarData = toolbarData,
                    showNavigationIcon = true,
                    onNavigationClick = ::navigateBack,
                )
            }
        }
    }

    /**
     * Replaces the adapter's whole data set each time with the presenter's current working list.
     */
    override fun showCards(cards: List<User.SavedCard>) {
        adapter.setData(cards)
        cards.isEmpty()
    }


    /**
     * The save button and list get a bottom margin for the navigation bar, and the toolbar gets a
     * top margin for the status bar, so nothing sits under the system bars.
     */
    override fun applyInsets() {
        super.applyInsets()
        with(binding) {
            save.applyInsetter {
                type(navigationBars = true) {
                    margin()
                }
            }

            savedCardsRecyclerView.applyInsetter {
                type(navigationBars = true) {
                    margin()
                }
            }

            toolbarTitle.applyInsetter {
                type(statusBars = true) {
                    margin()
                }
            }
        }
    }

    /**
     * GONE instead of INVISIBLE, so a hidden bar takes no layout space.
     */
    override fun setProgressVisible(visible: Boolean) = with(binding) {
        progress.progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Enabled state and background change together, so the button looks clickable only when it is.
     * The presenter enables it after any selection or removal.
     */
    override fun setSaveEnabled(isActive: Boolean) {
        with(binding) {
            if (isActive) {
                save.apply {
                    isEnabled = true
                    setBackgroundResource(R.drawable.button_bg_active)
                }
            } else {
                save.apply {
                    isEnabled = false
                    setBackgroundResource(R.drawable.button_bg_inactive)
                }
            }
        }
    }

    /**
     * Closes this screen through the injected router.
     */
    override fun navigateBack() {
        router.exit()
    }

    private fun initComponent() {
        // Built on the base fragment's appComponent and screenModule. ScreenModule(this) gives the
        // graph this fragment, and the result is kept for getComponent.
        mainInjector = InjectorBuilder.init()
            .withAppComponent(appComponent)
            .withScreenModule(screenModule)
            .plusModule(ScreenModule(this))
            .build()

        mainInjector!!.injectSavedCards(this)
    }


}
