/*
 * Signs the user in. A stored "isLogged" of "true" skips straight to HomePageActvity; otherwise
 * loginMethod checks both fields and posts the user id and password as JSON through Volley. A
 * reply with statuscode 1 saves the user name, the signed-in flag and the reply's userType,
 * inserts the user's UserDetails row and opens the home page. Any other code shows the reply's
 * statusdescription. Network errors are only logged, and the form stays as it was.
 */
package com.evtero.wep.evtero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActvity extends AppCompatActivity {
    EditText input_username, input_password;
    /**
     * Kept as a field because the response listener reads it after loginMethod has returned.
     */
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a signed-in user goes straight to the home page until logout sets "isLogged" to "false"
        if ("true".equals(SessionManager1.getDefaults("isLogged", LoginActvity.this))) {
            startActivity(new Intent(LoginActvity.this, HomePageActvity.class));
            finish();
            // Stops onCreate before setContentView, so no views are looked up for a screen that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_login_actvity);
        input_username = (EditText) findViewById(R.id.input_username);
        input_password = (EditText) findViewById(R.id.input_password);
    }

    public void loginMethod(View view) {
        userName = input_username.getText().toString();
        String password = input_password.getText().toString();
        // The user id is checked first, so with both fields empty only it is marked. A field
        // holding only spaces is not empty and passes.
        if (userName.isEmpty()) {
            input_username.setError("Enter User ID ");
            return;
        }
        if (password.isEmpty()) {
            input_password.setError("Enter Password ");
            return;
        }
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userName);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://services.example:8080/wwmobileapp/api/login", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without a numeric statuscode throws JSONException, which is only
                    // printed: no toast appears and no screen opens.
                    if (response.getInt("statuscode") == 1) {
                        SessionManager1.setDefaults("userName", userName, LoginActvity.this);
                        SessionManager1.setDefaults("isLogged", "true", LoginActvity.this);
                        SessionManager1.setDefaults("userType", response.getString("userType"), LoginActvity.this);
                        // Creates the row that HomePageActvity later updates with each location
                        // fix.
                        new UserDetails(LoginActvity.this).insertData(userName);
                        startActivity(new Intent(LoginActvity.this, HomePageActvity.class));
                        finish();
                    } else {
                        Toast.makeText(LoginActvity.this, response.getString("statusdescription"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LoginActvity", "control is in error method --" + error);
            }
        });
        // Sets a 20000 ms timeout with one retry and backoff multiplier 1. Volley raises the
        // timeout to 40000 ms for the retry, so the error listener can fire up to about 60 s after
        // the click.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        requestQueue.add(jsonObjectRequest);
    }

    public void forgotPasswordMethod(View view) {
        startActivity(new Intent(LoginActvity.this, ForgotPasswordActvity.class));
    }
}
