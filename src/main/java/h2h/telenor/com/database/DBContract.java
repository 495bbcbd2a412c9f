/*
 * Names the login table and its columns once, so the CREATE statement and the inserts in DBHelper
 * use the same spelling of each name.
 */
package h2h.telenor.com.database;

import android.provider.BaseColumns;

public final class DBContract {
    public DBContract() {}

    /* Inner class that defines the table contents */
    public static abstract class LoginEntry implements BaseColumns {
        public static final String TABLE_NAME = "login";
        public static final String COLUMN_NAME_USER_ID = "userId";
        public static final String COLUMN_NAME_SALT = "salt";
        public static final String COLUMN_NAME_LOGGED_IN = "loggedIn";
    }
}
