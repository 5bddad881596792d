/*
 * Wraps one shared Gson instance to convert between JSON, objects and string maps, and builds the
 * map form from key-sorted JSON.
 */
package com.pelvinex.mobileEnablement.service

import com.google.gson.reflect.TypeToken
import com.google.gson.Gson
import java.lang.reflect.Type
import java.util.TreeMap

object JsonUtil {

  val gson: Gson = Gson()

  fun <TargetType> convertJsonToObject(json: String, type: Type): TargetType {
    return this.gson.fromJson(json, type)
  }

  fun <TargetType> convertJsonToObject(json: String, toClass: Class<TargetType>): TargetType {
    return this.gson.fromJson(json, toClass)
  }

  fun convertObjectToJson(`object`: Any): String {
    return this.gson.toJson(`object`)
  }

  fun convertObjectToMap(`object`: Any): Map<String, String> {
    val json = convertObjectToSortedJson(`object`)
    val type = object : TypeToken<Map<String, String>>() {

    }.type
    return this.gson.fromJson(json, type)
  }

  fun convertObjectToSortedJson(`object`: Any): String {
    // The object becomes a JSON tree, and its top-level members are copied into a TreeMap so keys
    // are written in natural order; a value that is not a JSON object makes asJsonObject throw.
    return this.gson.toJson(TreeMap(this.gson.toJsonTree(`object`).asJsonObject.asMap()))
  }
}
