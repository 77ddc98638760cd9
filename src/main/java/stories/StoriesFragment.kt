/*
 * Shows a pager of story pages that opens at a chosen one. newInstance stores the chosen id and
 * the ordered id list, and onViewCreated builds a FragmentStateAdapter with one page per id. Each
 * StoryPageFragment loads its own promo page by id. The id equal to
 * UserBrivoNoFragment.reviewStoryId() gets that fragment instead of a story page. Each page keeps
 * its subscription in a CompositeDisposable, which is cleared when its view goes away.
 */
package stories

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import delegates.viewBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.PromoPage
import rx.applySingleSchedulers
import ru.obterel.android.ObterelApplication
import ru.obterel.android.R
import ru.obterel.android.databinding.FragmentStoriesBinding
import ru.obterel.android.databinding.FragmentStoryPageBinding
import ru.obterel.android.feature.user_year_review.flow.UserBrivoNoFragment

/** The home stories, one page each, opened at the tapped one. */
class StoriesFragment : Fragment(R.layout.fragment_stories) {

    private val binding by viewBinding(FragmentStoriesBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id array gives an empty pager rather than a crash.
        val pageIds = requireArguments().getIntArray(PAGE_IDS_KEY) ?: intArrayOf()
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pageIds.size

            // The check runs per position, so the review id may sit anywhere in the list.
            override fun createFragment(position: Int): Fragment =
                if (pageIds[position] == UserBrivoNoFragment.reviewStoryId()) {
                    UserBrivoNoFragment()
                } else {
                    StoryPageFragment.newInstance(pageIds[position])
                }
        }
        // Only on first creation; after a restore the pager keeps the page it was on.
        if (savedInstanceState == null) {
            // indexOf returns -1 when the tapped id is not in the list, so coerceAtLeast(0) opens
            // the first page; e.g. ids [5, 9] with id 7 open page 0. false skips the scroll
            // animation.
            binding.viewPager.setCurrentItem(pageIds.indexOf(requireArguments().getInt(PAGE_ID_KEY)).coerceAtLeast(0), false)
        }
        // Closing goes through the back dispatcher, so it acts like the back key.
        binding.btnClose.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
    }

    companion object {
        private const val PAGE_ID_KEY = "StoriesFragment.PAGE_ID"
        private const val PAGE_IDS_KEY = "StoriesFragment.PAGE_IDS"

        fun newInstance(pageId: Int, pageIds: IntArray) = StoriesFragment().apply {
            // These keys differ from StoryPageFragment's keys, and each class reads only its own.
            arguments = bundleOf(PAGE_ID_KEY to pageId, PAGE_IDS_KEY to pageIds)
        }
    }
}

/** One story: the promo page's first banner. */
class StoryPageFragment : Fragment(R.layout.fragment_story_page) {

    private val binding by viewBinding(FragmentStoryPageBinding::bind)

    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the application has no component yet.
        val promoApi = (requireActivity().application as ObterelApplication).appComponent!!.getPromoApi()
        // Only the first item of the page is shown. An empty page leaves the layout as inflated,
        // and the empty error handler drops failures.
        disposables.add(
            promoApi.getPromoPage(requireArguments().getInt(PAGE_ID_KEY))
                .applySingleSchedulers()
                .subscribe({ items -> items.firstOrNull()?.let(::showItem) }, {}),
        )
    }

    private fun showItem(item: PromoPage.PromoItem) {
        binding.tvTitle.text = item.title
        // Falls back to the subtitle when there is no description.
        binding.tvDescription.text = item.description ?: item.subtitle
        Glide.with(this).load(item.imageUrl).into(binding.image)
    }

    override fun onDestroyView() {
        // clear, not dispose, keeps the container usable, so a recreated view can add its new
        // subscription.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val PAGE_ID_KEY = "StoryPageFragment.PAGE_ID"

        fun newInstance(pageId: Int) = StoryPageFragment().apply { arguments = bundleOf(PAGE_ID_KEY to pageId) }
    }
}
