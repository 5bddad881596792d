package app.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

import java.io.File
import java.io.IOException
import java.util.UUID

import app.protection.ReceiptFileStore

/**
 * Utility for managing cache files.
 *
 * Provides functions for creating temporary files, clearing cache, and copying
 * content from URIs to files.
 */
object CacheFiles {

    /** Information about a file including its name and MIME type. */
    data class FileInfo(val filename: String, val mimeType: String)

    /**
     * Clears the application cache directory.
     *
     * @param context Application context.
     * @return `true` if the cache was successfully cleared, `false` otherwise.
     */
    fun clearCache(context: Context): Boolean {
        /**
         * Deletes the cache directory itself as well as its contents; false means at least one
         * entry could not be removed.
         */
        return context.cacheDir.deleteRecursively()
    }

    /**
     * Creates a temporary file in the cache directory.
     *
     * The file will be automatically deleted when the JVM exits.
     *
     * @param context Application context.
     * @param filename The prefix string to be used in generating the file's name.
     * @param suffix The suffix string to be used in generating the file's name.
     * @return The created temporary file.
     */
    fun createTempFile(
        context: Context,
        filename: String = UUID.randomUUID().toString(),
        suffix: String? = null
    ): File {
        // The prefix defaults to a random UUID, so repeated calls without a name do not collide; a
        // null suffix gives ".tmp".
        return File.createTempFile(filename, suffix, context.cacheDir).apply { deleteOnExit() }
    }

    /**
     * Copies content from a URI to a new file from [ReceiptFileStore].
     *
     * @param context Application context.
     * @param uri The URI containing the content to copy.
     * @return The file containing the copied content, or `null` if the copy fails.
     */
    fun copyUriToTempFile(context: Context, uri: Uri): File? =
        copyUriToFile(context, uri, null)

    /**
     * Copies content from a URI to a specified file or to a new file from [ReceiptFileStore].
     *
     * @param context Application context.
     * @param uri The URI containing the content to copy.
     * @param destinationFile The destination file. If `null`, a new file from [ReceiptFileStore]
     *   is used.
     * @return The file containing the copied content, or `null` if the copy fails.
     */
    fun copyUriToFile(context: Context, uri: Uri, destinationFile: File?): File? {
        // With no destination given, a fresh file comes from ReceiptFileStore, which may itself
        // return null.
        val destination: File? = destinationFile ?: newReceiptFile(context)

        try {
            // A null destination throws here, inside the try, so it becomes a null return rather
            // than an escaping exception.
            destination!!
            // A null stream from the resolver means nothing is written and null is returned; the
            // stream is closed once it has been read.
            val stream = context.contentResolver.openInputStream(uri) ?: return null
            val data = stream.use { it.readBytes() } ?: return null
            destination.writeBytes(data)
        } catch (e: Exception) {
            // Any read or write failure returns null, and a partly written destination file is
            // left in place.
            return null
        }
        // Only files that were copied successfully are marked for deletion when the JVM exits.
        return destination!!.apply { deleteOnExit() }
    }

    /**
     * Creates a new file through [ReceiptFileStore].
     *
     * @param context Application context.
     * @return The new file.
     */
    private fun newReceiptFile(context: Context): File? {
        val receiptFileStore = ReceiptFileStore.getInstance(context)
        return receiptFileStore.createFile()
    }

    /**
     * Gets the display name of a file from its URI.
     *
     * @param context Application context.
     * @param uri The URI of the file.
     * @return The display name of the file.
     * @throws IOException If the file name cannot be obtained.
     */
    fun getDisplayName(context: Context, uri: Uri): String =
        context.contentResolver.query(uri, null, null, null, null).use { cursor ->
            if (cursor != null && cursor.moveToFirst())
                // If the provider has no DISPLAY_NAME column, the index is -1 and getString fails
                // instead of returning null.
                cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            else
                throw IOException()
        }

    /**
     * Gets the MIME type of a file from its URI.
     *
     * @param context Application context.
     * @param uri The URI of the file.
     * @return The MIME type of the file, or `null` if it cannot be determined.
     */
    fun getMimeType(context: Context, uri: Uri): String? = context.contentResolver.getType(uri)

    /**
     * Removes the extension from a file name.
     *
     * @param filename The file name with extension.
     * @return The file name without extension.
     */
    fun stripExtension(filename: String): String {
        // Only the last extension is removed: "scan.tar.gz" becomes "scan.tar", and "README" stays
        // unchanged.
        return filename.replace(regex = "[.][^.]+$".toRegex(), replacement = "")
    }
}
