package com.welrorel.protection.android;

import android.accounts.Account;

/**
 * Maps an account to its name and type fields (AccountsSupplier.fieldsOf).
 */
final class AccountFieldsFunction implements com.welrorel.protection.functional.Mapper {
    static final AccountFieldsFunction INSTANCE = new AccountFieldsFunction();

    private AccountFieldsFunction() {
    }

    @Override
    public Object apply(Object account) {
        return AccountsSupplier.fieldsOf((Account) account);
    }
}
