/*
 * Shows login types as a list of clickable items, each labelled and given an icon according to the
 * LoginType subtype it wraps. Items arrive through ListAdapter's list submission and are diffed
 * with DIFF_CALLBACK. Every view holder gets the same selectLoginType callback and calls it with
 * its bound model when its root view is clicked. Text and icon resources are chosen by matching on
 * the model's data, with 0 as the fallback for unlisted subtypes.
 */
package loginflow

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import auth.LoginType
import ru.obterel.android.R
import ru.obterel.android.databinding.ListItemLoginTypeBinding

class LoginTypeAdapter(
    private val selectLoginType: (UiLoginTypeModel) -> Unit
) : ListAdapter<UiLoginTypeModel, LoginTypeAdapter.LoginTypeViewHolder>(DIFF_CALLBACK) {

    companion object {

        /**
         * Both checks use data class equality, so a model whose selected flag flips counts as a
         * different item and is removed and reinserted rather than rebound in place.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UiLoginTypeModel>() {
            override fun areItemsTheSame(
                oldItem: UiLoginTypeModel,
                newItem: UiLoginTypeModel
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: UiLoginTypeModel,
                newItem: UiLoginTypeModel
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: LoginTypeViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginTypeViewHolder {
        return LoginTypeViewHolder(
            binding = ListItemLoginTypeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            selectLoginType = selectLoginType
        )
    }

    class LoginTypeViewHolder(
        private val binding: ListItemLoginTypeBinding,
        private val selectLoginType: (UiLoginTypeModel) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The click listener is set again on each bind, so a recycled view reports the model it
         * now shows.
         */
        fun bind(loginType: UiLoginTypeModel) {
            with(binding.root) {
                // For a subtype no branch matches, the resource id is 0, and getString(0) throws
                // Resources.NotFoundException.
                text = context.getString(loginType.getTextRes())
                startIconDrawable = loginType.getIconRes()

                setOnClickListener {
                    onItemClicked(loginType)
                }
            }
        }

        private fun onItemClicked(loginType: UiLoginTypeModel) {
            selectLoginType.invoke(loginType)
        }

        /**
         * WhatsappSms shares the WhatsApp label; Other has its own login_other_sources string.
         */
        private fun UiLoginTypeModel.getTextRes(): Int {
            return when (data) {
                is LoginType.Sms -> R.string.components_login_sms
                is LoginType.Phone -> R.string.components_login_phone
                is LoginType.Whatsapp -> R.string.components_login_whatsapp
                is LoginType.Telegram -> R.string.components_login_telegram
                is LoginType.Other -> R.string.login_other_sources
                is LoginType.WhatsappSms -> R.string.components_login_whatsapp
                else -> 0
            }
        }

        @DrawableRes
        private fun UiLoginTypeModel.getIconRes(): Int {
            // Other shares the phone icon and WhatsappSms shares the WhatsApp icon; unmatched
            // subtypes get 0.
            return when (data) {
                is LoginType.Sms -> R.drawable.ic_sms_24
                is LoginType.Phone -> R.drawable.ic_phone_24
                is LoginType.Other -> R.drawable.ic_phone_24
                is LoginType.Whatsapp -> R.drawable.ic_whatsapp_24
                is LoginType.WhatsappSms -> R.drawable.ic_whatsapp_24
                is LoginType.Telegram -> R.drawable.ic_telegram_24
                else -> 0
            }
        }
    }
}
