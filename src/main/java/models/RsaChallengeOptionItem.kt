package models

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem

/**
 * One way to receive a challenge code (text message, email...), as the options list shows it: the
 * first line of the server's item, the other lines joined, the image tag of the first line, and
 * the item itself, which says where the option leads.
 */
data class RsaChallengeOptionItem(
        val primaryText: String?,
        val secondaryText: String,
        val imageTag: String?,
        val item: ListItem)
