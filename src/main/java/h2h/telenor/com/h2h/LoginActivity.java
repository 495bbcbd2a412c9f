/*
 * Signs an employee in and remembers the session across starts. onCreate forwards straight to
 * DashboardActivity when the preference file holds a salt and the newest row of the login table
 * has its kept flag set to 1; otherwise it shows the form. A tap runs attemptLogin, which checks
 * the fields, builds the JSON body and starts UserLoginTask. The task posts off the main thread,
 * then on the main thread parses the reply, writes the session to the preference file, empties the
 * emp file, appends a login row and opens the dashboard. The row written here is the one
 * isLastLoginKept reads at the next start.
 */
package h2h.telenor.com.h2h;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import h2h.telenor.com.ServiceResponse.ServiceResponse;
import h2h.telenor.com.ServiceResponse.ServiceResponseAdapterStatus;
import h2h.telenor.com.database.DBContract;
import h2h.telenor.com.database.DBHelper;
import h2h.telenor.com.entities.LoginEntitiy;
import h2h.telenor.com.helper.ServiceCalling;

import java.io.IOException;

/**
 * The app's start: signs the employee in and stores the session every other screen reads.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mUserIdView;
    private EditText mPasswordView;
    private CheckBox mKeepSignedIn;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A stored session is reused only when the newest login asked to stay signed in.
        if (sharedPref.getString("Salt", null) != null && isLastLoginKept()) {
            // Returning skips setContentView, so a forwarded start never builds the form and the
            // view fields stay null.
            openDashboard();
            return;
        }
        setContentView(R.layout.activity_login);
        mUserIdView = (EditText) findViewById(R.id.editTextUserId);
        mPasswordView = (EditText) findViewById(R.id.editTextPassword);
        mKeepSignedIn = (CheckBox) findViewById(R.id.checkBoxKeepSignedIn);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
    }

    private boolean isLastLoginKept() {
        SQLiteDatabase db = new DBHelper(this).getReadableDatabase();
        // Ordering by _ID descending with a limit of 1 reads only the row with the highest _ID,
        // taken as the newest login.
        Cursor cursor = db.query(DBContract.LoginEntry.TABLE_NAME, new String[]{DBContract.LoginEntry.COLUMN_NAME_LOGGED_IN},
                null, null, null, null, DBContract.LoginEntry._ID + " DESC", "1");
        // An empty table makes moveToFirst false, so a stored salt with no login row still shows
        // the form.
        boolean kept = cursor.moveToFirst() && cursor.getInt(0) == 1;
        cursor.close();
        db.close();
        return kept;
    }

    private void attemptLogin() {
        // The user id is trimmed, so an id of only spaces fails the check below; the password is
        // sent as typed.
        String userId = mUserIdView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        if (userId.length() == 0 || password.length() == 0) {
            Toast.makeText(this, "Please enter user id and password.", Toast.LENGTH_LONG).show();
            return;
        }
        // JSONObject.quote adds the quotes and escapes characters such as a quote or a backslash,
        // so a password like a"b still gives valid JSON.
        String jsonInput = "{\"UserId\":" + JSONObject.quote(userId) + " ,\"Password\":" + JSONObject.quote(password) + "}";
        // The checkbox is read at the tap and carried into the task, which stores it with the
        // login row.
        new UserLoginTask(userId, mKeepSignedIn.isChecked(), jsonInput).execute((Void) null);
    }

    private void openDashboard() {
        startActivity(new Intent(this, DashboardActivity.class));
        // Finishing removes the login screen, so Back from the dashboard does not return to the
        // form.
        finish();
    }

    /**
     * Posts the credentials to the login method and, on success, stores the session.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        private final String userId;
        private final boolean keepSignedIn;
        private final String jsonInput;
        /**
         * Stays null when post throws, which doInBackground reports as false.
         */
        private String response;

        UserLoginTask(String userId, boolean keepSignedIn, String json) {
            this.userId = userId;
            this.keepSignedIn = keepSignedIn;
            jsonInput = json;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                ServiceCalling cl = new ServiceCalling();
                response = cl.post(getString(R.string.common_service_ref) + getString(R.string.method_login), jsonInput);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response != null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (pd != null) pd.dismiss();
            LoginEntitiy login = null;
            try {
                Gson gson = new GsonBuilder().registerTypeAdapter(ServiceResponse.class,
                        new ServiceResponseAdapterStatus(LoginEntitiy.class)).create();
                // A false result skips parsing, and a malformed body throws JsonParseException;
                // both leave login null and end in the same toast.
                login = success ? gson.fromJson(response, ServiceResponse.class).getLoginStatus() : null;
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (login == null) {
                Toast.makeText(LoginActivity.this, "Unable to reach the server.", Toast.LENGTH_LONG).show();
            } else if (!"True".equals(login.getErrMessage())) {
                Toast.makeText(LoginActivity.this, login.getErrMessage(), Toast.LENGTH_LONG).show();
            } else {
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
                editor.putString("EmpCode", login.getEmpCode());
                editor.putString("Salt", login.getEncryptSalt());
                editor.putString("EmpID", login.getEmpID());
                editor.putString("EmpName", login.getEmpName());
                editor.putString("UserId", userId);
                // commit writes synchronously, so the session is stored before the dashboard
                // starts reading it.
                editor.commit();
                // A new session starts with an empty emp file, as logout leaves it, so the
                // dashboard fetches the signed-in employee's details.
                getSharedPreferences(getString(R.string.preference_file_key_emp), Context.MODE_PRIVATE).edit().clear().commit();
                DBHelper dbHelper = new DBHelper(LoginActivity.this);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Stores the checkbox as 1 or 0, the flag that isLastLoginKept compares with 1 at
                // the next start.
                dbHelper.insertLogin(db, userId, login.getEncryptSalt(), keepSignedIn ? 1 : 0);
                db.close();
                openDashboard();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(LoginActivity.this);
            // The user cannot dismiss the dialog, so the form stays blocked until onPostExecute
            // closes it.
            pd.setCancelable(false);
            pd.setMessage("Signing in");
            pd.show();
        }
    }
}
