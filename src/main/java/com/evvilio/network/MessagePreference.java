package com.evvilio.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The message preferences of the signed-in user: init binds them to that user's own file.
 */
public enum MessagePreference {
    INSTANCE;

    public static final String MESSAGE_FILE = "message_file";

    private SharedPreferences mPref;

    /**
     * Each identify value gets its own file: "message_file" + "42" opens "message_file42".
     */
    public void init(Context context, String identify) {
        mPref = context.getSharedPreferences(MESSAGE_FILE + identify, Context.MODE_PRIVATE);
    }
}
