package app.protection;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where receipt and document files live on the device, in the app's cache: the files of the file
 * slots a screen reserved (named after the slot manager and the slot number), and temporary files
 * (the single camera capture file, downloaded documents, copies of picked files).
 */
public class ReceiptFileStore {
    private static ReceiptFileStore instance;

    private final File slotDirectory;
    private final File tempDirectory;

    private ReceiptFileStore(Context context) {
        File root = new File(context.getCacheDir(), "receipts");
        slotDirectory = new File(root, "slots");
        tempDirectory = new File(root, "temp");
    }

    public static synchronized ReceiptFileStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReceiptFileStore(context.getApplicationContext());
        }
        return instance;
    }

    private static File ensure(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /** The one file the camera writes a receipt to that is posted straight away. */
    public File getTempFile() {
        return new File(ensure(tempDirectory), "capture.jpg");
    }

    /** The image the last temp-file camera capture wrote. */
    public File getCapturedImageFile() {
        return getTempFile();
    }

    public File getFileForFileSlot(FileSlotManager.FileSlot fileSlot, FileSlotManager fileSlotManager) {
        return new File(ensure(slotDirectory), fileSlotManager.getId() + "_" + fileSlot.getNumber());
    }

    public void deleteFileForFileSlot(FileSlotManager fileSlotManager, FileSlotManager.FileSlot fileSlot) {
        if (fileSlot == null) {
            return;
        }
        File file = getFileForFileSlot(fileSlot, fileSlotManager);
        if (file.exists()) {
            file.delete();
        }
    }

    /** A new empty temporary file; null when it cannot be made. */
    public File createFile() {
        try {
            return File.createTempFile("receipt", null, ensure(tempDirectory));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes data to a new temporary file whose extension follows the content type, so a viewer
     * app recognises it. Returns null when the file cannot be written.
     */
    public File saveFile(byte[] data, String contentType) {
        String mediaType = contentType == null ? null : contentType.split(";")[0].trim();
        String extension = mediaType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mediaType);
        try {
            File file = File.createTempFile("document", extension == null ? null : "." + extension, ensure(tempDirectory));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes the files of every file slot. */
    public void deleteAllFiles() {
        deleteFilesIn(slotDirectory);
    }

    public void deleteTemporaryFiles() {
        deleteFilesIn(tempDirectory);
    }

    /** Deletes every stored file, slot and temporary. */
    public void clear() {
        deleteAllFiles();
        deleteTemporaryFiles();
    }

    private static void deleteFilesIn(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
