package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ScreenJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ScreenJson>() {

  /**
   * Indexes here map to the when branches in fromJson; reordering one without the other
   * swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Style", "Content", "Title", "Heading", "Subheading", "Uri", "DisplayBanner", "HeadingAccessibilityText", "Lists", "Actions", "MenuItems", "AnalyticsScreenName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "style")

  private val nullableListOfScreenListJsonAdapter: JsonAdapter<List<ScreenListJson>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ScreenListJson::class.java), emptySet(), "lists")

  private val nullableListOfActionJsonAdapter: JsonAdapter<List<ActionJson>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ActionJson::class.java), emptySet(), "actions")

  private val nullableListOfMenuItemJsonAdapter: JsonAdapter<List<MenuItemJson>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MenuItemJson::class.java), emptySet(), "menuItems")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ScreenJson").append(')') }

  override fun fromJson(reader: JsonReader): ScreenJson {
    var style: String? = null
    var content: String? = null
    var title: String? = null
    var heading: String? = null
    var subheading: String? = null
    var uri: String? = null
    var displayBanner: String? = null
    var headingAccessibilityText: String? = null
    var lists: List<ScreenListJson>? = null
    var actions: List<ActionJson>? = null
    var menuItems: List<MenuItemJson>? = null
    var analyticsScreenName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> style = nullableStringAdapter.fromJson(reader)
        1 -> content = nullableStringAdapter.fromJson(reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> heading = nullableStringAdapter.fromJson(reader)
        4 -> subheading = nullableStringAdapter.fromJson(reader)
        5 -> uri = nullableStringAdapter.fromJson(reader)
        6 -> displayBanner = nullableStringAdapter.fromJson(reader)
        7 -> headingAccessibilityText = nullableStringAdapter.fromJson(reader)
        8 -> lists = nullableListOfScreenListJsonAdapter.fromJson(reader)
        9 -> actions = nullableListOfActionJsonAdapter.fromJson(reader)
        10 -> menuItems = nullableListOfMenuItemJsonAdapter.fromJson(reader)
        11 -> analyticsScreenName = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property defaults to null, so absent keys and explicit nulls both give null.
    return ScreenJson(
        style = style,
        content = content,
        title = title,
        heading = heading,
        subheading = subheading,
        uri = uri,
        displayBanner = displayBanner,
        headingAccessibilityText = headingAccessibilityText,
        lists = lists,
        actions = actions,
        menuItems = menuItems,
        analyticsScreenName = analyticsScreenName
    )
  }

  /**
   * Throws on null instead of writing a JSON null; wrap with nullSafe() for that.
   */
  override fun toJson(writer: JsonWriter, value: ScreenJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Style")
    nullableStringAdapter.toJson(writer, value.style)
    writer.name("Content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.name("Title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("Heading")
    nullableStringAdapter.toJson(writer, value.heading)
    writer.name("Subheading")
    nullableStringAdapter.toJson(writer, value.subheading)
    writer.name("Uri")
    nullableStringAdapter.toJson(writer, value.uri)
    writer.name("DisplayBanner")
    nullableStringAdapter.toJson(writer, value.displayBanner)
    writer.name("HeadingAccessibilityText")
    nullableStringAdapter.toJson(writer, value.headingAccessibilityText)
    writer.name("Lists")
    nullableListOfScreenListJsonAdapter.toJson(writer, value.lists)
    writer.name("Actions")
    nullableListOfActionJsonAdapter.toJson(writer, value.actions)
    writer.name("MenuItems")
    nullableListOfMenuItemJsonAdapter.toJson(writer, value.menuItems)
    writer.name("AnalyticsScreenName")
    nullableStringAdapter.toJson(writer, value.analyticsScreenName)
    writer.endObject()
  }
}
