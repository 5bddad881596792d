package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ListItemJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ListItemJson>() {

  /**
   * Indexes here map to the when branches in fromJson; reordering one without the other
   * swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Style", "Content", "OnClick", "InputValueField", "Uri", "Message", "Phone", "Email", "UriContentTypes", "ScreenTitle", "Lines", "HtmlContent", "InputValueLine", "Input", "DisplayStyle")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "style")

  private val nullableListItemMessageJsonAdapter: JsonAdapter<ListItemMessageJson?> = moshi.adapter(ListItemMessageJson::class.java, emptySet(), "listItemMessage")

  private val nullableListOfContentTypeJsonAdapter: JsonAdapter<List<ContentTypeJson>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContentTypeJson::class.java), emptySet(), "uriContentTypes")

  private val nullableListOfLineJsonAdapter: JsonAdapter<List<LineJson>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LineJson::class.java), emptySet(), "lines")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "inputValueLine")

  private val nullableInputJsonAdapter: JsonAdapter<InputJson?> = moshi.adapter(InputJson::class.java, emptySet(), "input")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ListItemJson").append(')') }

  override fun fromJson(reader: JsonReader): ListItemJson {
    var style: String? = null
    var content: String? = null
    var onClick: String? = null
    var inputValueField: String? = null
    var uri: String? = null
    var listItemMessage: ListItemMessageJson? = null
    var phone: String? = null
    var email: String? = null
    var uriContentTypes: List<ContentTypeJson>? = null
    var screenTitle: String? = null
    var lines: List<LineJson>? = null
    var htmlContent: String? = null
    var inputValueLine: Int? = null
    var input: InputJson? = null
    var displayStyle: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> style = nullableStringAdapter.fromJson(reader)
        1 -> content = nullableStringAdapter.fromJson(reader)
        2 -> onClick = nullableStringAdapter.fromJson(reader)
        3 -> inputValueField = nullableStringAdapter.fromJson(reader)
        4 -> uri = nullableStringAdapter.fromJson(reader)
        5 -> listItemMessage = nullableListItemMessageJsonAdapter.fromJson(reader)
        6 -> phone = nullableStringAdapter.fromJson(reader)
        7 -> email = nullableStringAdapter.fromJson(reader)
        8 -> uriContentTypes = nullableListOfContentTypeJsonAdapter.fromJson(reader)
        9 -> screenTitle = nullableStringAdapter.fromJson(reader)
        10 -> lines = nullableListOfLineJsonAdapter.fromJson(reader)
        11 -> htmlContent = nullableStringAdapter.fromJson(reader)
        12 -> inputValueLine = nullableIntAdapter.fromJson(reader)
        13 -> input = nullableInputJsonAdapter.fromJson(reader)
        14 -> displayStyle = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property defaults to null, so absent keys and explicit nulls both give null.
    return ListItemJson(
        style = style,
        content = content,
        onClick = onClick,
        inputValueField = inputValueField,
        uri = uri,
        listItemMessage = listItemMessage,
        phone = phone,
        email = email,
        uriContentTypes = uriContentTypes,
        screenTitle = screenTitle,
        lines = lines,
        htmlContent = htmlContent,
        inputValueLine = inputValueLine,
        input = input,
        displayStyle = displayStyle
    )
  }

  /**
   * Throws on null instead of writing a JSON null; wrap with nullSafe() for that.
   */
  override fun toJson(writer: JsonWriter, value: ListItemJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Style")
    nullableStringAdapter.toJson(writer, value.style)
    writer.name("Content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.name("OnClick")
    nullableStringAdapter.toJson(writer, value.onClick)
    writer.name("InputValueField")
    nullableStringAdapter.toJson(writer, value.inputValueField)
    writer.name("Uri")
    nullableStringAdapter.toJson(writer, value.uri)
    writer.name("Message")
    nullableListItemMessageJsonAdapter.toJson(writer, value.listItemMessage)
    writer.name("Phone")
    nullableStringAdapter.toJson(writer, value.phone)
    writer.name("Email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.name("UriContentTypes")
    nullableListOfContentTypeJsonAdapter.toJson(writer, value.uriContentTypes)
    writer.name("ScreenTitle")
    nullableStringAdapter.toJson(writer, value.screenTitle)
    writer.name("Lines")
    nullableListOfLineJsonAdapter.toJson(writer, value.lines)
    writer.name("HtmlContent")
    nullableStringAdapter.toJson(writer, value.htmlContent)
    writer.name("InputValueLine")
    nullableIntAdapter.toJson(writer, value.inputValueLine)
    writer.name("Input")
    nullableInputJsonAdapter.toJson(writer, value.input)
    writer.name("DisplayStyle")
    nullableStringAdapter.toJson(writer, value.displayStyle)
    writer.endObject()
  }
}
