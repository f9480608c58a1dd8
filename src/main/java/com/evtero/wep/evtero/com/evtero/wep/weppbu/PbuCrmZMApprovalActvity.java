/*
 * Lists the pending entries for the session user. onCreate sets up a vertical RecyclerView, shows
 * a progress dialog and posts {"userId": userName}. The response listener turns each "pendinglist"
 * element into a PbuCrmZmApprovalListView and wraps the list in MyAdapter. A tapped row opens the
 * approval screen. The request is sent on every creation, so returning here from the approval
 * screen loads fresh data.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.LinearLayout;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PbuCrmZMApprovalActvity extends AppCompatActivity {


    LinearLayout cardlayout;
    /**
     * Filled only by the response listener. Each new activity starts with an empty list, so repeat
     * visits do not duplicate entries.
     */
    ArrayList<PbuCrmZmApprovalListView> al = new ArrayList<>();

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView txt_employee_name_rslt, txt_cust_name_rslt, txt_contact_name_rslt;
    ProgressDialog progressDialog;

    String userName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbu_crm_zmapproval_actvity);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        userName = SessionManager1.getDefaults("userName", PbuCrmZMApprovalActvity.this);

        txt_employee_name_rslt = (TextView) findViewById(R.id.txt_employee_name_rslt);
        txt_cust_name_rslt = (TextView) findViewById(R.id.txt_cust_name_rslt);
        txt_contact_name_rslt = (TextView) findViewById(R.id.txt_contact_name_rslt);


        cardlayout = (LinearLayout) findViewById(R.id.cardlayout);
        progressDialog = new ProgressDialog(PbuCrmZMApprovalActvity.this);
        progressDialog.setTitle("Getting details...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Unlike the approval screen, this dialog can be cancelled with Back; the request keeps
        // running and the list still fills in when the response arrives.
        progressDialog.setCancelable(true);
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(PbuCrmZMApprovalActvity.this);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userName);
        } catch (Exception e) {

        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                "http://services.crm-portal.example:8080/wwmobileapp/api/pendinglist",
                json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Dismissing first, inside the try, closes the dialog even when parsing fails
                    // afterwards.
                    progressDialog.dismiss();
                    // A missing "pendinglist" throws and no adapter is set. An empty array gives
                    // an adapter with zero rows.
                    JSONArray jsonArray = response.getJSONArray("pendinglist");
                    Log.d("", "response value from the server is--" + response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Log.d("", "response value from the server is--" + response);
                        // Any missing key throws out of the loop, and because the adapter is only
                        // created after the loop, entries already parsed are not shown either.
                        al.add(new PbuCrmZmApprovalListView(json.getInt("serialId"), json.getString("contactPerson"), json.getString("endCustomerName"), json.getString("userName")));
                        Log.d("", "response value from the server is--" + json.getInt("serialId"));

                    }
                    // MyAdapter gets this activity as its Context, which it later uses to start
                    // the approval screen.
                    adapter = new MyAdapter(al, PbuCrmZMApprovalActvity.this);
                    Log.d("", "Adaptor value is is--" + adapter);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PbuCrmZMApprovalActvity.this, "Pending list not loaded, please try again", Toast.LENGTH_SHORT).show();
            }
        });

        // Add the request to the RequestQueue.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                200000,
                1,
                1.0f));
        // The retry policy gives 200 s for the first attempt and one retry of 400 s before the
        // error toast appears.
        requestQueue.add(jsonRequest);
    }

}
