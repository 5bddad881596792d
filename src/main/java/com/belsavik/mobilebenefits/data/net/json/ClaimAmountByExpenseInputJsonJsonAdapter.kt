/*
 * Converts ClaimAmountByExpenseInputJson to and from a JSON object whose keys are the capitalized
 * names in options. Reading visits each key and hands its value to a per-type delegate adapter
 * looked up from Moshi at construction. It also records in an int bitmask which keys appeared.
 * When all sixteen appeared, the primary constructor is called directly; otherwise a reflectively
 * found defaults constructor receives the mask and is cached in a volatile field. Writing emits
 * all sixteen keys in a fixed order.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Moshi is used only to look up the delegate adapters during construction; no reference to it is
 * kept.
 */
public class ClaimAmountByExpenseInputJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ClaimAmountByExpenseInputJson>() {
  /**
   * Starts null and is filled on the first read that lacks any key. Volatile makes the stored
   * constructor visible to other threads; threads that race may each look it up, which only
   * repeats equivalent work.
   */
  @Volatile
  private var constructorRef: Constructor<ClaimAmountByExpenseInputJson>? = null

  /**
   * A name's position here is both the index selectName returns and the bit cleared in fromJson:
   * "StartDateName" is 0 with bit 0x1, and "AmountInput" is 15 with bit 0x8000. Reordering this
   * list means renumbering both the cases and the bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("StartDateName",
      "StartDateRequired", "StartDateTitle", "StartDateDefaultDisplayString", "StartDateInput",
      "EndDateName", "EndDateRequired", "EndDateTitle", "EndDateDefaultDisplayString",
      "EndDateInput", "CategoryAndTypeName", "CategoryAndTypeRequired", "CategoryAndTypeTitle",
      "CategoryAndTypeDefaultDisplayString", "CategoryAndTypeInput", "AmountInput")

  /**
   * One string delegate serves all nine string properties; the property name passed only labels
   * Moshi's lookup errors.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "startDateName")

  /**
   * Looked up with the boxed Boolean type so that a JSON null reads as null; all three required
   * flags share it.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "startDateRequired")

  private val nullableDatePickerInputJsonAdapter: JsonAdapter<DatePickerInputJson?> =
      moshi.adapter(DatePickerInputJson::class.java, emptySet(), "startDateInput")

  private val nullableChooserInputJsonAdapter: JsonAdapter<ChooserInputJson?> =
      moshi.adapter(ChooserInputJson::class.java, emptySet(), "categoryAndTypeInput")

  private val nullableTextFieldInputJsonAdapter: JsonAdapter<TextFieldInputJson?> =
      moshi.adapter(TextFieldInputJson::class.java, emptySet(), "amountInput")

  /**
   * A key that appears twice keeps its later value, because each case simply reassigns its local.
   */
  public override fun fromJson(reader: JsonReader): ClaimAmountByExpenseInputJson {
    var startDateName: String? = null
    var startDateRequired: Boolean? = null
    var startDateTitle: String? = null
    var startDateDefaultDisplayString: String? = null
    var startDateInput: DatePickerInputJson? = null
    var endDateName: String? = null
    var endDateRequired: Boolean? = null
    var endDateTitle: String? = null
    var endDateDefaultDisplayString: String? = null
    var endDateInput: DatePickerInputJson? = null
    var categoryAndTypeName: String? = null
    var categoryAndTypeRequired: Boolean? = null
    var categoryAndTypeTitle: String? = null
    var categoryAndTypeDefaultDisplayString: String? = null
    var categoryAndTypeInput: ChooserInputJson? = null
    var amountInput: TextFieldInputJson? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    // beginObject throws if the next token is not an object, so a bare JSON null fails here unless
    // the adapter is wrapped with nullSafe().
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          startDateName = nullableStringAdapter.fromJson(reader)
          // A present key clears its bit even when its value is JSON null. An explicit null and a
          // missing key therefore give the same null field but different masks.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          startDateRequired = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          startDateTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          startDateDefaultDisplayString = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          startDateInput = nullableDatePickerInputJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          endDateName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          endDateRequired = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          endDateTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          endDateDefaultDisplayString = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          endDateInput = nullableDatePickerInputJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          categoryAndTypeName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          categoryAndTypeRequired = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          categoryAndTypeTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          categoryAndTypeDefaultDisplayString = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          categoryAndTypeInput = nullableChooserInputJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          amountInput = nullableTextFieldInputJsonAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Dropping both the name and its value lets extra keys pass without failing the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -65536 is 0xFFFF0000, which is -1 with the low sixteen bits cleared, so every key was
    // present. With only "StartDateName" and "AmountInput" present, mask0 is 0xFFFF7FFE and the
    // code falls through.
    if (mask0 == -65536) {
      return ClaimAmountByExpenseInputJson(
          startDateName = startDateName,
          startDateRequired = startDateRequired,
          startDateTitle = startDateTitle,
          startDateDefaultDisplayString = startDateDefaultDisplayString,
          startDateInput = startDateInput,
          endDateName = endDateName,
          endDateRequired = endDateRequired,
          endDateTitle = endDateTitle,
          endDateDefaultDisplayString = endDateDefaultDisplayString,
          endDateInput = endDateInput,
          categoryAndTypeName = categoryAndTypeName,
          categoryAndTypeRequired = categoryAndTypeRequired,
          categoryAndTypeTitle = categoryAndTypeTitle,
          categoryAndTypeDefaultDisplayString = categoryAndTypeDefaultDisplayString,
          categoryAndTypeInput = categoryAndTypeInput,
          amountInput = amountInput
      )
    }
    // Not every property was present: use the defaults constructor.
    val localConstructor: Constructor<ClaimAmountByExpenseInputJson> = this.constructorRef
        ?: ClaimAmountByExpenseInputJson::class.java.getDeclaredConstructor(String::class.java,
            Boolean::class.javaObjectType, String::class.java, String::class.java,
            DatePickerInputJson::class.java, String::class.java, Boolean::class.javaObjectType,
            String::class.java, String::class.java, DatePickerInputJson::class.java,
            String::class.java, Boolean::class.javaObjectType, String::class.java,
            String::class.java, ChooserInputJson::class.java, TextFieldInputJson::class.java,
            Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
          // Caching means the reflective lookup, with sixteen values, an int mask and a
          // DefaultConstructorMarker, normally runs once per adapter instance.
          this.constructorRef = it
        }
    // Kotlin's defaults constructor uses the declared default for each parameter whose bit is
    // still set and ignores the bits above the sixteenth. The trailing null fills the marker slot.
    // Every default here is null, so the result equals passing the locals directly.
    return localConstructor.newInstance(
        startDateName,
        startDateRequired,
        startDateTitle,
        startDateDefaultDisplayString,
        startDateInput,
        endDateName,
        endDateRequired,
        endDateTitle,
        endDateDefaultDisplayString,
        endDateInput,
        categoryAndTypeName,
        categoryAndTypeRequired,
        categoryAndTypeTitle,
        categoryAndTypeDefaultDisplayString,
        categoryAndTypeInput,
        amountInput,
        mask0,
        null
    )
  }

