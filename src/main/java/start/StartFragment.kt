package start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.injection.LaunchInjector
import com.github.terrakok.cicerone.Router
import credentials.CredentialStore
import javax.inject.Inject
import ru.obterel.android.Screens
import ru.obterel.android.databinding.FragmentStartBinding
import ru.obterel.android.view.base.BaseActivity

/**
 * The first screen ("Вход в приложение"): sign in by SMS or go on to the menu as a guest. A
 * signed-in user goes straight to the main screen.
 */
class StartFragment : Fragment() {

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var credentialStore: CredentialStore

    private var binding: FragmentStartBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ((requireActivity() as BaseActivity).activityComponent as LaunchInjector).injectStartup(this)
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null && credentialStore.getToken() != null) {
            router.replaceScreen(Screens.mainScreen())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentStartBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // The login flow takes the start's place, so that back after signing in leaves the app.
        binding.btnLogin.setOnClickListener {
            router.replaceScreen(
                Screens.login("main", false, true, StartFragment::class.java.canonicalName.orEmpty())
            )
        }
        binding.btnSkip.setOnClickListener {
            router.replaceScreen(Screens.mainScreen())
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
