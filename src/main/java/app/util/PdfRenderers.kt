/*
 * Decodes a Base64 payload, stores the bytes through ReceiptFileStore under the given type, and
 * opens the stored file read-only in a PdfRenderer. openPdfRenderer chains the private writer into
 * openRenderer, logs any exception from either step and returns null. openRenderer itself lets
 * failures propagate.
 */
package app.util

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

import com.belsavik.mobilebenefits.Logger2

import java.io.File
import java.util.Base64

import androidx.fragment.app.FragmentActivity

import app.protection.ReceiptFileStore

/**
 * Utility for working with PdfRenderer.
 */
class PdfRenderers {
    companion object {
        fun openPdfRenderer(data: String, dataType: String, activity: FragmentActivity): PdfRenderer? {
            try {
                return openRenderer(writeTempPdfFile(data, dataType, activity))
            } catch (exception: Exception) {
                Logger2.error(activity.javaClass.simpleName, "Can't open PDF file", exception)
                return null
            }
        }

        private fun writeTempPdfFile(base64EncodedFile: String, fileType: String, activity: FragmentActivity): String {
            val receiptFileStore = ReceiptFileStore.getInstance(activity)
            // The basic decoder of java.util.Base64 rejects line breaks and other non-alphabet
            // characters with IllegalArgumentException.
            val fileBytes = Base64.getDecoder().decode(base64EncodedFile)
            val file = receiptFileStore.saveFile(fileBytes, fileType)

            return file.path
        }

        fun openRenderer(path: String): PdfRenderer {
            val file = File(path)
            val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            return PdfRenderer(fd)
        }
    }
}
