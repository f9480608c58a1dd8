/*
 * A screen for requesting a password reset. onCreate binds the user-id field. sendForgotPassword
 * reads the field when the send button is tapped, wraps the text in a JSON body and queues a
 * Volley POST. goBacktoLogin opens the login screen.
 */
package com.evtero.wep.evtero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordActvity extends AppCompatActivity {
    EditText input_forgot_username;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_actvity);
        input_forgot_username=(EditText)findViewById(R.id.input_forgot_username);
    }

    /** Takes a View so the layout's send button can call it. */
    public void sendForgotPassword(View view) {
        // Each tap builds a new request queue. So repeated taps each send their own request, with
        // nothing shared between them.
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        Log.d("Forgotpassword","control 1 --");
        Map<String,String> params=new HashMap<String, String>();
        // The field is read at tap time with no check. An empty field is sent as "userId": "".
        params.put("userId",input_forgot_username.getText().toString());
        JSONObject obj=new JSONObject(params);
        Log.d("Forgotpassword","control 01 --");
        // Sends a POST with the JSON body {"userId": <field text>}, read when the user sends it.
        // Both the response and the error are only logged, and nothing on screen changes.
        final JsonObjectRequest jsonObjectRequest=new JsonObjectRequest( Request.Method.POST, "http://services.example:8080/wwmobileapp/api/forgotpassword", obj,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Forgotpassword","control 2 --");
                Log.d("LoginActvity","control is in response method --");
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Forgotpassword","control 3 --"+ error);
            }
        });
        // The timeout starts at 20000 ms, with one retry and a backoff multiplier of 1. Volley
        // adds timeout × multiplier before retrying, so the second try waits 20000 + 20000 = 40000
        // ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1));
        // Adding the request starts it in the background. The listeners above run later on the
        // main thread.
        requestQueue.add(jsonObjectRequest);

    }

    public void goBacktoLogin(View view) {
        // This screen is not finished first, so pressing back on the login screen returns here.
        Intent intent=new Intent(ForgotPasswordActvity.this,LoginActvity.class);
        startActivity(intent);
    }
}
