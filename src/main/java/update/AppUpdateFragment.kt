package update

import base.BaseMvpFragment
import base.viewBinding
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentAppUpdateBinding
import utils.openAppUpdate

/**
 * The app is too old to go on: the only way out is to update it from the store.
 */
class AppUpdateFragment : BaseMvpFragment() {

    private val binding by viewBinding(FragmentAppUpdateBinding::bind)

    override fun getLayoutResId(): Int = R.layout.fragment_app_update

    override fun setupViews() {
        binding.btnUpdate.setOnClickListener { openAppUpdate(requireContext()) }
    }
}
