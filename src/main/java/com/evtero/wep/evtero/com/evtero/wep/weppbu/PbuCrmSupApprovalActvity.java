/*
 * Shows the full details of one pending entry and lets a supervisor approve or reject it. onCreate
 * reads the session user name and the serial number passed under "id". getCustomerDetailsMethod
 * posts both, fills the text views, and decodes a Base64 image into a bitmap for the flipper. The
 * radio group sets supStatus and shows the reason field only for Reject. The submit button
 * requires a choice, then approvalSubmitMethod posts serial, status and comments. A status code of
 * 1 returns to the pending list screen.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PbuCrmSupApprovalActvity extends AppCompatActivity
{
    AdapterViewFlipper adapterViewFlipper;
    private TextView pbucrm_sup_appr_addrs,pbucrm_sup_appr_cstname_rslt,pbucrm_actvitytype_view,pbucrm_sup_remarks_view,pbucrm_sup_appr_remarks_result,pbucrm_sup_appr_crtd_rslt,pbucrm_sup_appr_email_rslt,pbucrm_sup_appr_phone_rslt,pbucrm_sup_appr_cpname,pbucrm_sup_appr_location_rslt,pbucrm_actvitytype_result,pbucrm_sup_appr_cstname,pbucrm_sup_appr_cpname_rslt,pbucrm_sup_appr_location,pbucrm_sup_appr_addrs_rslt;
    ProgressDialog progressDialog;
    EditText reject_reason;
    AppCompatCheckBox checkbutton;
    RadioGroup pbu_approve_reject;
    Button pbucrmsupapprove_btn;

    /**
     * Text of the checked radio button; it is compared against "Reject" and "Approve".
     */
    String status="";
    Toolbar pbu_crm_sup_app_toolbar;
    /**
     * Bitmaps shown by the flipper's CustomAdaptor; each details response adds at most one.
     */
    private ArrayList<Bitmap> al=new ArrayList<>();
    /**
     * Sent as "comments" on submit; it stays empty unless Reject was chosen.
     */
    String supRejectCmts="";
    /**
     * Set to "approved" or "rejected" by the radio listener and sent as "supstatus"; it is empty
     * until a choice is made.
     */
    String supStatus="";

    String username="";
    /**
     * Filled from the "id" extra; Bundle.getInt returns 0 when the key is absent.
     */
    int serialNumber=0;

    String rejectApprValCheck="";

    String userName="";

    int images[]={R.drawable.hp,R.drawable.lenovo,R.drawable.nokia,R.drawable.lg};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbu_crm_sup_approval_actvity);

        adapterViewFlipper=(AdapterViewFlipper)findViewById(R.id.adaptorviewflipper);
        pbu_crm_sup_app_toolbar=(Toolbar)findViewById(R.id.pbu_crm_sup_app_toolbar);

        pbucrm_sup_appr_cstname_rslt=(TextView)findViewById(R.id.pbucrm_sup_appr_cstname_rslt);
        pbucrm_sup_appr_cpname_rslt=(TextView)findViewById(R.id.pbucrm_sup_appr_cpname_rslt);
        pbucrm_sup_appr_addrs_rslt=(TextView)findViewById(R.id.pbucrm_sup_appr_addrs_rslt);
        pbucrm_sup_appr_email_rslt=(TextView)findViewById(R.id.pbucrm_sup_appr_email_rslt);
        pbucrm_sup_appr_phone_rslt=(TextView)findViewById(R.id.pbucrm_sup_appr_phone_rslt);
        pbucrm_sup_appr_crtd_rslt=(TextView)findViewById(R.id.pbucrm_sup_appr_crtd_rslt);

        pbu_approve_reject=(RadioGroup)findViewById(R.id.pbu_approve_reject);
        reject_reason=(EditText)findViewById(R.id.reject_reason);

        pbucrmsupapprove_btn=(Button)findViewById(R.id.pbucrmsupapprove_btn);

        pbucrm_actvitytype_result=(TextView)findViewById(R.id.pbucrm_actvitytype_result);
        pbucrm_sup_appr_remarks_result=(TextView)findViewById(R.id.pbucrm_sup_appr_remarks_result);

        // This session user name is sent as "userId" in the details request.
        userName=SessionManager1.getDefaults("userName",PbuCrmSupApprovalActvity.this);

        // The launch intent must carry extras, as MyAdapter's click handler provides; otherwise
        // getExtras returns null here.
        serialNumber=getIntent().getExtras().getInt("id");

        // The reason field is hidden until Reject is chosen; INVISIBLE keeps its layout space.
        reject_reason.setVisibility(View.INVISIBLE);


        pbu_crm_sup_app_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a new pending-list screen, whose onCreate fetches the list again rather
                // than reusing this screen's data.
                Intent intent=new Intent(PbuCrmSupApprovalActvity.this,PbuCrmZMApprovalActvity.class);
                startActivity(intent);
            }
        });


        // This call only queues the network request, and the views are filled later in the
        // response listener.
        try {
            getCustomerDetailsMethod();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each image stays 2000 ms before the flipper moves on; the adapter itself is attached
        // later, when the response arrives.
        adapterViewFlipper.setFlipInterval(2000);

        adapterViewFlipper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });



        pbu_approve_reject.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // When the group is cleared, checkedId is -1 and findViewById returns null, which
                // the null check below skips.
                RadioButton radioButton=(RadioButton)findViewById(checkedId);
                if(radioButton!=null)
                {
                    status=radioButton.getText().toString();

                    // Matching relies on the button labels being exactly "Reject" and "Approve";
                    // any other label leaves supStatus unchanged.
                    if(status.equals("Reject"))
                    {
                        reject_reason.setVisibility(View.VISIBLE);
                        supStatus="rejected";
                        // This read happens the moment Reject is chosen, when the freshly shown
                        // field is usually still empty.
                        supRejectCmts=reject_reason.getText().toString();
                    }
                    else if(status.equals("Approve"))
                    {
                        supStatus="approved";
                        reject_reason.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        pbucrmsupapprove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // -1 means no radio button is checked, so only a toast is shown and nothing is
                // sent.
                if(pbu_approve_reject.getCheckedRadioButtonId()==-1)
                {
                    Toast.makeText(PbuCrmSupApprovalActvity.this,"Please choose Approve or Reject ",Toast.LENGTH_SHORT).show();
                }

                else {
                    // pick up the reason typed after Reject was chosen
                    if("rejected".equals(supStatus))
                    {
                        supRejectCmts=reject_reason.getText().toString();
                    }

                    // Sends the current supStatus and supRejectCmts; an empty reason goes out as
                    // an empty "comments" string.
                    approvalSubmitMethod();
                }

            }
        });

    }


    public void getCustomerDetailsMethod() throws JSONException {

        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // listeners dismisses it.
        progressDialog = new ProgressDialog(PbuCrmSupApprovalActvity.this);
        progressDialog.setTitle("Getting details...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(PbuCrmSupApprovalActvity.this);
        JSONObject json = new JSONObject();
        try {
            json.put("userId",userName);
            json.put("serialNumber",serialNumber);
        }
        catch (Exception e){

        }

        // The POST body is {"userId": userName, "serialNumber": serialNumber}.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                "http://services.crm-portal.example:8080/wwmobileapp/api/approval",
                json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();

                try {
                    Log.d("", "response values are ---"+ response);
                    // Only the first element of the array is used. An empty or missing array
                    // throws, the outer catch logs it, and the text views stay blank.
                    JSONObject jsonResult = response.getJSONArray("pendinglistcompletdetails").getJSONObject(0);

                    // Each getString throws if its key is missing, which skips all later fields.
                    // For example, a missing "Email" also leaves phone, category, remarks and the
                    // image unset.
                    pbucrm_sup_appr_cstname_rslt.setText(jsonResult.getString("endCustomerName"));
                    pbucrm_sup_appr_cpname_rslt.setText(jsonResult.getString("contactPerson"));
                    pbucrm_sup_appr_addrs_rslt.setText(jsonResult.getString("Address"));
                    pbucrm_sup_appr_crtd_rslt.setText(jsonResult.getString("CreatedDate"));
                    pbucrm_sup_appr_email_rslt.setText(jsonResult.getString("Email"));
                    pbucrm_sup_appr_phone_rslt.setText(jsonResult.getString("Phone"));

                    pbucrm_actvitytype_result.setText(jsonResult.getString("category"));
                    Log.d("", "category type value is---"+jsonResult.getString("category"));
                    pbucrm_sup_appr_remarks_result.setText(jsonResult.getString("remarks"));

                    Log.d("", "remarks type value is---"+jsonResult.getString("remarks"));

                    // The inner catch handles a missing "image" key, so the text fields set above
                    // remain and al stays empty.
                    try {
                        byte[] encodeByte=Base64.decode(jsonResult.getString("image"), Base64.DEFAULT);
                        Log.d("", "encide byte values are----" + encodeByte);

                        Log.d("", "Bit map value is--"+encodeByte);

                        // BitmapFactory returns null when the bytes are not a decodable image, and
                        // that null is still added to al.
                        Bitmap bitmap= BitmapFactory.decodeByteArray(encodeByte,0,encodeByte.length);
                        Log.d("", "encide bitmap values are----" + bitmap);

                        Log.d("", "Bit map value is--"+bitmap);
                        al.add(bitmap);

                    }
                    catch (JSONException e)
                    {
                        Log.d("", "catch  exception"+e);
                        e.printStackTrace();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is attached even after a parse failure, so the flipper shows
                // whatever al holds, possibly nothing.
                CustomAdaptor customAdaptor=new CustomAdaptor(getApplicationContext(),al);
                adapterViewFlipper.setAdapter(customAdaptor);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PbuCrmSupApprovalActvity.this, "Details not loaded, please try again", Toast.LENGTH_SHORT).show();
            }
        });

        // Add the request to the RequestQueue.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                200000,
                1,
                1.0f));
        // With the policy above, the first attempt may wait 200000 ms and there is one retry.
        // Volley grows the timeout by timeout × 1.0, so the retry waits 400000 ms, about 10
        // minutes in total before the error listener runs.
        requestQueue.add(jsonRequest);

    }

    /**
     * Posts the supervisor's decision for serialNumber. It is called only after the submit button
     * has confirmed that a radio choice exists, so supStatus is set.
     */
    public void approvalSubmitMethod(){

        progressDialog = new ProgressDialog(PbuCrmSupApprovalActvity.this);
        progressDialog.setTitle("Please wait ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(PbuCrmSupApprovalActvity.this);
        JSONObject json = new JSONObject();
        try {
            // These keys differ from the details request: "serialno" here versus "serialNumber"
            // there.
            json.put("serialno",serialNumber);
            json.put("supstatus",supStatus);
            json.put("comments",supRejectCmts);
            Log.d("", "json object value is --"+json);
        }
        catch (Exception e){

        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                "http://services.crm-portal.example:8080/wwmobileapp/api/pbusupapproval",
                json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();

                try {
                    // A missing "statuscode" throws before any toast, and the catch only logs it,
                    // so the user stays on this screen with no message.
                    int statusCode=response.getInt("statuscode");

                    Log.d("", "status code val is--"+statusCode);
                    String statusDescription=response.getString("statusdecription");

                    Log.d("", "status description  val is--"+statusDescription);

                    // This toast appears for every parsed response, followed by a second toast
                    // from the branch below.
                    Toast.makeText(PbuCrmSupApprovalActvity.this, "status desc val is-" + statusDescription, Toast.LENGTH_SHORT).show();
                    if (response != null) {

                        // A code of 1 opens a new pending-list screen, which reloads the list. Any
                        // other code shows the server's description and leaves the user here to
                        // resubmit.
                        if (statusCode == 1) {
                            Toast.makeText(PbuCrmSupApprovalActvity.this, "Successfully Updated", Toast.LENGTH_SHORT).show();
                            Intent i=new Intent(PbuCrmSupApprovalActvity.this,PbuCrmZMApprovalActvity.class);
                            startActivity(i);
                        }
                        else {
                            Toast.makeText(PbuCrmSupApprovalActvity.this, statusDescription, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PbuCrmSupApprovalActvity.this, "Not updated, please try again", Toast.LENGTH_SHORT).show();
            }
        });

        // Add the request to the RequestQueue.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                200000,
                1,
                1.0f));
        // Same retry policy as the details request: 200 s, then one retry of 400 s.
        requestQueue.add(jsonRequest);

    }
}
