/*
 * Opens the app's SQLite database and creates its single login table the first time the database
 * is created. The CREATE statement is built from DBContract's names. insertLogin does not open a
 * database itself; it writes one row through the writable database object the caller passes in.
 */
package h2h.telenor.com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "H2H_DB";
    private static final int DATABASE_VERSION = 1;
    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INT";
    /**
     * Expands to: CREATE TABLE login (_id INTEGER PRIMARY KEY,userId TEXT,salt TEXT,loggedIn INT
     * ).
     */
    private static final String SQL_LOGIN_CREATE_ENTRIES = "CREATE TABLE " + DBContract.LoginEntry.TABLE_NAME+ " (" +
            DBContract.LoginEntry._ID + " INTEGER PRIMARY KEY," +
            DBContract.LoginEntry.COLUMN_NAME_USER_ID + TEXT_TYPE + COMMA_SEP +
            DBContract.LoginEntry.COLUMN_NAME_SALT + TEXT_TYPE + COMMA_SEP +
            DBContract.LoginEntry.COLUMN_NAME_LOGGED_IN + INT_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + DBContract.LoginEntry.TABLE_NAME;

    public DBHelper(Context context) {
        // Passing null selects the default cursor factory. SQLiteOpenHelper opens or creates the
        // file only when a database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Called by SQLiteOpenHelper only when the database file is first created, not on later opens.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_LOGIN_CREATE_ENTRIES);
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    /**
     * userId carries no uniqueness rule, so calling this twice for the same user adds a second
     * row, and SQLite assigns each row a new _id. A null isChecked is stored as SQL NULL.
     */
    public void insertLogin(SQLiteDatabase dbObj, String userId, String salt, Integer isChecked){
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(DBContract.LoginEntry.COLUMN_NAME_USER_ID, userId);
        values.put(DBContract.LoginEntry.COLUMN_NAME_SALT, salt);
        values.put(DBContract.LoginEntry.COLUMN_NAME_LOGGED_IN, isChecked);
        // Insert the new row
        dbObj.insert(DBContract.LoginEntry.TABLE_NAME, null, values);
    }
}
