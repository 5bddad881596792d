/*
 * Reads and writes InputJson as a JSON object with twelve capitalized keys. fromJson matches each
 * name against a fixed options list and stores the value in a local through one of eight cached
 * adapters. Each read clears that parameter's bit in a mask, and unknown names are skipped. If all
 * twelve keys were seen, it calls the primary constructor, otherwise a reflective defaults
 * constructor cached in constructorRef. toJson writes all twelve names in the options-list order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class InputJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InputJson>() {
  /**
   * Each name's position is the index that selectName returns and the bit number cleared in
   * fromJson, so reordering this list means renumbering the when branches and masks.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("DefaultDisplayString", "Style",
      "Required", "Disabled", "Title", "DatePicker", "Chooser", "TextField", "LinkedResource",
      "ClaimAmountByExpense", "Checkbox", "DisplayStyle")

  /**
   * One instance serves all four String? properties: defaultDisplayString, style, title and
   * displayStyle.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "defaultDisplayString")

  /**
   * The boxed Boolean type lets Required and Disabled hold null, and both share this adapter.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "required")

  private val nullableDatePickerInputJsonAdapter: JsonAdapter<DatePickerInputJson?> =
      moshi.adapter(DatePickerInputJson::class.java, emptySet(), "datePicker")

  private val nullableChooserInputJsonAdapter: JsonAdapter<ChooserInputJson?> =
      moshi.adapter(ChooserInputJson::class.java, emptySet(), "chooser")

  private val nullableTextFieldInputJsonAdapter: JsonAdapter<TextFieldInputJson?> =
      moshi.adapter(TextFieldInputJson::class.java, emptySet(), "textField")

  private val nullableLinkedResourceInputJsonAdapter: JsonAdapter<LinkedResourceInputJson?> =
      moshi.adapter(LinkedResourceInputJson::class.java, emptySet(), "linkedResource")

  private val nullableClaimAmountByExpenseInputJsonAdapter: JsonAdapter<ClaimAmountByExpenseInputJson?> =
      moshi.adapter(ClaimAmountByExpenseInputJson::class.java, emptySet(),
      "claimAmountByExpenseInput")

  private val nullableCheckboxInputJsonAdapter: JsonAdapter<CheckboxInputJson?> =
      moshi.adapter(CheckboxInputJson::class.java, emptySet(), "checkbox")

  @Volatile
  private var constructorRef: Constructor<InputJson>? = null

  override fun fromJson(reader: JsonReader): InputJson {
    var defaultDisplayString: String? = null
    var style: String? = null
    var required: Boolean? = null
    var disabled: Boolean? = null
    var title: String? = null
    var datePicker: DatePickerInputJson? = null
    var chooser: ChooserInputJson? = null
    var textField: TextFieldInputJson? = null
    var linkedResource: LinkedResourceInputJson? = null
    var claimAmountByExpenseInput: ClaimAmountByExpenseInputJson? = null
    var checkbox: CheckboxInputJson? = null
    var displayStyle: String? = null
    // Bit n stands for the nth options entry. All bits start set, and reading a key clears its bit
    // whether its value is null or not.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index of a known name or -1. A repeated key overwrites the earlier
      // local and clears a bit that is already clear.
      when (reader.selectName(options)) {
        0 -> {
          defaultDisplayString = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          style = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          required = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          disabled = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          datePicker = nullableDatePickerInputJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          chooser = nullableChooserInputJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          textField = nullableTextFieldInputJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          linkedResource = nullableLinkedResourceInputJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          claimAmountByExpenseInput =
              nullableClaimAmountByExpenseInputJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          checkbox = nullableCheckboxInputJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          displayStyle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, nested objects included, are consumed, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Twelve parameters use bits 0 to 11, so 0xfffff000 means every key was read. Example: with
    // only "Title" present, mask0 is -1 and not 0x10, which is 0xffffffef, so the other branch
    // runs.
    return if (mask0 == 0xfffff000.toInt()) {
      // Every parameter was present in the JSON
      InputJson(
          defaultDisplayString = defaultDisplayString,
          style = style,
          required = required,
          disabled = disabled,
          title = title,
          datePicker = datePicker,
          chooser = chooser,
          textField = textField,
          linkedResource = linkedResource,
          claimAmountByExpenseInput = claimAmountByExpenseInput,
          checkbox = checkbox,
          displayStyle = displayStyle
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<InputJson> = this.constructorRef ?:
          InputJson::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
          DatePickerInputJson::class.java, ChooserInputJson::class.java,
          TextFieldInputJson::class.java, LinkedResourceInputJson::class.java,
          ClaimAmountByExpenseInputJson::class.java, CheckboxInputJson::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Arguments follow the declared property order. Bits still set in mask0 make the constructor
      // use the default, which is null for every property here, and the final null fills the
      // marker slot. The getDeclaredConstructor types above must match this order and InputJson's
      // constructor, so adding or reordering a property means changing both lists, the options
      // list and the masks.
      localConstructor.newInstance(
          defaultDisplayString,
          style,
          required,
          disabled,
          title,
          datePicker,
          chooser,
          textField,
          linkedResource,
          claimAmountByExpenseInput,
          checkbox,
          displayStyle,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InputJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written unconditionally, and null properties are handed to their adapters like any
    // other value.
    writer.beginObject()
    writer.name("DefaultDisplayString")
    nullableStringAdapter.toJson(writer, value_.defaultDisplayString)
    writer.name("Style")
    nullableStringAdapter.toJson(writer, value_.style)
    writer.name("Required")
    nullableBooleanAdapter.toJson(writer, value_.required)
    writer.name("Disabled")
    nullableBooleanAdapter.toJson(writer, value_.disabled)
    writer.name("Title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("DatePicker")
    nullableDatePickerInputJsonAdapter.toJson(writer, value_.datePicker)
    writer.name("Chooser")
    nullableChooserInputJsonAdapter.toJson(writer, value_.chooser)
    writer.name("TextField")
    nullableTextFieldInputJsonAdapter.toJson(writer, value_.textField)
    writer.name("LinkedResource")
    nullableLinkedResourceInputJsonAdapter.toJson(writer, value_.linkedResource)
    writer.name("ClaimAmountByExpense")
    nullableClaimAmountByExpenseInputJsonAdapter.toJson(writer, value_.claimAmountByExpenseInput)
    writer.name("Checkbox")
    nullableCheckboxInputJsonAdapter.toJson(writer, value_.checkbox)
    writer.name("DisplayStyle")
    nullableStringAdapter.toJson(writer, value_.displayStyle)
    writer.endObject()
  }

  /**
   * 31 is the exact length of "GeneratedJsonAdapter(InputJson)": 21 plus 9 plus 1.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("InputJson").append(')') }
}
