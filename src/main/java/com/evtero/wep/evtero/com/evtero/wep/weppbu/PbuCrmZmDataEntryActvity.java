/*
 * Lets a supervisor view and submit five numeric plan figures for a chosen employee through three
 * Volley POST requests. onCreate reads the signed-in user name from SessionManager1 and asks the
 * service for employee names, which fill the spinner after a placeholder entry. Each spinner
 * selection stores the chosen name and fetches that employee's current plan into the five fields.
 * Submit checks for a real name and digit-only fields, then posts the figures with the supervisor
 * id. A status code of "1" opens PbuCrmZonalManagerActvity.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evtero.wep.evtero.HomePageActvity;
import com.evtero.wep.evtero.R;
import com.evtero.wep.evtero.SessionManager1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PbuCrmZmDataEntryActvity extends AppCompatActivity {

    /**
     * The five plan inputs are filled by getAndSetUserPlanDetails from the service and read back
     * as integers on submit.
     */
    private EditText pbu_crm_end_customer_plan;
    private EditText pbu_crm_prosp_plan;
    private EditText pbu_crm_existingpart_plan;
    private EditText pbu_crm_actvity_plan,pbu_crm_demo_plan;
    private Spinner pbu_crm_user_choose_spinner;
    ProgressDialog progressbar;
    /**
     * Spinner items: getUserNames adds the placeholder at index 0 and then every returned name.
     * The list is never cleared, so a second load would append duplicates.
     */
    List al=new ArrayList();
    /**
     * Only a temporary for the name being added inside the getUserNames loop; it ends holding the
     * last name.
     */
    String leaveType=null;
    /**
     * Sent as supuserID when loading names and as supId on submit.
     */
    String userValueFromLoginPage=null;
    List chooseEmployeeNameList=new ArrayList();
    String employeeName="";
    /**
     * Written by the spinner listener just before getAndSetUserPlanDetails reads it as the request
     * body.
     */
    String spinnerUserNameVal="";

    Toolbar pbu_crm_zm_planentry_toolbar;

    Button pbu_crm_zm_submit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbu_crm_zm_data_entry_actvity);

        pbu_crm_end_customer_plan=(EditText)findViewById(R.id.pbu_crm_end_customer_plan);
        pbu_crm_prosp_plan=(EditText)findViewById(R.id.pbu_crm_prosp_plan);
        pbu_crm_existingpart_plan=(EditText)findViewById(R.id.pbu_crm_existingpart_plan);
        pbu_crm_actvity_plan=(EditText)findViewById(R.id.pbu_crm_actvity_plan);
        pbu_crm_demo_plan=(EditText)findViewById(R.id.pbu_crm_demo_plan);

        pbu_crm_zm_submit_btn=(Button) findViewById(R.id.pbu_crm_user_submit_btn);
        pbu_crm_user_choose_spinner=(Spinner) findViewById(R.id.pbu_crm_user_choose_spinner);

        pbu_crm_zm_planentry_toolbar=(Toolbar) findViewById(R.id.pbu_crm_zm_planentry_toolbar);

       // Must be read before getUserNames, because that request body is built from this value at
       // call time.
       userValueFromLoginPage=SessionManager1.getDefaults("userName",PbuCrmZmDataEntryActvity.this);
       getUserNames();


        // Only the submit flow shows and dismisses this dialog, so creating it after the name
        // request is started is enough.
        progressbar=new ProgressDialog(this);

        // Navigation starts HomePageActvity as a new activity rather than finishing this one.
        pbu_crm_zm_planentry_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent toHome=new Intent(PbuCrmZmDataEntryActvity.this,HomePageActvity.class);
                startActivity(toHome);

            }
        });


        pbu_crm_user_choose_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The name is stored in the field first because getAndSetUserPlanDetails takes no
                // argument and reads spinnerUserNameVal.
                spinnerUserNameVal=pbu_crm_user_choose_spinner.getSelectedItem().toString();

                getAndSetUserPlanDetails();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        pbu_crm_zm_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Object employee = pbu_crm_user_choose_spinner.getSelectedItem();
                // getSelectedItem is null until the name list arrives and the adapter is set. The
                // equals check works because every item is a String.
                if (employee == null || employee.equals("- Choose Name -")) {
                    Toast.makeText(getApplicationContext(), "Please choose a name", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (EditText plan : new EditText[]{pbu_crm_end_customer_plan, pbu_crm_prosp_plan, pbu_crm_existingpart_plan, pbu_crm_actvity_plan, pbu_crm_demo_plan}) {
                    // The pattern needs one or more digits and nothing else, so "12" passes while
                    // "", "-3" and "1.5" fail. The first failing field gets the error and nothing
                    // is sent.
                    if (!plan.getText().toString().matches("\\d+")) {
                        plan.setError("Please enter a number");
                        return;
                    }
                }

                progressbar.setTitle("Loading...");
                progressbar.show();

                // The digit-only check above means these parses see only digit strings.
                int endCustPlan=Integer.parseInt(pbu_crm_end_customer_plan.getText().toString());
                int prospPlan=Integer.parseInt(pbu_crm_prosp_plan.getText().toString());
                int existPartPlan=Integer.parseInt(pbu_crm_existingpart_plan.getText().toString());
                int actvitiesPlan=Integer.parseInt(pbu_crm_actvity_plan.getText().toString());
                int demoPlan=Integer.parseInt(pbu_crm_demo_plan.getText().toString());
                // This local shadows the employeeName field; only the local goes into the request.
                String employeeName=pbu_crm_user_choose_spinner.getSelectedItem().toString();

                RequestQueue requestQueue= Volley.newRequestQueue(PbuCrmZmDataEntryActvity.this);
                JSONObject jsonObject=new JSONObject();
                try {

                    // The body keys are the ones this endpoint reads. They differ from the
                    // capitalised keys returned by the plan details request.
                    jsonObject.put("supId",userValueFromLoginPage);
                    jsonObject.put("employeeName",employeeName);
                    jsonObject.put("endcustplan",endCustPlan);
                    jsonObject.put("prospartplan",prospPlan);
                    jsonObject.put("existparttarget",existPartPlan);
                    jsonObject.put("demoplan",demoPlan);
                    jsonObject.put("activitiesplan",actvitiesPlan);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(JsonObjectRequest.Method.POST, "http://services.company.example:8080/wwmobileapp/api/planinsert", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The dialog is dismissed first, so it closes whatever the body holds.
                        progressbar.dismiss();
                        Log.d("LeaveApplication","the response value is --"+response);

                        try {

                            if(response!=null) {
                                // A missing key throws JSONException, caught below, which skips
                                // both the toast and the navigation.
                                String statusValue = response.getString("statusValue");
                                String statusCode=response.getString("statusCode");

                                // Only "1" counts as success. Any other code leaves the user on
                                // this screen with no message.
                                if(statusCode.equals("1")){

                                    Toast.makeText(getApplicationContext(),statusValue,Toast.LENGTH_SHORT).show();
                                    Intent toHome=new Intent(PbuCrmZmDataEntryActvity.this,PbuCrmZonalManagerActvity.class);

                                    startActivity(toHome);


                                }


                            }else {

                                progressbar.dismiss();
                                Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the dialog closes and only a stack trace is
                        // logged.
                        error.printStackTrace();
                        progressbar.dismiss();
                    }
                });

                // Each attempt may wait up to 200000 ms. Retry count and backoff use Volley's
                // defaults.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(200000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                requestQueue.add(jsonObjectRequest);



            }
        });


    }

    /**
     * Requests the names visible to the signed-in supervisor and builds the spinner adapter from
     * the reply.
     */
    public void getUserNames(){

        Log.d("","control is in getUseraes method");

        RequestQueue requestQueue= Volley.newRequestQueue(this);
        JSONObject jsonObject=new JSONObject();

        try {
            jsonObject.put("supuserID",userValueFromLoginPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(JsonObjectRequest.Method.POST, "http://services.company.example:8080/wwmobileapp/api/pbuuserdetails", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("LeaveApplication","the response value is --"+response);

                try {
                    // If the "usernamee" array is missing, no adapter is set, and submit keeps
                    // refusing because the selection stays null.
                    JSONArray jsonArray=response.getJSONArray("usernamee");
                    // The placeholder at index 0 is the value submit rejects as "no name chosen".
                    al.add("- Choose Name -");

                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject innerObj=jsonArray.getJSONObject(i);
                        leaveType=innerObj.getString("userName");

                        al.add(leaveType);

                        Log.d("LeaveApplication","respponser from leave type is --" +leaveType);


                    }

                    // The adapter is set only after the whole list is built, so the spinner first
                    // shows the placeholder.
                    ArrayAdapter arrayAdapter=new ArrayAdapter(PbuCrmZmDataEntryActvity.this,android.R.layout.simple_spinner_dropdown_item,al);
                    pbu_crm_user_choose_spinner.setAdapter(arrayAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Unlike the other requests, a failure here tells the user, since without names
                // nothing can be submitted.
                Toast.makeText(getApplicationContext(), "Names not loaded, please try again", Toast.LENGTH_SHORT).show();
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(200000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Posts the selected employee name and copies the returned plan figures into the five fields.
     */
    public void getAndSetUserPlanDetails(){

        RequestQueue requestQueue=Volley.newRequestQueue(PbuCrmZmDataEntryActvity.this);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("employeeName",spinnerUserNameVal);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(JsonObjectRequest.Method.POST, "http://services.company.example:8080/wwmobileapp/api/plandetails", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {

                    if(response!=null){

                        // All five values are read before any field is set. A missing key
                        // therefore throws before any setText, leaving every field unchanged.
                        String existParTarget=response.getString("ExistPartTarget");
                        String prospPartTarget=response.getString("ProPartPlan");
                        String demoPlan=response.getString("DemoPlan");
                        String endCustPlan=response.getString("EndCustPlan");
                        String actvitiesPlan=response.getString("ActvitiesPlan");

                        // Response keys map to fields by meaning, not by order: ProPartPlan fills
                        // the prospect field and ExistPartTarget fills the existing-part field.
                        pbu_crm_end_customer_plan.setText(endCustPlan);
                        pbu_crm_prosp_plan.setText(prospPartTarget);
                        pbu_crm_existingpart_plan.setText(existParTarget);
                        pbu_crm_actvity_plan.setText(actvitiesPlan);
                        pbu_crm_demo_plan.setText(demoPlan);

                    }else {

                        // no plan data: make the fields non-editable
                        pbu_crm_end_customer_plan.setInputType(InputType.TYPE_NULL);
                        pbu_crm_prosp_plan.setInputType(InputType.TYPE_NULL);
                        pbu_crm_existingpart_plan.setInputType(InputType.TYPE_NULL);
                        pbu_crm_actvity_plan.setInputType(InputType.TYPE_NULL);
                        pbu_crm_demo_plan.setInputType(InputType.TYPE_NULL);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Failures are only logged. The fields keep whatever the last selection put there.
                error.printStackTrace();

            }
        });

        // Same 200000 ms timeout and default retry settings as the other two requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(200000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);



    }



}
