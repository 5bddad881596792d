package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.displayCard.integrity.IntegrityFailureListener
import com.pelvinex.mobileEnablement.displayCard.storage.EncryptedPreferenceStorage
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState5
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

import java.lang.reflect.Method

import kotlin.coroutines.Continuation

class ContinuationCallback internal constructor(
   private var continuation: Continuation<ServiceResult>,
   private var store: EncryptedPreferenceStorage
) : IntegrityFailureListener {

   companion object {
      // Builds a short name from keyBytes and stores it in out[0].
      private fun decodeBytes(start: Byte, lengthSeed: Short, base: Int, out: Array<Any?>) {
         val length = 1 - lengthSeed * 3
         var value = base + 100
         val source = keyBytes
         var index = start + 4
         val bytes = ByteArray(length)
         val last = length - 1
         var position = 0
         if (source == null) {
            value = index + -value
         }
         while (true) {
            index++
            bytes[position] = value.toByte()
            if (position == last) {
               out[0] = String(bytes, Charsets.ISO_8859_1)
               return
            }
            position++
            value += -source!![index]
         }
      }

      // Decodes an obfuscated string into out[0] using reflectively loaded helpers.
      private fun decode(
         input: String?,
         seed: Char,
         keyText: String?,
         tableText: String?,
         offset: Int,
         out: Array<Any?>
      ) {
         val table: CharArray?
         if (tableText != null) {
            val next = nextStateB + 5
            nextStateA = next % 128
            if (next % 2 != 0) {
               table = tableText.toCharArray()
               25 / 0
            } else {
               table = tableText.toCharArray()
            }
         } else {
            table = null
         }
         val key: CharArray?
         if (keyText != null) {
            val next = nextStateA + 107
            nextStateB = next % 128
            if (next % 2 == 0) {
               keyText.toCharArray()
               throw NullPointerException()
            }
            key = keyText.toCharArray()
         } else {
            key = null
         }
         val encoded = input?.toCharArray()
         val decodeState5 = DecodeState5()
         val keyLength = key!!.size
         val keyCopy = CharArray(keyLength)
         val tableLength = table!!.size
         val tableCopy = CharArray(tableLength)
         System.arraycopy(key, 0, keyCopy, 0, keyLength)
         System.arraycopy(table, 0, tableCopy, 0, tableLength)
         keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
         tableCopy[2] = (tableCopy[2].code + offset.toChar().code).toChar()
         val encodedLength = encoded!!.size
         val result = CharArray(encodedLength)
         decodeState5.position = 0
         while (decodeState5.position < encodedLength) {
            val next = nextStateB + 71
            nextStateA = next % 128
            val cache: MutableMap<Int, Any?>
            val firstIndex: Int
            try {
               val args = arrayOf<Any?>(decodeState5)
               cache = ReflectiveLoader.methodCache
               var method: Any? = cache[-650920114]
               if (method == null) {
                  val owner = ReflectiveLoader.loadClass(
                     47 - Gravity.getAbsoluteGravity(0, 0),
                     (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                     ExpandableListView.getPackedPositionGroup(0L) + 663
                  ) as Class<*>
                  val start: Byte = -1
                  val count = (start + 1).toByte()
                  val name = arrayOfNulls<Any>(1)
                  decodeBytes(start, count.toShort(), count.toInt(), name)
                  method = owner.getMethod(name[0] as String, Any::class.java)
                  cache[-650920114] = method
               }
               firstIndex = (method as Method).invoke(null, *args) as Int
            } catch (throwable: Throwable) {
               val cause = throwable.cause
               if (cause != null) {
                  throw cause
               }
               throw throwable
            }
            val secondIndex: Int
            try {
               val args = arrayOf<Any?>(decodeState5)
               var method: Any? = cache[-680532654]
               if (method == null) {
                  val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                  val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                  val owner = ReflectiveLoader.loadClass(
                     (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 45,
                     ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar(),
                     186 - TextUtils.indexOf("", '0', 0)
                  ) as Class<*>
                  val start: Byte = -1
                  val length = keyBytes!!.size.toByte()
                  val name = arrayOfNulls<Any>(1)
                  decodeBytes(start, (start + 1).toByte().toShort(), length.toInt(), name)
                  method = owner.getMethod(name[0] as String, Any::class.java)
                  cache[-680532654] = method
               }
               secondIndex = (method as Method).invoke(null, *args) as Int
            } catch (throwable: Throwable) {
               val cause = throwable.cause
               if (cause != null) {
                  throw cause
               }
               throw throwable
            }
            val product = keyCopy[decodeState5.position % 4].code * 32718
            val tableChar = tableCopy[firstIndex]
            try {
               val args = arrayOf<Any?>(decodeState5, product, tableChar.code)
               var method: Any? = cache[1901467060]
               if (method == null) {
                  val owner = ReflectiveLoader.loadClass(
                     47 - (KeyEvent.getMaxKeyCode() shr 16),
                     (30898 - TextUtils.getOffsetAfter("", 0)).toChar(),
                     Color.green(0) + 1044
                  ) as Class<*>
                  val start: Byte = -1
                  val count = (start + 1).toByte()
                  val name = arrayOfNulls<Any>(1)
                  decodeBytes(start, count.toShort(), (count + 3).toByte().toInt(), name)
                  method = owner.getMethod(
                     name[0] as String,
                     Any::class.java,
                     Int::class.javaPrimitiveType,
                     Int::class.javaPrimitiveType
                  )
                  cache[1901467060] = method
               }
               (method as Method).invoke(null, *args)
            } catch (throwable: Throwable) {
               val cause = throwable.cause
               if (cause != null) {
                  throw cause
               }
               throw throwable
            }
            val secondProduct = keyCopy[secondIndex].code * 32718
            val secondTableChar = tableCopy[firstIndex]
            val mixed: Char
            try {
               val args = arrayOf<Any?>(secondProduct, secondTableChar.code)
               var method: Any? = cache[1127733360]
               if (method == null) {
                  val owner = ReflectiveLoader.loadClass(
                     47 - KeyEvent.getDeadChar(0, 0),
                     (47808 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                     TextUtils.lastIndexOf("", '0', 0) + 1614
                  ) as Class<*>
                  val start: Byte = -1
                  val count = (start + 1).toByte()
                  val name = arrayOfNulls<Any>(1)
                  decodeBytes(start, count.toShort(), (count.toInt() or 6).toByte().toInt(), name)
                  method = owner.getMethod(
                     name[0] as String,
                     Int::class.javaPrimitiveType,
                     Int::class.javaPrimitiveType
                  )
                  cache[1127733360] = method
               }
               mixed = (method as Method).invoke(null, *args) as Char
            } catch (throwable: Throwable) {
               val cause = throwable.cause
               if (cause != null) {
                  throw cause
               }
               throw throwable
            }
            tableCopy[secondIndex] = mixed
            val current = decodeState5.current
            keyCopy[secondIndex] = current
            val position = decodeState5.position
            val mask = 0x5ce781b3589947ceL
            result[position] =
                  ((current.code xor encoded[position].code).toLong() xor (keyLong xor mask) xor
                        (keyInt.toLong() xor mask).toInt().toLong() xor
                        (keyChar.code.toLong() xor mask).toInt().toChar().code.toLong())
                        .toInt().toChar()
            decodeState5.position = position + 1
         }
         out[0] = String(result)
      }

      @JvmField
      var keyBytes: ByteArray? = null

      @JvmField
      var blockSize: Int = 0

      private var nextStateA: Int = 0

      private var nextStateB: Int = 1

      private var stateA: Int = 0

      private var stateB: Int = 1

      private var keyLong: Long = 7813492791413529171L

      private var keyInt: Int = 1486440398

      private var keyChar: Char = '\u47ce'

      init {
         keyBytes = ByteArray(0)
         blockSize = 185
         nextStateA = 0
         nextStateB = 1
         stateA = 0
         stateB = 1
         keyLong = 7813492791413529171L
         keyInt = 1486440398
         keyChar = '\u47ce'
      }
   }

   override fun playIntegrityCheckFailure(integrityCheckError: NetworkError) {
      val seed = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
      val offset = TextUtils.indexOf("", '0', 0) + 1
      val message = arrayOfNulls<Any>(1)
      decode("", seed, "", "", offset, message)
      Logger.log((message[0] as String).intern())
      continuation.resumeWith(Result.success(ServiceResult.Failure(integrityCheckError)))
      val next = stateB + 29
      stateA = next % 128
      if (next % 2 != 0) {
         throw NullPointerException()
      }
   }

   override fun dismiss() {
      val next = stateA + 125
      stateB = next % 128
      val parity = next % 2
      val seed = Color.blue(0).toChar()
      val offset = Color.alpha(0)
      val message = arrayOfNulls<Any>(1)
      decode("", seed, "", "", offset, message)
      Logger.log((message[0] as String).intern())
      continuation.resumeWith(Result.success(ServiceResult.Success))
      val encryptedPreferenceStorage = store
      val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
      val keySeed = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
      val size = View.MeasureSpec.getSize(0)
      val keyName = arrayOfNulls<Any>(1)
      decode("", keySeed, "", "", size, keyName)
      encryptedPreferenceStorage.put((keyName[0] as String).intern(), System.currentTimeMillis())
      val following = stateB + 59
      stateA = following % 128
      if (following % 2 != 0) {
         30 / 0
      }
   }
}
