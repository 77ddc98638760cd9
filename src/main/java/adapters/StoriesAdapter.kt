/*
 * Shows the stories row, with updates diffed by story id and contents compared with equals. Each
 * row gets its title and an image loaded with Glide, with a placeholder drawable while it loads,
 * and a tap reports the bound story's id.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import models.Story
import ru.obterel.android.R
import ru.obterel.android.databinding.ItemStoryBinding

/** The stories row of the home screen; a tap reports the story's id. */
class StoriesAdapter(
    private val onStoryClick: (storyId: Int) -> Unit,
) : ListAdapter<Story, StoriesAdapter.StoryViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder =
        StoryViewHolder(ItemStoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        val story = getItem(position)
        with(holder.binding) {
            tvTitle.text = story.title
            // Loading into the recycled ImageView replaces any earlier Glide request for it, so a
            // reused row does not show the previous story's image.
            Glide.with(root.context).load(story.imageUrl).placeholder(R.drawable.ic_image).into(image)
            root.setOnClickListener { onStoryClick(story.id) }
        }
    }

    class StoryViewHolder(val binding: ItemStoryBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Story>() {
            // The same id means the same story, so a changed story is redrawn in place rather than
            // removed and added again.
            override fun areItemsTheSame(oldItem: Story, newItem: Story): Boolean = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Story, newItem: Story): Boolean = oldItem == newItem
        }
    }
}
