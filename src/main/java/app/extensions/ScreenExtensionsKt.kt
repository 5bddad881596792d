/*
 * Index a Screen's list and menu items by one field, and read a list item's first line and uri.
 */
package app.extensions

import activities.ActivitiesDateRange
import android.net.Uri
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.MenuItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen

internal fun Screen.listItemsByContent() =
    lists.flatMap { it.listItems }.associateBy { it.content }

internal fun Screen.menuItemsByBehavior() =
    menuItems.associateBy { it.behavior }

internal fun ListItem.firstLine() = lines?.firstOrNull()

/**
 * Null when the item has no uri.
 */
internal fun ListItem.parseUri() = uri?.let { Uri.parse(it) }

internal fun ListItem.toLinkInfo() =
    ActivitiesDateRange(uri, firstLine()?.name, firstLine()?.accessibilityText)
