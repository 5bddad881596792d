package activities

/**
 * What a list item links to, as ScreenExtensionsKt.toLinkInfo takes it from the item: the uri,
 * and the name and accessibility text of its first line. Each is null where the item has none.
 */
data class ActivitiesDateRange(
    val uri: String?,
    val name: String?,
    val accessibilityText: String?
)
