/*
 * Collects one CRM entry and posts it. onCreate reads the category from the intent and the user
 * name from the session, shows the category and binds the form. The submit button requires only
 * the end customer name; submitEntryMethod then sends every field as JSON through Volley. Each
 * parsed reply shows its statusdescription as a toast, and a statuscode of 1 also opens
 * PbuUserMenuActvity.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evtero.wep.evtero.R;
import com.evtero.wep.evtero.SessionManager1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry form opened from each card of PbuUserMenuActvity; the "type" extra is the entry's
 * category. A submitted entry waits for the supervisor's approval.
 */
public class PbuUserDetailssSubmitActvity extends AppCompatActivity {

    EditText pbu_entry_customer, pbu_entry_contact, pbu_entry_address, pbu_entry_email, pbu_entry_phone, pbu_entry_remarks;
    Button pbu_entry_submit_btn;
    String type = "";
    String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbu_user_detailss_submit_actvity);

        // getStringExtra replaces the "" default and yields null when the opener gave no "type"
        // extra.
        type = getIntent().getStringExtra("type");
        userName = SessionManager1.getDefaults("userName", PbuUserDetailssSubmitActvity.this);
        ((TextView) findViewById(R.id.pbu_entry_type)).setText(type);
        pbu_entry_customer = (EditText) findViewById(R.id.pbu_entry_customer);
        pbu_entry_contact = (EditText) findViewById(R.id.pbu_entry_contact);
        pbu_entry_address = (EditText) findViewById(R.id.pbu_entry_address);
        pbu_entry_email = (EditText) findViewById(R.id.pbu_entry_email);
        pbu_entry_phone = (EditText) findViewById(R.id.pbu_entry_phone);
        pbu_entry_remarks = (EditText) findViewById(R.id.pbu_entry_remarks);
        pbu_entry_submit_btn = (Button) findViewById(R.id.pbu_entry_submit_btn);

        pbu_entry_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the customer name is checked; the other fields may be empty and are sent as
                // empty strings.
                if (pbu_entry_customer.getText().toString().isEmpty()) {
                    pbu_entry_customer.setError("Enter End Customer Name ");
                    return;
                }
                submitEntryMethod();
            }
        });
    }

    public void submitEntryMethod() {
        RequestQueue requestQueue = Volley.newRequestQueue(PbuUserDetailssSubmitActvity.this);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userName);
            json.put("category", type);
            json.put("endCustomerName", pbu_entry_customer.getText().toString());
            json.put("contactPerson", pbu_entry_contact.getText().toString());
            // Keys go out exactly as written, including the capitalised Address, Email and Phone,
            // so renaming or recasing one changes the request body.
            json.put("Address", pbu_entry_address.getText().toString());
            json.put("Email", pbu_entry_email.getText().toString());
            json.put("Phone", pbu_entry_phone.getText().toString());
            json.put("remarks", pbu_entry_remarks.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                "http://services.crm-portal.example:8080/wwmobileapp/api/pbuentry",
                json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // statusdescription is read before statuscode, so a reply lacking it throws
                    // and shows neither a toast nor the menu. A failure code still gets its toast.
                    String statusDescription = response.getString("statusdescription");
                    Toast.makeText(PbuUserDetailssSubmitActvity.this, statusDescription, Toast.LENGTH_SHORT).show();
                    if (response.getInt("statuscode") == 1) {
                        // The form is not finished, so it stays under the menu in the back stack.
                        startActivity(new Intent(PbuUserDetailssSubmitActvity.this, PbuUserMenuActvity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only printed; the user sees no message and can press submit
                // again.
                error.printStackTrace();
            }
        });
        // Sets a 200000 ms timeout with one retry and multiplier 1.0. The retry waits 400000 ms,
        // so a server that never answers holds the request for up to about 600 s.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 1, 1.0f));
        requestQueue.add(jsonRequest);
    }
}
