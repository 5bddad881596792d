package app.protection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Hands out the numbered slots that receipt and document files attached to a screen are kept
 * in. A slot is reserved while a file is being captured or picked into it and stays reserved while
 * the screen shows the file; unreserving gives the number back. Each manager has its own id, so
 * the files of two screens never share a name (see ReceiptFileStore.getFileForFileSlot).
 */
public class FileSlotManager implements Serializable {

    /** One numbered slot of a manager. */
    public static class FileSlot implements Serializable {
        private final int number;

        FileSlot(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof FileSlot && ((FileSlot) other).number == number;
        }

        @Override
        public int hashCode() {
            return number;
        }
    }

    private final String id;
    private final List<FileSlot> reservedFileSlots = new ArrayList<>();

    private FileSlotManager(String id) {
        this.id = id;
    }

    public static FileSlotManager create() {
        return new FileSlotManager(UUID.randomUUID().toString());
    }

    public String getId() {
        return id;
    }

    /** Reserves the lowest free slot number and returns its slot. */
    public FileSlot reserveNextAvailableFileSlot() {
        int number = 0;
        while (reservedFileSlots.contains(new FileSlot(number))) {
            number++;
        }
        FileSlot fileSlot = new FileSlot(number);
        reservedFileSlots.add(fileSlot);
        return fileSlot;
    }

    public void unreserveFileSlot(FileSlot fileSlot) {
        reservedFileSlots.remove(fileSlot);
    }

    /** Unreserves each of the slots; a null list changes nothing. */
    public void deleteFileSlots(List<FileSlot> fileSlots) {
        if (fileSlots == null) {
            return;
        }
        for (FileSlot fileSlot : fileSlots) {
            unreserveFileSlot(fileSlot);
        }
    }

    public List<FileSlot> getReservedFileSlots() {
        return new ArrayList<>(reservedFileSlots);
    }
}
