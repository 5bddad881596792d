package app.protection;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload loop of a form submit with attached files: walks the file slots one by one, counts
 * the position for the "n of m" progress text, collects the id the server gives each uploaded
 * file, and remembers whether any upload failed.
 */
public class ReceiptSubmission {
    private final List<FileSlotManager.FileSlot> fileSlots;
    private final List<String> linkedResourceIds = new ArrayList<>();
    private int nextIndex = 0;
    private boolean failed = false;

    private ReceiptSubmission(List<FileSlotManager.FileSlot> fileSlots) {
        this.fileSlots = fileSlots == null ? new ArrayList<>() : new ArrayList<>(fileSlots);
    }

    public static ReceiptSubmission create(List<FileSlotManager.FileSlot> fileSlots) {
        return new ReceiptSubmission(fileSlots);
    }

    /** The next slot to upload, moving the position on; null once every slot was handed out. */
    public FileSlotManager.FileSlot getNextFileSlot() {
        if (nextIndex >= fileSlots.size()) {
            return null;
        }
        return fileSlots.get(nextIndex++);
    }

    /** The 1-based position of the slot last handed out. */
    public int getCurrentPosition() {
        return nextIndex;
    }

    public int getTotal() {
        return fileSlots.size();
    }

    public void addLinkedResourceId(String linkedResourceId) {
        linkedResourceIds.add(linkedResourceId);
    }

    public List<String> getLinkedResourceIds() {
        return linkedResourceIds;
    }

    /** Records the outcome of the upload just done; a failure stays recorded. */
    public void setUploadSucceeded(boolean succeeded) {
        if (!succeeded) {
            failed = true;
        }
    }

    public void markFailed() {
        failed = true;
    }

    public boolean hasFailures() {
        return failed;
    }
}
