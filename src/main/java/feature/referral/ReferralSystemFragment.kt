/*
 * Shows one referral program taken from the fragment arguments: its description and code, a share
 * button that opens the system chooser with the share message, and a Compose app bar whose back
 * click exits through the router. Injection runs in onCreate and builds a MainInjector that also
 * serves as this fragment's component. Views are bound in onViewCreated from the serialized
 * argument. The share button is unclickable while the fragment is paused and clickable again on
 * resume.
 */
package feature.referral

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import base.BaseFragment
import base.viewBinding
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import component.HasComponent
import dev.chrisbanes.insetter.applyInsetter
import di.InjectorBuilder
import app.injection.MainInjector
import javax.inject.Inject
import model.User
import module.ReferralModule
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentReferralSystemBinding
import ru.obterel.android.view.base.FragmentViewBindingDelegate
import text.TitleText
import toolbar.AppBar

class ReferralSystemFragment : BaseFragment(), HasComponent<MainInjector> {

    /**
     * Stays null until inject() runs in onCreate, so getComponent() throws if it is called
     * earlier.
     */
    private var injector: MainInjector? = null

    @Inject
    override lateinit var router: Router

    @Inject
    override lateinit var holder: NavigatorHolder

    private val bindingDelegate: FragmentViewBindingDelegate<FragmentReferralSystemBinding> = viewBinding(FragmentReferralSystemBinding::bind)

    val binding by bindingDelegate

    companion object {
        fun newInstance(referralSystem: User.ReferralSystem): ReferralSystemFragment {
            return ReferralSystemFragment().apply {
                // This key must match the one read back in onViewCreated, or the screen stays
                // unbound.
                arguments = bundleOf("args.referral.system" to referralSystem)
            }
        }
    }

    private fun inject() {
        injector = InjectorBuilder.get()
            .applicationComponent(appComponent())
            .activityComponent(activityComponent())
            .referralModule(ReferralModule(this))
            .build()
        // Fills the lateinit router and holder fields, which bindCompose and the base class depend
        // on.
        injector!!.injectReferralSystem(this)
    }

    override fun getComponent(): MainInjector {
        return injector!!
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_referral_system
    }

    override fun getContainerId(): Int {
        return R.id.fragmentContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so the injected fields are already set when the
        // base class's onCreate runs.
        inject()
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        super.setupViews()

        // The root gets bottom padding for the navigation bar, and the toolbar gets top padding
        // for the status bar, so content draws edge to edge without being covered.
        binding.parentLayout.applyInsetter {
            type(navigationBars = true) {
                padding()
            }
        }

        binding.toolbarTitle.applyInsetter {
            type(statusBars = true) {
                padding()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Taps are ignored while the fragment is paused, for example while the share chooser is on
        // top.
        binding.shareButton.isClickable = false
    }

    override fun onResume() {
        super.onResume()
        binding.shareButton.isClickable = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments are missing or hold another type, the method returns and leaves the
        // texts empty and the button without a listener.
        val referralSystem = arguments?.getSerializable("args.referral.system") as? User.ReferralSystem ?: return
        bindViews(referralSystem)
        bindCompose(referralSystem)
    }

    fun bindCompose(referralSystem: User.ReferralSystem){

        // The title is built once, outside setContent, so recompositions reuse it.
        val title = TitleText(referralSystem.title)

        // The composition is tied to the view's lifecycle, so it goes with the view.
        binding.toolbarTitle.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner.lifecycle))
        binding.toolbarTitle.setContent {
            AppBar(
                title = title,
                showBack = true,
                onBackClick = router::exit)
        }
    }

    fun bindViews(referralSystem: User.ReferralSystem){
        with(binding) {
            description.text = referralSystem.description

            code.text = referralSystem.code

            shareButton.setOnClickListener {
                shareReferral(referralSystem.shareMessage)
            }
        }
    }

    fun shareReferral(shareMessage: String?) {
        Intent(Intent.ACTION_SEND).also { intent ->
            intent.type = "text/plain"
            // FLAG_ACTIVITY_NEW_DOCUMENT opens the share target as its own entry in recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            // A null shareMessage is put as a null EXTRA_TEXT, so the target app gets no text.
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(intent, getString(R.string.share_referral)))
        }
    }
}
