/*
 * Validates and keeps the SDK option in a singleton. When an option carries an error, save reports
 * that error to the callback and stores nothing; otherwise it keeps the option in memory, writes
 * its toString form to preferences and reports success. The getters read only the in-memory option
 * and give empty strings before a successful save.
 */
package com.ixtalor.sdk.ui.data.db;

import com.ixtalor.sdk.core.util.PreferencesHelper;
import com.ixtalor.sdk.open.data.Option;

public class OptionManager {

    private static final OptionManager manager = new OptionManager();
    private Option option;

    public static OptionManager with() { return manager; }

    public void save(Option option, Option.OnOptionSaveCallback callback) {
        if (option.getError() != null) {
            callback.onFailure(option.getError());
            return;
        }
        this.option = option;
        PreferencesHelper.getDefault().put("xian_tu_option", option.toString());
        callback.onSuccess(option);
    }

    public String getGameId() { return option == null ? "" : option.getGameId(); }

    public String getAccessKey() { return option == null ? "" : option.getAccessKey(); }
}
