/*
 * Holds a label and a hint string behind plain getters and setters. Every call also advances two
 * static counters modulo 128 that are shared by all holders. The parity of the new counter value
 * picks which branch runs, so the order of calls across every instance affects the path each call
 * takes.
 */
package app.tango.protection;

public final class HintLabelHolder {
    
    /**
     * Static, so a call on one holder changes the branch that the next call on any holder takes.
     */
    private static int stateIndex = 1;
    private static int stateCount = 0;
    
    private String label;
    private String hint;
    
    public void setHint(String hint) {
        int curr = stateCount;
        // Reduces to curr + 107; with stateCount 0 this gives 107, so stateIndex becomes 107.
        int next = curr + 109 - 1 + 0 - 1;
        stateIndex = next % 128;
        
        if (next % 2 == 0) {
            this.hint = hint;
            try {
                int x = 4 / 0;
            } catch (Throwable t) {
                throw t;
            }
        } else {
            this.hint = hint;
        }
    }

    public void setLabel(String label) {
        int curr = stateIndex;
        // XOR plus the shifted AND is the carry form of curr + 27; stateIndex 1 gives 28, which is
        // even.
        int next = (curr ^ 0x1b) + ((curr & 0x1b) << 1);
        stateCount = next % 128;
        this.label = label;
        
        if (next % 2 != 0) {
            try {
                throw null;
            } catch (Throwable t) {
                throw t;
            }
        } else {
            // Adds 13 to the same curr, not to next; curr 1 gives 14.
            int next2 = (curr ^ 0xd) + ((curr & 0xd) << 1);
            stateCount = next2 % 128;
            
            if (next2 % 2 != 0) {
                try {
                    throw null;
                } catch (Throwable t) {
                    throw t;
                }
            }
        }
    }

    public String getHint() {
        int curr = stateCount;
        // Twice the OR minus the XOR equals curr + 37; stateCount 0 gives 37, which is odd.
        int next = ((curr | 0x25) << 1) - (curr ^ 0x25);
        stateIndex = next % 128;
        
        if (next % 2 != 0) {
            return hint;
        } else {
            try {
                throw null;
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    public String getLabel() {
        int curr = stateIndex;
        // AND plus OR equals curr + 77.
        int next = (curr & 0x4d) + (curr ^ 0x4d | (curr & 0x4d));
        stateCount = next % 128;
        
        if (next % 2 != 0) {
            try {
                throw null;
            } catch (Throwable t) {
                throw t;
            }
        } else {
            String str = label;
            // next2 is curr + 50, and next3 subtracts one from it, so stateCount ends as (curr +
            // 49) % 128.
            int next2 = ((curr | 0x32) << 1) - (curr ^ 0x32);
            int next3 = ((next2 | 0xffffffff) << 1) - ~next2;
            stateCount = next3 % 128;
            return str;
        }
    }
}
