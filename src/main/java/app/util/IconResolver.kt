package app.util

import com.belsavik.mobilebenefits.ppdbp.R

/**
 * Resolves drawable resources for icon ID values.
 */
object IconResolver {

    /**
     * Known icon IDs.
     */
    private enum class IconType(val value: Int) {
        CHAIN(0),
        GLOBE(1),
        LOCK(2),
        PIGGY_BANK(3),
        ARROW(4)
    }

    /**
     * Gets the drawable resource ID for a given icon ID.
     *
     * @param iconId Icon ID
     * @return Drawable resource ID, or R.drawable.icon_link_chain as default fallback
     */
    @JvmStatic
    fun getIconResource(iconId: Int): Int {
        // Any ID outside 0..4, including negatives, falls through to the chain icon, so an unknown
        // ID from data never fails to resolve.
        return when (iconId) {
            IconType.CHAIN.value -> R.drawable.icon_link_chain
            IconType.GLOBE.value -> R.drawable.icon_link_global
            IconType.LOCK.value -> R.drawable.icon_link_lock
            IconType.PIGGY_BANK.value -> R.drawable.icon_link_piggybank
            // ARROW maps to icon_arrow, not an icon_link_ drawable like the other four.
            IconType.ARROW.value -> R.drawable.icon_arrow
            // Default fallback
            else -> R.drawable.icon_link_chain
        }
    }
}
