/*
 * Wraps one int token that a Builder assembles: create() returns an empty builder, update() folds
 * masks into its token, and build() copies the token into a new FlagSet. hashCode returns the
 * token, toString renders it in hex, and equals compares the tokens of two FlagSet instances. The
 * static counter and seed fields are shared by all instances and are rewritten by the arithmetic
 * in create, hashCode, toString and equals. Because of that, which branch runs can depend on
 * earlier calls.
 */
package app.tango.internal;

// Immutable integer value; the builder combines flags into it.
public final class FlagSet {
    private static int counter;
    private static int seed = 1;
    public final int token;

    /**
     * The byte parameter is ignored; it only gives this package-visible constructor a signature
     * distinct from the private one it delegates to.
     */
    FlagSet(int i, byte b) {
        this(i);
    }

    private FlagSet(int i) {
        this.token = i;
    }

    /**
     * The returned builder starts with token 0, so a FlagSet built without any enabled update has
     * token 0; counter becomes (seed + 55) % 128.
     */
    public static Builder create() {
        Builder builder = new Builder((byte) 0);
        int i = seed + 57 - 1 - 1;
        counter = i % 128;
        int i1 = i % 2;
        return builder;
    }

    @Override
    public final int hashCode() {
        int i = counter;
        int i1 = i & 0x51;
        int i2 = ~i1 & (i | 0x51);
        int i3 = -(-(i1 << 1));
        int i4 = (i2 & i3) + (i3 | i2);
        seed = i4 % 128;
        int i5 = i4 % 2;
        // The hash is the token itself, so two sets with equal tokens always hash alike.
        int value = this.token;
        int i6 = i & 0x65;
        int i7 = ((i | 0x65) & ~i6) + (i6 << 1);
        seed = i7 % 128;
        int i8 = i7 % 2;
        return value;
    }

    @Override
    public final String toString() {
        int state = seed;
        int i = (state ^ 0x78) + ((state & 0x78) << 1) - 0 - 1;
        counter = i % 128;
        int i1 = i % 2;
        // Negative tokens print in two's complement, e.g. token 255 gives "ff" and token -1 gives
        // "ffffffff".
        String hexString = Integer.toHexString(this.token);
        int state2 = seed;
        int i2 = state2 & 0x75;
        int i3 = i2 - ~-(-(state2 ^ 0x75 | i2)) - 1;
        counter = i3 % 128;
        if ((i3 % 2 == 0 ? 0 : 1) == 0) {
            return hexString;
        }
        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        int i = counter;
        int i1 = i ^ 0x43;
        boolean z = true;
        int i2 = (i & 0x43) << 1;
        int i3 = ((i1 | i2) << 1) - (i1 ^ i2);
        int i4 = i3 % 128;
        seed = i4;
        if ((i3 % 2 == 0 ? 1 : 0) != 1) {
            if ((this == obj ? 66 : 27) != 66) {
                if ((obj != null ? 0 : 1) != 1) {
                    int i5 = (i4 ^ 0xf) + ((i4 & 0xf) << 1);
                    counter = i5 % 128;
                    int i6 = i5 % 2;
                    Class<?> cls = obj.getClass();
                    // Only the exact FlagSet class matches, so an object of any other class
                    // compares unequal even if it carries the same number.
                    if ((FlagSet.class != cls ? 46 : 17) == 17) {
                        FlagSet other = (FlagSet) obj;
                        if ((this.token == other.token ? 87 : 34) != 87) {
                            int state = seed;
                            int i7 = state & 0x4b;
                            int i8 = ((state | 0x4b) & ~i7) - ~-(-(i7 << 1)) - 1;
                            counter = i8 % 128;
                            int i9 = i8 % 2;
                            return false;
                        }
                        int i7 = counter;
                        int i8 = i7 & 0x49;
                        int i9 = (i7 | 0x49) & ~i8;
                        int i10 = i8 << 1;
                        int i11 = ((i9 | i10) << 1) - (i9 ^ i10);
                        seed = i11 % 128;
                        return i11 % 2 == 0 ? false : z;
                    }
                }
                int i5 = counter;
                int i6 = (i5 & ~7 | ~i5 & 7) + ((i5 & 7) << 1);
                seed = i6 % 128;
                if ((i6 % 2 == 0 ? 55 : 48) != 48) {
                    int i7 = 38 / 0;
                    return false;
                }
                return false;
            }
            int i5 = (i & 0x47) + (i | 0x47);
            seed = i5 % 128;
            if ((i5 % 2 == 0 ? 98 : 29) == 29) {
                return true;
            }
            throw null;
        }
        throw null;
    }

    public static final class Builder {
        private static int seed = 1;
        private static int counter;
        /**
         * Starts at 0 and accumulates the masks passed to update; each build copies its current
         * value.
         */
        private int token;

        private Builder() {
        }

        Builder(byte b) {
            this();
        }

        public final Builder update(int i, boolean enabled) {
            int i1 = seed;
            int i2 = i1 + 126 - 1;
            counter = i2 % 128;
            int i3 = i2 % 2;
            // With enabled false the token is left unchanged. Builder.seed starts at 1, and each
            // update adds an even amount to it modulo 128 ((seed + 70) or (seed + 138)), so it
            // stays odd and seed + 57 stays even, which picks the else branch below.
            if ((enabled ? 0 : 1) == 0) {
                i1 += 58;
                int i4 = i1 - 0 - 1;
                counter = i4 % 128;
                int i5;
                if ((i4 % 2 != 0 ? 36 : 27) != 27) {
                    i5 = i & this.token;
                } else {
                    int i6 = this.token;
                    // Worked example with mask 0b0101 and token 0b0011: i7 is the XOR 0b0110 and
                    // i8 the AND 0b0001. Those never share bits, so i5 becomes the OR 0b0111.
                    int i7 = ~i & i6 | ~i6 & i;
                    int i8 = i & i6;
                    i5 = i8 & i7 | i7 ^ i8;
                }
                this.token = i5;
            }
            int state = counter;
            int i4 = ((state | 0xd) << 1) - (~state & 0xd | state & ~0xd);
            seed = i4 % 128;
            if ((i4 % 2 == 0 ? 1 : 0) != 1) {
                return this;
            }
            int i5 = 5 / 0;
            return this;
        }

        public final FlagSet build() {
            // The int token is copied into an immutable FlagSet, so later update calls on this
            // builder never change sets already built.
            FlagSet flagSet = new FlagSet(this.token, (byte) 0);
            int state = counter;
            int i = (state & 0x50) + (state | 0x50);
            int i1 = ~i + ((i & ~0) << 1);
            seed = i1 % 128;
            if ((i1 % 2 == 0 ? 1 : 0) != 1) {
                return flagSet;
            }
            int i2 = 80 / 0;
            return flagSet;
        }
    }
}
