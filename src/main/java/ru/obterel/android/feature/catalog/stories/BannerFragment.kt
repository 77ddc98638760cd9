/*
 * Shows a single banner page. newInstance stores the BannerModel in the fragment's arguments, and
 * setupViews reads it back to fill the title and the description, while Glide loads the picture
 * from the banner's image URL.
 */
package ru.obterel.android.feature.catalog.stories

import androidx.core.os.bundleOf
import banner.BannerModel
import base.BaseMvpFragment
import base.viewBinding
import com.bumptech.glide.Glide
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentStoryPageBinding

/** One banner of the banner pager: its picture, title and text. */
class BannerFragment : BaseMvpFragment() {

    private val binding by viewBinding(FragmentStoryPageBinding::bind)

    override fun getLayoutResId(): Int = R.layout.fragment_story_page

    override fun setupViews() {
        @Suppress("DEPRECATION")
        val banner = requireArguments().getSerializable(ARG_BANNER) as BannerModel
        binding.tvTitle.text = banner.title
        binding.tvDescription.text = banner.description
        Glide.with(this).load(banner.imageUrl).into(binding.image)
    }

    companion object {
        private const val ARG_BANNER = "BannerFragment.ARG_BANNER"

        fun newInstance(banner: BannerModel) = BannerFragment().apply { arguments = bundleOf(ARG_BANNER to banner) }
    }
}