  /**
   * Always writes all sixteen names in the order of options. A null property is written as a null
   * value, and whether that pair appears in the output depends on the writer's serializeNulls
   * setting.
   */
  public override fun toJson(writer: JsonWriter, value_: ClaimAmountByExpenseInputJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("StartDateName")
    nullableStringAdapter.toJson(writer, value_.startDateName)
    writer.name("StartDateRequired")
    nullableBooleanAdapter.toJson(writer, value_.startDateRequired)
    writer.name("StartDateTitle")
    nullableStringAdapter.toJson(writer, value_.startDateTitle)
    writer.name("StartDateDefaultDisplayString")
    nullableStringAdapter.toJson(writer, value_.startDateDefaultDisplayString)
    writer.name("StartDateInput")
    nullableDatePickerInputJsonAdapter.toJson(writer, value_.startDateInput)
    writer.name("EndDateName")
    nullableStringAdapter.toJson(writer, value_.endDateName)
    writer.name("EndDateRequired")
    nullableBooleanAdapter.toJson(writer, value_.endDateRequired)
    writer.name("EndDateTitle")
    nullableStringAdapter.toJson(writer, value_.endDateTitle)
    writer.name("EndDateDefaultDisplayString")
    nullableStringAdapter.toJson(writer, value_.endDateDefaultDisplayString)
    writer.name("EndDateInput")
    nullableDatePickerInputJsonAdapter.toJson(writer, value_.endDateInput)
    writer.name("CategoryAndTypeName")
    nullableStringAdapter.toJson(writer, value_.categoryAndTypeName)
    writer.name("CategoryAndTypeRequired")
    nullableBooleanAdapter.toJson(writer, value_.categoryAndTypeRequired)
    writer.name("CategoryAndTypeTitle")
    nullableStringAdapter.toJson(writer, value_.categoryAndTypeTitle)
    writer.name("CategoryAndTypeDefaultDisplayString")
    nullableStringAdapter.toJson(writer, value_.categoryAndTypeDefaultDisplayString)
    writer.name("CategoryAndTypeInput")
    nullableChooserInputJsonAdapter.toJson(writer, value_.categoryAndTypeInput)
    writer.name("AmountInput")
    nullableTextFieldInputJsonAdapter.toJson(writer, value_.amountInput)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(ClaimAmountByExpenseInputJson)"
}
