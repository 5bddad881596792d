/*
 * Posts a device enrollment request as JSON to an endpoint and returns the provider's typed
 * NetworkResult. The endpoint path puts two generated strings around the configured auth path. The
 * companion's decodeString produces those strings: it gets a length, picks a start offset, takes
 * the first character from a method called by reflection, then builds the rest by walking
 * encodedBytes3 or encodedChars backward. Each method called by reflection is resolved once
 * through ReflectiveLoader, named by buildString, and kept in ReflectiveLoader.methodCache under a
 * fixed integer key. The counters stateA to stateD2 are shared companion state, and their parity
 * picks branches.
 */
package com.pelvinex.mobileEnablement.displayCard.authentication

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollRequest
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollResponse
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileEnablement.service.buildEndpoint
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method
import java.lang.reflect.Type

class DeviceEnrollService(environmentConfiguration: EnvironmentConfiguration, httpConfiguration: HttpConfiguration) :
    BaseService(environmentConfiguration, httpConfiguration) {

	/**
	 * The path is prefix + apiAuthPath + suffix, which buildEndpoint joins to baseUrl and
	 * contextPath; JsonUtil serializes the request into the body.
	 */
	suspend fun enrollDevice(request: DeviceEnrollRequest): NetworkResult<DeviceEnrollResponse> {
		val prefixOut = arrayOfNulls<Any>(1)
		// Each argument mixes a platform call result with a constant to form decodeString's start,
		// shift, length seed, table seed and xor key; changing any of them changes the produced
		// string.
		decodeString(
			(ViewConfiguration.getJumpTapTimeout() shr 16) + 536522022,
			(-42 - KeyEvent.getModifierMetaStateMask().toByte()).toShort(),
			-112 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
			-1828977072 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
			(TextUtils.indexOf("", '0', 0) - 87).toByte(),
			prefixOut
		)
		// The cast holds because decodeString always writes a String to slot 0 as its last step;
		// intern() returns the pooled instance.
		val prefix = (prefixOut[0] as String).intern()
		val apiAuthPath = environmentConfig.apiAuthPath
		val suffixOut = arrayOfNulls<Any>(1)
		decodeString(
			(ViewConfiguration.getEdgeSlop() shr 16) + 536522026,
			(55 - (ViewConfiguration.getEdgeSlop() shr 16)).toShort(),
			-98 - View.MeasureSpec.getSize(0),
			-1828977073 - MotionEvent.axisFromString(""),
			(TextUtils.lastIndexOf("", '0', 0, 0) + 29).toByte(),
			suffixOut
		)
		val path = prefix + apiAuthPath + (suffixOut[0] as String).intern()
		val endpoint = buildEndpoint(environmentConfig.baseUrl, environmentConfig.contextPath, path)
		val provider = dataProvider
		val headers = defaultHeaders
		val content = Content(JsonUtil.convertObjectToJson(request))
		val type: Type = DeviceEnrollResponseType().type
		val result: NetworkResult<DeviceEnrollResponse> = provider.post(endpoint, headers, content, type)
		// stateC2 is never written in this file, so counter is 23 here; 23 is odd, so the result
		// is returned, and stateD2 becomes 23 % 128 = 23.
		val counter = stateC2 + 23
		stateD2 = counter % 128
		if (counter % 2 != 0) {
			return result
		}
		throw NullPointerException()
	}

	/**
	 * Subclassing TypeToken keeps DeviceEnrollResponse available as a full Type at runtime, which
	 * the provider's post needs to build the typed result.
	 */
	class DeviceEnrollResponseType : TypeToken<DeviceEnrollResponse>()

	companion object {
		@JvmField
		val table3: ByteArray = byteArrayOf()
		const val TABLE_SIZE = 240

		/**
		 * stateB's parity picks the offset formula in decodeString, and stateB is set again after
		 * each non-empty string; stateA holds the value in between.
		 */
		private var stateA: Int = 0
		private var stateB: Int = 1
		private var stateC2: Int = 0
		private var stateD2: Int = 1
		/**
		 * Each key is widened to Long, xored with MASK, then cut back to Int, so only MASK's low
		 * 32 bits affect the result.
		 */
		private val KEY_B = -1198231114
		private val KEY_A = 1485906713
		private val KEY_C = -711489508
		private const val MASK = -0x6D0854C6476B8E3DL
		private var encodedChars: ShortArray? = null
		/**
		 * It starts as a non-null empty array, so decodeString takes the byte-table branches
		 * rather than encodedChars.
		 */
		private var encodedBytes3: ByteArray? = byteArrayOf()

		// Decodes an encoded string into out[0].
		private fun decodeString(start: Int, shift: Short, lengthSeed: Int, tableSeed: Int, xorKey: Byte, out: Array<Any?>) {
			// The same state instance goes to the first-character method called by reflection,
			// which fills currentChar and reads offset; the loop below then continues from those
			// fields.
			val state = DecodeState()
			val builder = StringBuilder()
			val keyB = KEY_B
			// Length comes from an int(int, int) method called by reflection with lengthSeed and
			// KEY_B. A failure inside the invoked method is unwrapped to its cause before it is
			// rethrown, so callers see the original exception and not the reflection wrapper.
			var length: Int = try {
				val args = arrayOf<Any?>(lengthSeed, keyB)
				val cache = ReflectiveLoader.methodCache
				// On a miss, the class is loaded and the Method is stored under 1800365273. The
				// start-index lookup below uses the same key, so whichever runs first serves both.
				var method: Any? = cache[1800365273]
				if (method == null) {
					val classId = 47 - TextUtils.indexOf("", "", 0, 0)
					val maxVolume = AudioTrack.getMaxVolume()
					val loaderClass = ReflectiveLoader.loadClass(
						classId,
						(9131 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
						233 - (ViewConfiguration.getScrollBarSize() shr 8)
					) as Class<*>
					val nameOut = arrayOfNulls<Any>(1)
					buildString(0, 0, 1, nameOut)
					method = loaderClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
					cache[1800365273] = method
				}
				(method as Method).invoke(null, *args) as Int
			} catch (e: Throwable) {
				val cause = e.cause
				if (cause != null) {
					throw cause
				}
				throw e
			}
			// A result of -1 means the length is read from a table instead.
			val lengthUnset = if (length == -1) 1 else 0
			if (lengthUnset != 0) {
				// Every byte is first passed through an int-to-byte method called by reflection.
				// Only if encodedBytes3 is null are encodedChars and its key used.
				var bytes = encodedBytes3
				if (bytes != null) {
					val size = bytes.size
					val decoded = ByteArray(size)
					for (index in 0 until size) {
						val value = bytes[index]
						val converted = try {
							val args = arrayOf<Any?>(value.toInt())
							val cache = ReflectiveLoader.methodCache
							var method: Any? = cache[-1023054478]
							if (method == null) {
								val loaderClass = ReflectiveLoader.loadClass(
									Process.getGidForName("") + 47,
									(TextUtils.indexOf("", "") + 12174).toChar(),
									(ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1800
								) as Class<*>
								val nameOut = arrayOfNulls<Any>(1)
								buildString(0, 0, table3.size.toByte().toShort(), nameOut)
								method = loaderClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
								cache[-1023054478] = method
							}
							(method as Method).invoke(null, *args) as Byte
						} catch (e: Throwable) {
							val cause = e.cause
							if (cause != null) {
								throw cause
							}
							throw e
						}
						decoded[index] = converted
					}
					bytes = decoded
				}
				if (bytes == null) {
					length = ((encodedChars!![start + (KEY_A.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort()
							+ (KEY_B.toLong() xor MASK).toInt()).toShort().toInt()
				} else {
					val table = encodedBytes3
					val keyA = KEY_A
					val tableIndex = try {
						val args = arrayOf<Any?>(start, keyA)
						val cache = ReflectiveLoader.methodCache
						var method: Any? = cache[1800365273]
						if (method == null) {
							val classId = 46 - ImageFormat.getBitsPerPixel(0)
							val classChar = (9130 - Color.red(0)).toChar()
							val elapsedCpuTime = Process.getElapsedCpuTime()
							val loaderClass = ReflectiveLoader.loadClass(
								classId,
								classChar,
								(if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 232
							) as Class<*>
							val nameOut = arrayOfNulls<Any>(1)
							buildString(0, 0, 1, nameOut)
							method = loaderClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
							cache[1800365273] = method
						}
						(method as Method).invoke(null, *args) as Int
					} catch (e: Throwable) {
						val cause = e.cause
						if (cause != null) {
							throw cause
						}
						throw e
					}
					length = ((table!![tableIndex].toLong() xor MASK).toInt().toByte()
							+ (KEY_B.toLong() xor MASK).toInt()).toByte().toInt()
				}
			}
			// A zero or negative length skips all work, and out[0] gets the empty builder's
			// string.
			if (length > 0) {
				val counter = stateB + 37
				stateA = counter % 128
				val offset: Int
				// stateB starts at 1, so on the first call counter is 38, which is even. The
				// second formula, start + length - 2 + key, is used, and stateA becomes 38.
				if (counter % 2 != 0) {
					offset = start % length % 3 - (KEY_A.toLong() xor MASK).toInt()
				} else {
					offset = start + length - 2 + (KEY_A.toLong() xor MASK).toInt()
				}
				// The offset is shifted by one when the length was read from a table.
				state.offset = offset + if (lengthUnset != 0) 1 else 0
				val keyC = KEY_C
				// The method called by reflection receives state, tableSeed, KEY_C and the
				// builder, and must return the builder, because its result is cast to
				// StringBuilder before currentChar is appended.
				val appended = try {
					val args = arrayOf<Any?>(state, tableSeed, keyC, builder)
					val cache = ReflectiveLoader.methodCache
					var method: Any? = cache[1672354738]
					if (method == null) {
						val scrollFriction = ViewConfiguration.getScrollFriction()
						val loaderClass = ReflectiveLoader.loadClass(
							47 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
							(TextUtils.lastIndexOf("", '0', 0) + 46913).toChar(),
							KeyEvent.normalizeMetaState(0) + 1091
						) as Class<*>
						val nameOut = arrayOfNulls<Any>(1)
						buildString(0, 0, 0, nameOut)
						method = loaderClass.getMethod(
							nameOut[0] as String,
							Any::class.java,
							Int::class.javaPrimitiveType,
							Int::class.javaPrimitiveType,
							Any::class.java
						)
						cache[1672354738] = method
					}
					(method as Method).invoke(null, *args)
				} catch (e: Throwable) {
					val cause = e.cause
					if (cause != null) {
						throw cause
					}
					throw e
				}
				(appended as StringBuilder).append(state.currentChar)
				state.previousChar = state.currentChar
				var bytes = encodedBytes3
				if (bytes != null) {
					val size = bytes.size
					val decoded = ByteArray(size)
					for (index in 0 until size) {
						decoded[index] = (bytes[index].toLong() xor MASK).toInt().toByte()
					}
					bytes = decoded
				}
				val fromBytes: Int
				// On the first call the bytes branch sets stateB to (38 + 25) % 128 = 63, so the
				// next call's counter is 63 + 37 = 100, which is again even.
				if (bytes != null) {
					val next = stateA + 25
					stateB = next % 128
					fromBytes = 1
				} else {
					val next = stateA + 31
					stateB = next % 128
					fromBytes = 0
				}
				state.index = 1
				// This loop adds the remaining length - 1 characters. Each entry is read at
				// offset, and offset then moves down. The next char code is the previous code plus
				// ((entry + shift), narrowed, xor xorKey), so every character depends on the one
				// before it.
				while (state.index < length) {
					if (fromBytes != 0) {
						val value = (encodedBytes3!![state.offset--].toLong() xor MASK).toInt().toByte()
						state.currentChar = (state.previousChar.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
					} else {
						val value = (encodedChars!![state.offset--].toLong() xor MASK).toInt().toShort()
						state.currentChar = (state.previousChar.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
					}
					builder.append(state.currentChar)
					state.previousChar = state.currentChar
					state.index++
				}
			}
			// The caller reads and casts slot 0, so this write must happen on every path that does
			// not throw.
			out[0] = builder.toString()
		}

		// Builds a short lookup name from table3 into out[0].
		private fun buildString(seed: Short, lengthKey: Byte, base: Short, out: Array<Any?>) {
			// Every call in this file passes seed 0 and lengthKey 0, so length is 1 and index is
			// 4. The loop stores base + 107 as one byte and returns before reading table3.
			var value = base + 107
			val length = 1 - lengthKey * 3
			var index = seed * 3 + 4
			val table: ByteArray? = table3
			val chars = ByteArray(length)
			var position = 0
			// table3 is declared non-null, so this adjustment does not run.
			if (table == null) {
				val nextIndex = index + 1
				value = index + value
				index = nextIndex
			}
			while (true) {
				chars[position] = value.toByte()
				if (++position == length) {
					// ISO_8859_1 maps each byte to the char with the same code from 0 to 255, so
					// the name has exactly length characters.
					out[0] = String(chars, Charsets.ISO_8859_1)
					return
				}
				val next = table!![index]
				index++
				value = next + value
			}
		}
	}
}
