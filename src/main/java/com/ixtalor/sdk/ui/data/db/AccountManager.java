/*
 * Keeps the logged-in account and its secondary account in a process-wide singleton, and mirrors
 * only the primary token into default preferences so that getSavedToken can still read it after
 * the in-memory state is gone. Both fields are null before login and after logout, so
 * getSecondaryAccount then returns null. isAuthToken and getToken read only the in-memory account
 * and never the saved token.
 */
package com.ixtalor.sdk.ui.data.db;

import com.ixtalor.sdk.core.util.PreferencesHelper;
import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.ui.data.model.AccountLoginResult;
import com.ixtalor.sdk.ui.data.model.SecondaryAccountLoginResult;

public class AccountManager {

    private static final AccountManager manager = new AccountManager();
    private AccountLoginResult account;
    private SecondaryAccountLoginResult secondaryAccount;

    public static AccountManager with() { return manager; }

    public boolean isAuthToken() { return account != null && !TextHelper.isEmpty(account.getToken()); }

    public AccountLoginResult getAccount() { return account; }

    /**
     * Gives an empty string instead of null when nobody is logged in, so the value can go straight
     * into request parameters.
     */
    public String getToken() { return account == null ? "" : account.getToken(); }

    public SecondaryAccountLoginResult getSecondaryAccount() { return secondaryAccount; }

    public String getSavedToken() { return PreferencesHelper.getDefault().getString("xian_tu_token", ""); }

    public void login(AccountLoginResult account, SecondaryAccountLoginResult secondaryAccount) {
        this.account = account;
        this.secondaryAccount = secondaryAccount;
        // A null account throws here, after both fields have already been assigned.
        PreferencesHelper.getDefault().put("xian_tu_token", account.getToken());
    }

    public void logout() {
        account = null;
        secondaryAccount = null;
        // The saved token is blanked rather than removed, so getSavedToken then returns the empty
        // string.
        PreferencesHelper.getDefault().put("xian_tu_token", "");
    }
}
