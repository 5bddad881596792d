/*
 * Factory extensions that bind a preference key to this SharedPreferences instance, plus a shared
 * short date format.
 */
package app.extensions

import android.content.SharedPreferences
import java.text.DateFormat
import java.util.Locale

/**
 * A single DateFormat instance shared by every caller of this value.
 */
internal val dateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US)

/**
 * Each call creates a new wrapper for the key; nothing is cached per name.
 */
fun SharedPreferences.longPreference(name: String) = LongPreference(name, this)

fun SharedPreferences.booleanPreference(name: String) = BooleanPreference(name, this)

fun SharedPreferences.intPreference(name: String) = IntPreference(name, this)

fun SharedPreferences.stringPreference(name: String) = StringPreference(name, this)

fun SharedPreferences.calendarPreference(name: String) = CalendarPreference(name, this)
