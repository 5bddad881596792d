package com.welrorel.protection.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;

import app.tango.common.Digests;
import app.tango.common.Nulls;
import app.tango.common.Separators;
import app.tango.common.Sequences;
import app.tango.common.StringJoining;

import java.util.Arrays;
import java.util.List;

final class AccountsSupplier implements com.welrorel.protection.functional.Supplier {
    // Counters that only steer the opaque branches below.
    private static int opaqueState;
    private static int opaqueIndex = 1;
    private final AccountManager accountManager;

    private AccountsSupplier(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @SuppressLint({"MissingPermission"})
    private String describeAccounts() {
        int state = opaqueState;
        int common = state & 0x69;
        int either = state | 0x69;
        int next = (common & either) + (either | common);
        opaqueIndex = next % 128;
        String description;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            Iterable fields = com.welrorel.protection.functional.FlatIterable.wrap(com.welrorel.protection.functional.MappedIterable.mapAll(AccountFieldsFunction.INSTANCE,
                    Nulls.orDefault(this.accountManager.getAccounts(), new Account[0])));
            description = Digests.digest(StringJoining.join(Separators.DEFAULT, Sequences.of(fields)));
        } else {
            Iterable fields = com.welrorel.protection.functional.FlatIterable.wrap(com.welrorel.protection.functional.MappedIterable.mapAll(AccountFieldsFunction.INSTANCE,
                    Nulls.orDefault(this.accountManager.getAccounts(), new Account[0])));
            description = Digests.digest(StringJoining.join(Separators.DEFAULT, Sequences.of(fields)));
        }
        return description;
    }

    static com.welrorel.protection.functional.Supplier<String> create(AccountManager accountManager) {
        AccountsSupplier supplier = new AccountsSupplier(accountManager);
        int state = opaqueState;
        int x = state & ~0x37 | ~state & 0x37;
        int carry = (state & 0x37) << 1;
        int next = (x & carry) + (carry | x);
        opaqueIndex = next % 128;
        if ((next % 2 == 0 ? 48 : 67) != 67) {
            try {
                int trap = 83 / 0;
                return supplier;
            } catch (Throwable e) {
                throw e;
            }
        }
        return supplier;
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public final Object get() {
        int next = opaqueIndex + 76 - 1;
        opaqueState = next % 128;
        int parity = next % 2;
        String description = describeAccounts();
        int state = opaqueState;
        int common = state & 0x43;
        int after = ((state ^ 0x43 | common) << 1) - ((state | 0x43) & ~common);
        opaqueIndex = after % 128;
        int afterParity = after % 2;
        return description;
    }

    private static Iterable toFields(Account account) {
        int state = opaqueState;
        int common = state & 0x3b;
        int either = -(-(state | 0x3b));
        int next = (common ^ either) + ((either & common) << 1);
        opaqueIndex = next % 128;
        List fields = (next % 2 == 0 ? 0 : 1) != 0
                ? Arrays.asList(new String[]{Nulls.orDefault(account.name, ""), Nulls.orDefault(account.type, "")})
                : Arrays.asList(new String[]{Nulls.orDefault(account.name, ""), Nulls.orDefault(account.type, "")});
        int index = opaqueIndex;
        int sum = (index ^ 0x3e) + ((index & 0x3e) << 1);
        int after = (sum & ~0) + (sum | 0xffffffff);
        opaqueState = after % 128;
        int afterParity = after % 2;
        return fields;
    }

    static Iterable fieldsOf(Account account) {
        return toFields(account);
    }
}
