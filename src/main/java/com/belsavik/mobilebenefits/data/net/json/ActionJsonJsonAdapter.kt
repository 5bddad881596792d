package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ActionJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ActionJson>() {

  /**
   * Indexes here map to the when branches in fromJson; reordering one without the other
   * swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Name", "Behavior", "Uri", "ScreenTitle", "ActionContent", "ConfirmationHeader", "ConfirmationMessage", "ConfirmationButtonName", "ProcessingMessage", "SubmitFailureMessage", "MonitorTransaction")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "monitorTransaction")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ActionJson").append(')') }

  override fun fromJson(reader: JsonReader): ActionJson {
    var name: String? = null
    var behavior: String? = null
    var uri: String? = null
    var screenTitle: String? = null
    var actionContent: String? = null
    var confirmationHeader: String? = null
    var confirmationMessage: String? = null
    var confirmationButtonName: String? = null
    var processingMessage: String? = null
    var submitFailureMessage: String? = null
    var monitorTransaction: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nullableStringAdapter.fromJson(reader)
        1 -> behavior = nullableStringAdapter.fromJson(reader)
        2 -> uri = nullableStringAdapter.fromJson(reader)
        3 -> screenTitle = nullableStringAdapter.fromJson(reader)
        4 -> actionContent = nullableStringAdapter.fromJson(reader)
        5 -> confirmationHeader = nullableStringAdapter.fromJson(reader)
        6 -> confirmationMessage = nullableStringAdapter.fromJson(reader)
        7 -> confirmationButtonName = nullableStringAdapter.fromJson(reader)
        8 -> processingMessage = nullableStringAdapter.fromJson(reader)
        9 -> submitFailureMessage = nullableStringAdapter.fromJson(reader)
        10 -> monitorTransaction = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property defaults to null, so absent keys and explicit nulls both give null.
    return ActionJson(
        name = name,
        behavior = behavior,
        uri = uri,
        screenTitle = screenTitle,
        actionContent = actionContent,
        confirmationHeader = confirmationHeader,
        confirmationMessage = confirmationMessage,
        confirmationButtonName = confirmationButtonName,
        processingMessage = processingMessage,
        submitFailureMessage = submitFailureMessage,
        monitorTransaction = monitorTransaction
    )
  }

  /**
   * Throws on null instead of writing a JSON null; wrap with nullSafe() for that.
   */
  override fun toJson(writer: JsonWriter, value: ActionJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("Behavior")
    nullableStringAdapter.toJson(writer, value.behavior)
    writer.name("Uri")
    nullableStringAdapter.toJson(writer, value.uri)
    writer.name("ScreenTitle")
    nullableStringAdapter.toJson(writer, value.screenTitle)
    writer.name("ActionContent")
    nullableStringAdapter.toJson(writer, value.actionContent)
    writer.name("ConfirmationHeader")
    nullableStringAdapter.toJson(writer, value.confirmationHeader)
    writer.name("ConfirmationMessage")
    nullableStringAdapter.toJson(writer, value.confirmationMessage)
    writer.name("ConfirmationButtonName")
    nullableStringAdapter.toJson(writer, value.confirmationButtonName)
    writer.name("ProcessingMessage")
    nullableStringAdapter.toJson(writer, value.processingMessage)
    writer.name("SubmitFailureMessage")
    nullableStringAdapter.toJson(writer, value.submitFailureMessage)
    writer.name("MonitorTransaction")
    nullableBooleanAdapter.toJson(writer, value.monitorTransaction)
    writer.endObject()
  }
}
