/*
 * Shows a dashboard screen for plan and achievement counts. onCreate binds the toolbar, five cards
 * and ten result text views, then posts the session user name to a remote endpoint and writes the
 * returned counts into those views. Each card opens the same submit screen and passes a "type"
 * extra naming its category. The user name must be read from the session before
 * displayUserPlanDetails runs, because it is the only value in the request body.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evtero.wep.evtero.HomePageActvity;
import com.evtero.wep.evtero.R;
import com.evtero.wep.evtero.SessionManager1;

import org.json.JSONException;
import org.json.JSONObject;

public class PbuUserMenuActvity extends AppCompatActivity {

    Toolbar pbu_crm_usermenu_toolbar;

    /**
     * Replaced in onCreate by the session value stored under "userName"; it is posted as "userId"
     * by displayUserPlanDetails.
     */
    String username = "";

    /**
     * Shared between displayUserPlanDetails and its two callbacks; each call creates a new dialog
     * and overwrites this field, so the callbacks dismiss whichever dialog the field holds when
     * they run.
     */
    ProgressDialog progressDialog;

    /*Declaring CardView Refernces*/
    CardView pbu_crm_menu_end_customer,pbu_crm_menu_prospt_partner,pbu_crm_menu_existing_partner,pbu_crm_menu_demos,pbu_crm_menu_actvities;

    /*Declaring TextView Reference*/
    TextView pbu_crm_end_customer_plan_result,pbu_crm_end_customer_achive_result,pbu_crm_prosp_parter_plan_result,pbu_crm_prosp_parter_achive_result,pbu_crm_existing_partner_target_result,pbu_crm_existing_partner_achive_result,
             pbu_crm_demos_plan_result,pbu_crm_demos_actul_result,pbu_crm_actvities_plan_result,pbu_crm_actvities_actual_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbu_user_menu_actvity);

        pbu_crm_usermenu_toolbar=(Toolbar)findViewById(R.id.pbu_crm_usermenu_toolbar);
        // Read before displayUserPlanDetails is called below, since the request body is built from
        // this field.
        username = SessionManager1.getDefaults("userName", PbuUserMenuActvity.this);

        // Starts HomePageActvity with a plain intent and does not call finish, so this screen
        // stays under it on the back stack.
        pbu_crm_usermenu_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pbu_crm_usermenu_intent=new Intent(PbuUserMenuActvity.this,HomePageActvity.class);
                startActivity(pbu_crm_usermenu_intent);
            }
        });



        /*Initializing CardView rerences*/
        pbu_crm_menu_end_customer=(CardView)findViewById(R.id.pbu_crm_menu_end_customer);
        pbu_crm_menu_prospt_partner=(CardView)findViewById(R.id.pbu_crm_menu_prospt_partner);
        pbu_crm_menu_existing_partner=(CardView)findViewById(R.id.pbu_crm_menu_existing_partner);
        pbu_crm_menu_demos=(CardView)findViewById(R.id.pbu_crm_menu_demos);
        pbu_crm_menu_actvities=(CardView)findViewById(R.id.pbu_crm_menu_actvities);

        /*Initializing TextView Reference*/
        pbu_crm_end_customer_plan_result=(TextView)findViewById(R.id.pbu_crm_end_customer_plan_result);
        pbu_crm_end_customer_achive_result=(TextView)findViewById(R.id.pbu_crm_end_customer_achive_result);
        pbu_crm_prosp_parter_plan_result=(TextView)findViewById(R.id.pbu_crm_prosp_parter_plan_result);
        pbu_crm_prosp_parter_achive_result=(TextView)findViewById(R.id.pbu_crm_prosp_parter_achive_result);
        pbu_crm_existing_partner_target_result=(TextView)findViewById(R.id.pbu_crm_existing_partner_target_result);
        pbu_crm_existing_partner_achive_result=(TextView)findViewById(R.id.pbu_crm_existing_partner_achive_result);
        pbu_crm_demos_plan_result=(TextView)findViewById(R.id.pbu_crm_demos_plan_result);
        pbu_crm_demos_actul_result=(TextView)findViewById(R.id.pbu_crm_demos_actul_result);
        pbu_crm_actvities_plan_result=(TextView)findViewById(R.id.pbu_crm_actvities_plan_result);
        pbu_crm_actvities_actual_result=(TextView)findViewById(R.id.pbu_crm_actvities_actual_result);

        // Called only after every result TextView is bound, because the response callback writes
        // into those fields and would hit null references if the request were started earlier.
        displayUserPlanDetails();


        // All five cards open PbuUserDetailssSubmitActvity and differ only in the "type" extra:
        // "EndCustomer", "ProsptPartner", "ExistingCustomer", "demo" and "activities". The
        // receiving screen gets these exact strings, case included.
        pbu_crm_menu_end_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent end_customer=new Intent(PbuUserMenuActvity.this, PbuUserDetailssSubmitActvity.class);
                end_customer.putExtra("type","EndCustomer");
                startActivity(end_customer);
            }
        });

        pbu_crm_menu_prospt_partner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent prospt_partner=new Intent(PbuUserMenuActvity.this, PbuUserDetailssSubmitActvity.class);
                prospt_partner.putExtra("type","ProsptPartner");
                startActivity(prospt_partner);
            }
        });

        pbu_crm_menu_existing_partner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent existing_parter=new Intent(PbuUserMenuActvity.this, PbuUserDetailssSubmitActvity.class);
                existing_parter.putExtra("type","ExistingCustomer");
                startActivity(existing_parter);
            }
        });

        pbu_crm_menu_demos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent demos=new Intent(PbuUserMenuActvity.this, PbuUserDetailssSubmitActvity.class);
                demos.putExtra("type","demo");
                startActivity(demos);
            }
        });

        pbu_crm_menu_actvities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activities=new Intent(PbuUserMenuActvity.this, PbuUserDetailssSubmitActvity.class);
                activities.putExtra("type","activities");
                startActivity(activities);
            }
        });
    }

    /**
     * Posts the user id and fills the ten result fields from the reply; the spinner stays up until
     * a reply or an error arrives.
     */
    public void displayUserPlanDetails() {
        progressDialog = new ProgressDialog(PbuUserMenuActvity.this);
        progressDialog.setTitle("Getting Details ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user can close the spinner with back while the request keeps running. The callbacks
        // still fire later and call dismiss on the already-closed dialog.
        progressDialog.setCancelable(true);
        progressDialog.show();

        // A new request queue is created on every call rather than reused.
        RequestQueue attendence_entry_requestqueue = Volley.newRequestQueue(PbuUserMenuActvity.this);
        JSONObject user_id_JsonObject = new JSONObject();
        // If put throws, the exception is swallowed and the body is sent as an empty JSON object.
        try {
            user_id_JsonObject.put("userId", username);
        } catch (Exception e) {

        }
        Log.d("AttendenceEntryActvity", "control is before json object calling");
        // Volley delivers both listeners on the main thread, so the callbacks can update views
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://services.example:8080/wwmobileapp/api/targetacheive",user_id_JsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissing first keeps the spinner from staying up when a key is
                            // missing. getInt throws JSONException if a key is absent or not
                            // convertible to int. The views set before that point keep their new
                            // values and the later ones keep their layout text. For example, if
                            // "DemoPlan" is missing, the six end-customer and partner fields are
                            // filled and the four demo and activity fields are left unchanged.
                            progressDialog.dismiss();
                            pbu_crm_end_customer_plan_result.setText(String.valueOf(response.getInt("EndCustPlan")));
                            pbu_crm_end_customer_achive_result.setText(String.valueOf(response.getInt("EndCustAcheive")));
                            Log.d("","end customer achive value is---"+response.getInt("EndCustAcheive"));
                            pbu_crm_prosp_parter_plan_result.setText(String.valueOf(response.getInt("ProsPartPlan")));
                            pbu_crm_prosp_parter_achive_result.setText(String.valueOf(response.getInt("ProsPartAcheive")));
                            pbu_crm_existing_partner_target_result.setText(String.valueOf(response.getInt("ExistPartTarget")));
                            pbu_crm_existing_partner_achive_result.setText(String.valueOf(response.getInt("ExistPartAcheive")));

                            pbu_crm_end_customer_achive_result.setText(String.valueOf(response.getInt("EndCustAcheive")));
                            Log.d("","existing partner value is---"+response.getInt("EndCustAcheive"));

                            pbu_crm_demos_plan_result.setText(String.valueOf(response.getInt("DemoPlan")));
                            pbu_crm_demos_actul_result.setText(String.valueOf(response.getInt("DemoActual")));
                            pbu_crm_actvities_plan_result.setText(String.valueOf(response.getInt("ActivitiesPlan")));
                            pbu_crm_actvities_actual_result.setText(String.valueOf(response.getInt("ActivitiesActual")));


                        } catch (JSONException e) {
                            // A parse failure is only printed, and the user sees no message.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on a network or HTTP error, or on a timeout once the retries are used up;
                // the views keep whatever text they had.
                progressDialog.dismiss();
                Toast.makeText(PbuUserMenuActvity.this, "Details not loaded, please try again", Toast.LENGTH_LONG).show();
            }
        });
        // Sets the initial timeout to 200000 ms, which is 200 seconds per attempt. It also keeps
        // Volley's default retry count and backoff multiplier, so the spinner can stay up for
        // several minutes in the worst case.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(200000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue starts it in the background, and the method returns at
        // once while the spinner shows.
        attendence_entry_requestqueue.add(jsonObjectRequest);
    }
}
