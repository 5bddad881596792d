/*
 * Adds HTTP logging and an authenticated HTTP proxy to an OkHttpClient.Builder, taking the proxy
 * host, property names and a header name from decryptString. decryptString turns int pairs into
 * chars through a 16-round block cipher, and its key transform and round helpers are found by
 * reflection and cached in ReflectiveLoader.localTable. decodeName builds the names of those
 * helper methods from keyTable. Every method shares the counters slotA, slotB, cursor and marker:
 * it steps one of them modulo 128 and branches on the parity. The init block fills the tables
 * before any decryption can read them.
 */
package com.pelvinex.mobileEnablement.service

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.BlockCipher
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import java.lang.reflect.Method
import java.net.InetSocketAddress
import java.net.Proxy

object OkHttpUtil {

  /** Byte table read by [decodeName]. */
  @JvmField
  var keyTable: ByteArray? = null

  /**
   * Set to 85 by initKeys; nothing in this object reads it.
   */
  @JvmField
  var keySeed: Int = 0

  /** Key table read by [decryptString]. */
  private var intTable: IntArray? = null

  /**
   * These counters stay in 0..127 and are shared by every method; slotA and slotB are stepped in
   * decryptString, while cursor and marker are stepped elsewhere.
   */
  private var slotA = 0
  private var slotB = 1
  private var cursor = 0
  private var marker = 1

  init {
    initKeys()
    initIntTable()
    // marker starts at 1, so step is 116, cursor becomes 116 and the even step skips the branch.
    val step = marker + 115
    cursor = step % 128
    if (step % 2 != 0) {
      val trap = 82 / 0
    }
  }

