/*
 * Reacts to card-state events by logging a decoded message and then driving session setup. The
 * three overloads that take a DisplayError either report initialization failure or clear the user
 * token and start a session check. The three without one schedule a session refresh, start an
 * InitCoroutine on the IO dispatcher, or build an AppInfo for the registered response listener.
 * Every log message and the client name come from the companion's decrypt. It rebuilds text from
 * an int array through a 16-round block cipher. The cipher's helper methods are found by
 * reflection under names from decodeMethodName and cached in ReflectiveLoader.methodCache.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.contract.CardManager2
import com.pelvinex.mobileEnablement.displayCard.contract.CardStateListener
import com.pelvinex.mobileEnablement.displayCard.contract.DisplayError
import com.pelvinex.mobileEnablement.displayCard.device2.DeviceInfo
import com.pelvinex.mobileEnablement.displayCard.error.ErrorFactory
import com.pelvinex.mobileEnablement.displayCard.nonce.AppInfo
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.BlockCipher
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InAppInitCallback : CardStateListener {
  private var session: DeviceInfo
  private var listener: VisaInAppCoreListener
  private var coreInterface: VisaInAppCoreInterface

  internal constructor(
    session: DeviceInfo,
    listener: VisaInAppCoreListener,
    coreInterface: VisaInAppCoreInterface
  ) {
    this.session = session
    this.listener = listener
    this.coreInterface = coreInterface
  }

  override fun onCardAdded(
    cardManager: CardManager2,
    vianException: com.pelvinex.mobileEnablement.displayCard.contract.DisplayError
  ) {
    // The length is 55 minus the sign of elapsedRealtimeNanos. That clock counts up from boot and
    // is positive on a running device, so the sign is 1 and 54 chars are taken.
    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    val message = arrayOfNulls<Any>(1)
    decrypt(
      intArrayOf(),
      55 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
      message
    )
    // Once decrypt returns, message[0] holds a String, so the cast holds. intern gives the pooled
    // instance of that text.
    Logger.log(
      (message[0] as String).intern()
    )
    // The DisplayError is wrapped as DeviceAuthenticationFailed. The matching onCardRemoved
    // overload below uses DeviceRegistrationFailed instead.
    listener.initializationFailure(
      coreInterface,
      ErrorFactory.createNetworkError(
        VICErrorType.DeviceAuthenticationFailed,
        vianException
      )
    )
  }

  override fun onCardRemoved(
    cardManager: CardManager2,
    vianException: com.pelvinex.mobileEnablement.displayCard.contract.DisplayError
  ) {
    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
    val message = arrayOfNulls<Any>(1)
    decrypt(
      intArrayOf(),
      (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 52,
      message
    )
    Logger.log(
      (message[0] as String).intern()
    )
    listener.initializationFailure(
      coreInterface,
      ErrorFactory.createNetworkError(
        VICErrorType.DeviceRegistrationFailed,
        vianException
      )
    )
  }

  override fun onCardUpdated(
    cardManager: CardManager2,
    vianException: com.pelvinex.mobileEnablement.displayCard.contract.DisplayError
  ) {
    // complexToFraction of a zero complex value is 0.0f, so the sign term is 0 and the length is
    // 50.
    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
    val message = arrayOfNulls<Any>(1)
    decrypt(
      intArrayOf(),
      (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 50,
      message
    )
    Logger.log(
      (message[0] as String).intern()
    )
    // The token stored on authorization success is cleared here before the session check starts.
    com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager
      .setUserToken("")
    // A new scope on the IO dispatcher is made per call, so isEnabled runs off the caller's thread
    // and this method returns without waiting for it.
    CoroutineScope(Dispatchers.IO).launch { InAppSessionManager.getSession().isEnabled() }
  }

  override fun onCardAdded(cardManager: CardManager2) {
    val message = arrayOfNulls<Any>(1)
    decrypt(intArrayOf(), ExpandableListView.getPackedPositionGroup(0L) + 53, message)
    Logger.log(
      (message[0] as String).intern()
    )
    // The refresh is timed from the offset reported by the session's DeviceInfo.
    InAppSessionManager.scheduleRefresh(session.getTimeOffset())
  }

  override fun onCardRemoved(cardManager: CardManager2) {
    val message = arrayOfNulls<Any>(1)
    // getCapsMode with reqModes 0 returns 0, so 44 chars are taken.
    decrypt(intArrayOf(), TextUtils.getCapsMode("", 0, 0) + 44, message)
    Logger.log(
      (message[0] as String).intern()
    )
    var coroutineScope = CoroutineScope(Dispatchers.IO)
    // InitCoroutine receives the DeviceInfo and runs as the coroutine body on the IO dispatcher;
    // this method does not wait for it.
    coroutineScope.launch(block = InitCoroutine(session))
  }

  override fun onCardUpdated(cardManager: CardManager2) {
    val message = arrayOfNulls<Any>(1)
    // makeMeasureSpec(0, 0) is 0, so 47 chars are taken.
    decrypt(intArrayOf(), View.MeasureSpec.makeMeasureSpec(0, 0) + 47, message)
    Logger.log(
      (message[0] as String).intern()
    )
    // The default locale's BCP 47 tag, such as en-US, becomes the first AppInfo field.
    var localeString = java.util.Locale.getDefault().toLanguageTag()
    val clientNameOut = arrayOfNulls<Any>(1)
    // A packed position of 0 is a group position, so getPackedPositionChild returns -1 and the
    // length is 6 - (-1) = 7.
    decrypt(intArrayOf(), 6 - ExpandableListView.getPackedPositionChild(0L), clientNameOut)
    var clientName = (clientNameOut[0] as String).intern()
    var packageName = session.getPackageName(ApplicationContextProvider.getContext())
    var appInfo = AppInfo(localeString, clientName, packageName)
    InAppSessionManager.scheduleRefresh(session.getTimeOffset())
    // The !! requires a response listener in InAppSessionManager before this event. Without one, a
    // NullPointerException is thrown after the refresh has already been scheduled.
    InAppSessionManager.getResponseListener()!!.onResponse(appInfo)
  }

  companion object {
    @JvmField
    var methodNameBytes: ByteArray? = byteArrayOf()

    @JvmField
    val methodNameSeed: Int = 248

    /**
     * Each word goes through the same reflected int-to-int method to form the round keys. decrypt
     * reads keys up to index 17, so at least 18 words are needed.
     */
    private var cipherKey: IntArray? = intArrayOf()

    // Decodes an encoded string and stores the first `length` chars in out[0].
    private fun decrypt(input: IntArray, length: Int, out: Array<Any?>) {
      // Each input int packs two 16-bit chars, so output holds twice as many chars as input has
      // ints. Input is read two ints at a time as one 64-bit block.
      val cipher = BlockCipher()
      val block = CharArray(4)
      val output = CharArray(input.size * 2)
      // This first pass over cipherKey only sizes roundKeys; the values copied into roundKeys come
      // from the second pass below.
      var key = cipherKey
      if (key != null) {
        val keyLength = key.size
        val transformed = IntArray(keyLength)
        var index = 0
        while (index < keyLength) {
          val word = key[index]
          val value: Int
          try {
            val cache = ReflectiveLoader.methodCache
            // Lookups are cached under fixed int keys, so the class is loaded and the name decoded
            // only on the first call. Both key passes share this cache key and reuse one Method.
            var method = cache[1763088177]
            if (method == null) {
              val complexToFloat = TypedValue.complexToFloat(0)
              val loaded = ReflectiveLoader.loadClass(
                45 - android.os.Process.getGidForName(""),
                (53968 - (android.os.Process.myTid() shr 22)).toChar(),
                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1474
              ) as Class<*>
              val name = arrayOfNulls<Any>(1)
              decodeMethodName(0, 1, 0, name)
              method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
              cache[1763088177] = method
            }
            value = (method as Method).invoke(null, word) as Int
          } catch (e: Throwable) {
            // Unwrapping the cause rethrows the exception raised inside the invoked method, not
            // the reflection wrapper around it.
            throw e.cause ?: e
          }
          transformed[index] = value
          index++
        }
        key = transformed
      }
      val roundKeys = IntArray(key!!.size)
      var source = cipherKey
      if (source != null) {
        val sourceLength = source.size
        val transformed = IntArray(sourceLength)
        var index = 0
        while (index < sourceLength) {
          val word = source[index]
          val value: Int
          try {
            val cache = ReflectiveLoader.methodCache
            var method = cache[1763088177]
            if (method == null) {
              val pointLength = PointF.length(0.0f, 0.0f)
              val loaded = ReflectiveLoader.loadClass(
                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 46,
                (TextUtils.indexOf("", "", 0, 0) + 53968).toChar(),
                1474 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
              ) as Class<*>
              val name = arrayOfNulls<Any>(1)
              decodeMethodName(0, 1, 0, name)
              method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
              cache[1763088177] = method
            }
            value = (method as Method).invoke(null, word) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          transformed[index] = value
          index++
        }
        source = transformed
      }
      System.arraycopy(source, 0, roundKeys, 0, roundKeys.size)
      cipher.position = 0
      while (cipher.position < input.size) {
        val index = cipher.position
        val first = input[index]
        // Each int yields its upper then lower 16 bits as chars, which are rejoined into two
        // 32-bit halves. For example, 0x00010002 gives chars 1 and 2 and rebuilds to the same int.
        block[0] = (first shr 16).toChar()
        block[1] = first.toChar()
        block[2] = (input[index + 1] shr 16).toChar()
        block[3] = input[index + 1].toChar()
        cipher.left = (block[0].code shl 16) + block[1].code
        cipher.right = (block[2].code shl 16) + block[3].code
        // Reversing the keys before the rounds and again after the block runs each block with the
        // keys in reverse order. The array is back in stored order for the next block.
        BlockCipher.reverseKeys(roundKeys)
        // Each round XORs the left half with its key, mixes it with roundFunction, derives a new
        // half through the reflected method, and swaps halves.
        for (round in 0 until 16) {
          cipher.left = cipher.left xor roundKeys[round]
          val mixed = BlockCipher.roundFunction(cipher.left)
          val value: Int
          try {
            val cache = ReflectiveLoader.methodCache
            var method = cache[-1787612324]
            if (method == null) {
              val loaded = ReflectiveLoader.loadClass(
                46 - View.resolveSizeAndState(0, 0, 0),
                (3736 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                998 - KeyEvent.getDeadChar(0, 0)
              ) as Class<*>
              val name = arrayOfNulls<Any>(1)
              decodeMethodName(0, 0, 0, name)
              method = loaded.getMethod(
                name[0] as String,
                Any::class.java,
                Int::class.javaPrimitiveType,
                Any::class.java,
                Any::class.java
              )
              cache[-1787612324] = method
            }
            value = (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          cipher.left = cipher.right
          cipher.right = value
        }
        val left = cipher.left
        val right = cipher.right
        // After the rounds, the last swap is undone while keys 16 and 17 are XORed into the
        // halves.
        val newRight = left xor roundKeys[16]
        cipher.right = newRight
        val newLeft = right xor roundKeys[17]
        cipher.left = newLeft
        block[0] = (newLeft ushr 16).toChar()
        block[1] = newLeft.toChar()
        block[2] = (newRight ushr 16).toChar()
        block[3] = newRight.toChar()
        BlockCipher.reverseKeys(roundKeys)
        // Output index is twice the input index, so the block from input[2] and input[3] fills
        // output[4] through output[7].
        val position = cipher.position
        output[position * 2] = block[0]
        output[position * 2 + 1] = block[1]
        output[position * 2 + 2] = block[2]
        output[position * 2 + 3] = block[3]
        // Nothing else in this loop changes cipher.position. This call, which receives cipher, is
        // the only step here that can move on to the next block.
        try {
          val cache = ReflectiveLoader.methodCache
          var method = cache[1383454827]
          if (method == null) {
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val loaded = ReflectiveLoader.loadClass(
              48 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
              (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
              1137 - TextUtils.getOffsetBefore("", 0)
            ) as Class<*>
            val name = arrayOfNulls<Any>(1)
            decodeMethodName(0, 2, 0, name)
            method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
            cache[1383454827] = method
          }
          (method as Method).invoke(null, cipher, cipher)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      // Only the first length chars are kept, so length must not exceed output.size, which is
      // twice input.size.
      out[0] = String(output, 0, length)
    }

    // Builds the name of a reflectively loaded method from methodNameBytes into out[0].
    private fun decodeMethodName(sizeKey: Int, seed: Byte, offsetKey: Int, out: Array<Any?>) {
      val source = methodNameBytes
      // With sizeKey 0 the name is one byte long. The loop stores current, derived from seed
      // alone, and returns on its first pass without reading methodNameBytes.
      var current = 72 - seed
      val size = 1 - sizeKey * 2
      var index = 3 - offsetKey * 2
      val bytes = ByteArray(size)
      val last = size - 1
      var position = 0
      if (source == null) {
        current = last + index
      }
      while (true) {
        bytes[position] = current.toByte()
        index++
        if (position == last) {
          // ISO_8859_1 maps each byte to exactly one char, so the name has size characters.
          out[0] = String(bytes, Charsets.ISO_8859_1)
          return
        }
        position++
        current = source!![index] + current
      }
    }
  }
}