  /**
   * When debug is true the level ends at BODY, because BODY is set after HEADERS and replaces it;
   * when debug is false the level is NONE.
   */
  fun OkHttpClient.Builder.applyLogging(debug: Boolean): OkHttpClient.Builder {
    val logging = HttpLoggingInterceptor()
    if (debug) {
      val step = marker + 39
      cursor = step % 128
      if (step % 2 == 0) {
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS)
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
      } else {
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS)
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        val trap = 93 / 0
      }
    } else {
      logging.setLevel(HttpLoggingInterceptor.Level.NONE)
    }
    // The interceptor is added only after its level is set, and the same builder is returned so
    // calls can be chained.
    addInterceptor(logging)
    val step = cursor + 1
    marker = step % 128
    return this
  }

  /**
   * When useProxy is false the builder comes back unchanged; otherwise traffic goes through an
   * HTTP proxy at the decrypted host on proxyPort, which is 80 unless given, and proxy challenges
   * are answered with Basic credentials.
   */
  fun OkHttpClient.Builder.applyProxy(useProxy: Boolean, proxyPort: Int = 80): OkHttpClient.Builder {
    val step = cursor + 117
    marker = step % 128
    if (step % 2 == 0) {
      val trap = 79 / 0
      if (!useProxy) {
        return this
      }
    } else {
      if (!useProxy) {
        return this
      }
    }

    // The sign of the packed position sets the length passed to decryptString: 16 when positive,
    // 17 when zero, 18 when negative.
    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
    val hostHolder = arrayOfNulls<Any>(1)
    decryptString(
        intArrayOf(),
        17 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
        hostHolder
    )
    val proxyHost = (hostHolder[0] as String).intern()

    val userKeyHolder = arrayOfNulls<Any>(1)
    // For a fling velocity below 65536 the shift yields 0, so the length passed is 20.
    decryptString(intArrayOf(), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 20, userKeyHolder)
    // The property names are decrypted, and their values are read once here; the authenticator
    // keeps these strings, so later changes to the properties are not seen.
    val proxyUser = getValue((userKeyHolder[0] as String).intern())

    val passwordKeyHolder = arrayOfNulls<Any>(1)
    decryptString(intArrayOf(), ExpandableListView.getPackedPositionType(0L) + 20, passwordKeyHolder)
    val proxyPassword = getValue((passwordKeyHolder[0] as String).intern())

    // Adds the proxy credentials to the request that the proxy rejected.
    val authenticator = Authenticator { _, response ->
      val lambdaStep = cursor + 53
      marker = lambdaStep % 128
      val credential: String
      val requestBuilder: Request.Builder
      val headerName: Any?
      if (lambdaStep % 2 == 0) {
        // Credentials.basic joins user and password with a colon, Base64-encodes the result and
        // adds the Basic prefix.
        credential = Credentials.basic(proxyUser, proxyPassword)
        requestBuilder = response.request.newBuilder()
        val holder = arrayOfNulls<Any>(1)
        // Both branches differ only in how the length of the decrypted header name is derived from
        // the pressed-state duration.
        decryptString(intArrayOf(), 89 - (ViewConfiguration.getPressedStateDuration() - 17), holder)
        headerName = holder[0]
      } else {
        credential = Credentials.basic(proxyUser, proxyPassword)
        requestBuilder = response.request.newBuilder()
        val holder = arrayOfNulls<Any>(1)
        decryptString(intArrayOf(), (ViewConfiguration.getPressedStateDuration() shr 16) + 19, holder)
        headerName = holder[0]
      }
      // Request.Builder.header replaces any existing value under that name, and returning a
      // non-null request tells OkHttp to retry the proxy call with it.
      val request = requestBuilder.header((headerName as String).intern(), credential).build()
      val endStep = marker + 41
      cursor = endStep % 128
      request
    }

    // The host is resolved by InetSocketAddress when the proxy is built, and the authenticator is
    // attached to the proxy only, not to the origin server.
    proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress(proxyHost, proxyPort))).proxyAuthenticator(authenticator)
    val endStep = marker + 93
    cursor = endStep % 128
    return this
  }

  /**
   * A JVM system property takes precedence over an environment variable of the same name, and an
   * empty string is returned when neither exists.
   */
  private fun getValue(name: String): String {
    var property: String? = System.getProperty(name)
    if (property == null) {
      property = System.getenv(name)
      val step = marker + 85
      cursor = step % 128
    }
    if (property == null) {
      val step = cursor + 109
      marker = step % 128
      if (step % 2 == 0) {
        val trap = 7 / 0
      }
      property = ""
    }
    return property
  }

  private fun initKeys() {
    keyTable = ByteArray(0)
    keySeed = 85
  }

  private fun initIntTable() {
    intTable = IntArray(0)
  }

  /** Builds a name from [keyTable], starting at the given seed, and stores it in os[0]. */
  private fun decodeName(b: Byte, b1: Byte, i: Int, os: Array<Any?>) {
    var value = i + 70
    val keys = keyTable
    val len = b1 * 4 + 1
    var off = 4 - b * 2
    val src = ByteArray(len)
    val last = len - 1
    var pos = 0
    if (keys == null) {
      value -= off
      off++
    }
    while (true) {
      src[pos] = value.toByte()
      if (pos == last) {
        // Each byte becomes one char with a zero high byte.
        os[0] = String(src, Charsets.ISO_8859_1)
        return
      }
      pos++
      val key = keys!![off]
      off++
      value -= key
    }
  }

  /** Decrypts the given words with the round keys from [intTable] and stores the text in out[0]. */
  private fun decryptString(words: IntArray, n: Int, out: Array<Any?>) {
    val cipher = BlockCipher()
    val entryChars = CharArray(4)
    val original = CharArray(words.size * 2)
    var keys = intTable
    if (keys != null) {
      val resultKeyLength = keys.size
      val result = IntArray(resultKeyLength)
      var index = 0
      while (index < resultKeyLength) {
        val step = slotB + 95
        slotA = step % 128
        if (step % 2 != 0) {
          val key = keys[index]
          result[index] = try {
            val args = arrayOf<Any?>(key)
            val cache = ReflectiveLoader.localTable
            // The Method is looked up once under this cache key and reused by every later call,
            // including the other two loops that use the same key.
            var method: Any? = cache[1763088177]
            if (method == null) {
              val flag = TypedValue.complexToFloat(0)
              val owner = ReflectiveLoader.invokeWithArgs(
                  (KeyEvent.getMaxKeyCode() shr 16) + 46,
                  (KeyEvent.keyCodeFromString("") + 53968).toChar(),
                  1474 - (if (flag > 0.0f) 1 else if (flag == 0.0f) 0 else -1)
              ) as Class<*>
              val zero: Byte = 0
              val nameHolder = arrayOfNulls<Any>(1)
              decodeName(zero, zero, zero + 1, nameHolder)
              method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
              cache[1763088177] = method
            }
            (method as Method).invoke(null, *args) as Int
          } catch (t: Throwable) {
            // Method.invoke wraps exceptions thrown by the target, so the cause is rethrown to
            // surface the real error.
            throw t.cause ?: t
          }
          index = index shl 1
        } else {
          val key = keys[index]
          result[index] = try {
            val args = arrayOf<Any?>(key)
            val cache = ReflectiveLoader.localTable
            var method: Any? = cache[1763088177]
            if (method == null) {
              val owner = ReflectiveLoader.invokeWithArgs(
                  TextUtils.indexOf("", '0', 0) + 47,
                  (53968 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                  1474 - (Process.myPid() shr 22)
              ) as Class<*>
              val zero: Byte = 0
              val nameHolder = arrayOfNulls<Any>(1)
              decodeName(zero, zero, zero + 1, nameHolder)
              method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
              cache[1763088177] = method
            }
            (method as Method).invoke(null, *args) as Int
          } catch (t: Throwable) {
            throw t.cause ?: t
          }
          index++
        }
      }
      keys = result
    }

    // roundKeys must hold at least 18 entries, because the rounds and the final step read indexes
    // 0 to 17.
    val keyCount = keys!!.size
    val roundKeys = IntArray(keyCount)
    var source = intTable
    if (source != null) {
      val sourceLength = source.size
      val transformed = IntArray(sourceLength)
      for (index in 0 until sourceLength) {
        val key = source[index]
        transformed[index] = try {
          val args = arrayOf<Any?>(key)
          val cache = ReflectiveLoader.localTable
          var method: Any? = cache[1763088177]
          if (method == null) {
            val owner = ReflectiveLoader.invokeWithArgs(
                46 - Color.green(0),
                (53968 - KeyEvent.normalizeMetaState(0)).toChar(),
                1474 - (Process.myPid() shr 22)
            ) as Class<*>
            val zero: Byte = 0
            val nameHolder = arrayOfNulls<Any>(1)
            decodeName(zero, zero, zero + 1, nameHolder)
            method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
            cache[1763088177] = method
          }
          (method as Method).invoke(null, *args) as Int
        } catch (t: Throwable) {
          throw t.cause ?: t
        }
      }
      source = transformed
    }
    System.arraycopy(source, 0, roundKeys, 0, keyCount)

    // position counts ints, so each block takes two entries of words.
    cipher.position = 0
    while (true) {
      val pos = cipher.position
      if (pos >= words.size) {
        break
      }
      val step = slotB + 55
      slotA = step % 128
      val first = words[pos]
      // The high 16 bits become the first char and the low 16 bits the second; for example,
      // 0x00410042 gives chars 0x0041 and 0x0042.
      entryChars[0] = (first shr 16).toChar()
      entryChars[1] = first.toChar()
      entryChars[2] = (words[pos + 1] shr 16).toChar()
      entryChars[3] = words[pos + 1].toChar()
      // Rejoining the two chars restores the original int bit for bit.
      cipher.left = (entryChars[0].code shl 16) + entryChars[1].code
      cipher.right = (entryChars[2].code shl 16) + entryChars[3].code
      BlockCipher.prepareKeys(roundKeys)

      // Each round XORs left with its round key and mixes the result; the reflected helper then
      // produces the new right half while the old right half moves to left.
      for (round in 0 until 16) {
        cipher.left = cipher.left xor roundKeys[round]
        val mixed = BlockCipher.round(cipher.left)
        val next = try {
          val args = arrayOf<Any?>(cipher, mixed, cipher, cipher)
          val cache = ReflectiveLoader.localTable
          var method: Any? = cache[-1787612324]
          if (method == null) {
            val owner = ReflectiveLoader.invokeWithArgs(
                46 - (Process.myPid() shr 22),
                (ExpandableListView.getPackedPositionGroup(0L) + 3736).toChar(),
                997 - MotionEvent.axisFromString("")
            ) as Class<*>
            val zero: Byte = 0
            val nameHolder = arrayOfNulls<Any>(1)
            decodeName(zero, zero, zero + 2, nameHolder)
            method = owner.getMethod(
                nameHolder[0] as String,
                Any::class.java,
                Int::class.javaPrimitiveType,
                Any::class.java,
                Any::class.java
            )
            cache[-1787612324] = method
          }
          (method as Method).invoke(null, *args) as Int
        } catch (t: Throwable) {
          throw t.cause ?: t
        }
        cipher.left = cipher.right
        cipher.right = next
      }

      val left = cipher.left
      val right = cipher.right
      // After the rounds the halves are swapped and XORed with round keys 16 and 17.
      val newRight = left xor roundKeys[16]
      cipher.right = newRight
      val newLeft = right xor roundKeys[17]
      cipher.left = newLeft
      entryChars[0] = (newLeft ushr 16).toChar()
      entryChars[1] = newLeft.toChar()
      entryChars[2] = (newRight ushr 16).toChar()
      entryChars[3] = newRight.toChar()
      BlockCipher.prepareKeys(roundKeys)
      val at = cipher.position
      // Chars are placed at twice the int position, so a block at position 2 fills chars 4 to 7.
      original[at * 2] = entryChars[0]
      original[at * 2 + 1] = entryChars[1]
      original[at * 2 + 2] = entryChars[2]
      original[at * 2 + 3] = entryChars[3]
      // The loop exits only when cipher.position reaches words.size, and no line in this loop
      // assigns position, so it moves only through the calls made on cipher.
      try {
        val args = arrayOf<Any?>(cipher, cipher)
        val cache = ReflectiveLoader.localTable
        var method: Any? = cache[1383454827]
        if (method == null) {
          val owner = ReflectiveLoader.invokeWithArgs(
              47 - KeyEvent.normalizeMetaState(0),
              (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
              Color.green(0) + 1137
          ) as Class<*>
          val zero: Byte = 0
          val nameHolder = arrayOfNulls<Any>(1)
          decodeName(zero, zero, zero.toInt(), nameHolder)
          method = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
          cache[1383454827] = method
        }
        (method as Method).invoke(null, *args)
      } catch (t: Throwable) {
        throw t.cause ?: t
      }
    }
    // n must not exceed the number of chars decoded, which is twice words.size, or String throws.
    out[0] = String(original, 0, n)
  }
}
