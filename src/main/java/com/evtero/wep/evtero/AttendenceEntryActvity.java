/*
 * Records a user's attendance check-in and check-out from one screen. The launching intent
 * supplies the coordinates, user name and a check-in state, and onCreate uses that state to show
 * either the check-in or the check-out controls. Each button handler reverse-geocodes the stored
 * coordinates into an address, builds a JSON body and posts it with Volley. A non-cancelable
 * progress dialog stays up until the response or error callback dismisses it. Success on check-in
 * swaps the visible buttons and stores a "checkedIN" flag through SessionManager1; success on
 * check-out clears that flag and opens the home page.
 */
package com.evtero.wep.evtero;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendenceEntryActvity extends AppCompatActivity {

    TextView updtdnotftext_tv;

    private DrawerLayout drawer;

    private ActionBarDrawerToggle toggle;

    private NavigationView navigationView;
    /**
     * Static, so it is shared by every instance of this activity. getUniqueIMEIId both assigns it
     * and returns it, and onCreate stores that return value here again; in checkInMethod it only
     * appears in a log line.
     */
    private static String imei;

    /**
     * Filled once from the intent extras in onCreate and never refreshed, so both handlers geocode
     * and send the same coordinates for the life of the screen.
     */
    double latitude, longitude;

    String user_deatils = "USER_DETAILS";

    final UserDetails userDetails = new UserDetails(this);
    final LatLong latLong = new LatLong(this);

    String userName = "";

    String IMEINumber = "";

    /**
     * Compared with "zero" in onCreate to decide which button to show, so the launching intent
     * must carry "checkinval": if that extra is absent, getStringExtra yields null and the equals
     * call throws.
     */
    String checinValStatus = "";

    TextView checkin_txt, checkout_txt;

    Button checkin_btn, checkout_btn;

    double latval, lonval;

    /**
     * Kept as a field, so if geocoding fails or finds nothing on a later tap, the address from an
     * earlier successful tap is sent again; it starts as "".
     */
    String completCheckinAddress = "";

    String completCheckOutAddress = "";

    String userName1;

    Geocoder geocoder;
    List<Address> checkinAddress;

    Geocoder geocoder1;
    List<Address> checkoutAddress;

    private ProgressDialog progressDialog;
    /**
     * Written by getDeviceIMEI, which keeps the telephony ID here or, when that is null or empty,
     * the ANDROID_ID setting.
     */
    String deviceUniqueIdentifier = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_entry_actvity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);
        imei = getUniqueIMEIId(AttendenceEntryActvity.this);
        Intent intent = getIntent();
        // A missing extra defaults to 0.0, and that value is then geocoded and sent to the server
        // as a real coordinate.
        latitude = intent.getDoubleExtra("latitude", 0.0);
        Log.d("AttendenceEntryActvity", "latitude isss---" + latitude);

        longitude = intent.getDoubleExtra("longitude", 0.0);

        userName = intent.getStringExtra("username");

        IMEINumber = intent.getStringExtra("imeiNumber");

        checinValStatus = intent.getStringExtra("checkinval");

        Log.d("AttendenceEntryActvity", "checkinvalStatus isss---" + checinValStatus);

        ActionBar actionBar = getSupportActionBar();
        // The up button is drawn with a menu icon, and onOptionsItemSelected makes it open the
        // navigation drawer instead of going back.
        actionBar.setHomeAsUpIndicator(R.drawable.menu_pic);
        actionBar.setDisplayHomeAsUpEnabled(true);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout3);
        navigationView = (NavigationView) findViewById(R.id.nav1);

        // Returning true for every item, including ids not listed in the switch, makes the
        // NavigationView show the tapped item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.faqs_nav:
                        Intent i = new Intent(AttendenceEntryActvity.this, FAQsActvity.class);
                        startActivity(i);
                        break;

                    case R.id.helpandsupport:
                        Intent i1 = new Intent(AttendenceEntryActvity.this, HelpandSupportActvity.class);
                        startActivity(i1);
                }
                return true;
            }
        });

        checkin_btn = (Button) findViewById(R.id.checkin_btn);
        checkout_btn = (Button) findViewById(R.id.checkout_btn);

        updtdnotftext_tv = (TextView) findViewById(R.id.updtdnotftext_tv);
        checkin_txt = (TextView) findViewById(R.id.checkin_txt);
        checkout_txt = (TextView) findViewById(R.id.checkout_txt);

        // Default state: check-in visible and check-out hidden; the branch below reverses this
        // when the caller reports that the user is already checked in.
        checkout_btn.setVisibility(View.INVISIBLE);
        checkout_txt.setVisibility(View.INVISIBLE);

        // "zero" is the only value that reveals check-out; any other non-null value leaves the
        // check-in controls showing.
        if (checinValStatus.equals("zero")) {

            checkout_txt.setEnabled(true);
            checkout_btn.setEnabled(true);

            checkin_txt.setVisibility(View.INVISIBLE);
            checkin_btn.setVisibility(View.INVISIBLE);

            checkout_btn.setVisibility(View.VISIBLE);
            checkout_txt.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The View argument is not read. The dialog is shown before the blocking geocoder call and the
     * request, and only the Volley callbacks dismiss it.
     */
    public void checkInMethod(View view) throws JSONException {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Attendance Updating.Please wait.......");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        progressDialog.show();

        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            // Asks for at most one address. An IOException is only printed, and the request is
            // still sent with whatever completCheckinAddress already held.
            checkinAddress = geocoder.getFromLocation(latitude, longitude, 1);
            if (!checkinAddress.isEmpty()) {

                // Joins the first address line and the locality with a comma, for example "12 Main
                // St" and "Springfield" give "12 Main St,Springfield"; a null locality is appended
                // as the text "null".
                String completeAddress = checkinAddress.get(0).getAddressLine(0)
                        + "," + checkinAddress.get(0).getLocality();
                completCheckinAddress = completeAddress;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns "" when READ_PHONE_STATE is not granted; otherwise it returns the telephony
        // device ID or, if that is empty, the ANDROID_ID.
        String machineId = AttendenceEntryActvity.this.getDeviceIMEI().toString();

        // A new request queue is created on every tap rather than shared between the two handlers.
        final RequestQueue queue = Volley.newRequestQueue(this);

        JSONObject jsonObject = new JSONObject();
        try {
            Log.d("AttendenceEntryActvity", "control is before json object calling and machine id value is--" + imei);
            jsonObject.put("timein", "");
            jsonObject.put("userID", userName);
            // The check-in body uses the key "lattitude" while the check-out body uses "latitude";
            // renaming either one changes what the server receives.
            jsonObject.put("lattitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("machineId", machineId);
            jsonObject.put("checkinaddress", completCheckinAddress);

            Log.d("AttendenceEntryActvity", "jsonObject  value is--" + jsonObject);

        } catch (Exception e) {
        }

        Log.d("AttendenceEntryActvity", "control is before json object calling");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "http://attendance.example:8080/wwmobileapp/api/attendancelogin", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("AttendenceEntryActvity", "control is in response method --");
                        try {
                            // getInt throws JSONException when "logincode" is missing or not
                            // numeric, and that exception goes to the catch below.
                            int loginCode = response.getInt("logincode");

                            Log.d("AttendenceEntryActvity", "logincode code value is  --" + loginCode);
                            String statusDescription = response.getString("logincode");
                            Log.d("AttendenceEntryActvity", "statusDescription  value is  --" + statusDescription);

                            // Any non-zero code, negative values included, counts as success here,
                            // whereas check-out accepts only exactly 1.
                            if (loginCode != 0) {

                                Log.d("AttendenceEntryActvity", "control is in locoation code greater than 0" + loginCode);

                                // The flag is stored as the string "true", and check-out later
                                // overwrites it with "false".
                                SessionManager1.setDefaults("checkedIN", "true", AttendenceEntryActvity.this);
                                Toast.makeText(AttendenceEntryActvity.this, " Successfully Checked In", Toast.LENGTH_LONG).show();


                                // Enables the check-out controls and then makes them visible,
                                // putting the screen in the same state onCreate produces for
                                // "zero".
                                checkout_txt.setEnabled(true);
                                checkout_btn.setEnabled(true);

                                progressDialog.dismiss();

                                checkin_txt.setVisibility(View.INVISIBLE);
                                checkin_btn.setVisibility(View.INVISIBLE);

                                checkout_btn.setVisibility(View.VISIBLE);
                                checkout_txt.setVisibility(View.VISIBLE);

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(AttendenceEntryActvity.this, "Check In failed", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AttendenceEntryActvity.this, "Check In failed, please try again", Toast.LENGTH_LONG).show();
            }
        });
        // 200,000 ms initial timeout with one retry; with a backoff multiplier of 1.0, Volley
        // doubles the timeout to 400 s for the retry, so the error toast can take about 600 s to
        // appear.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(200 * 1000, 1, 1.0f));
        queue.add(jsonObjectRequest);
    }

    /**
     * Unlike check-in, the address is a local that restarts as "" on each tap, so a failed lookup
     * sends an empty address instead of an older one.
     */
    public void checkOutMethod(View view) {


        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Attendance Updating.Please wait.......");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);


        progressDialog.show();
        Log.d("AttendenceEntryActvity", "control is in checkout method 1");
        String completeAddress = "";
        geocoder1 = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            // Same one-result lookup as check-in; an IOException leaves completeAddress empty.
            checkoutAddress = geocoder1.getFromLocation(latitude, longitude, 1);

            if (!checkoutAddress.isEmpty()) {
                completeAddress = checkoutAddress.get(0).getAddressLine(0)
                        + "," + checkoutAddress.get(0).getLocality();
                Log.d("", "check out value is ---" + completeAddress);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestQueue queue = Volley.newRequestQueue(this);

        JSONObject jsonObject = new JSONObject();
        try {
            Log.d("AttendenceEntryActvity", "control is in checkout method 2");
            // No machine ID or time field is sent on check-out, only the user, the coordinates and
            // the address.
            jsonObject.put("userID", userName);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("checkoutaddress", completeAddress);


            Log.d("AttendenceEntryActvity", "json object value is in checkout method--" + jsonObject);

        } catch (Exception e) {
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "http://attendance.example:8080/wwmobileapp/api/logout", jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {


                try {
                    Log.d("AttendenceEntryActvity", "control is in checkout method 3");
                    // Both fields are read before any branch runs, so a body missing either one
                    // throws and falls into the catch, which dismisses the dialog.
                    if (jsonObject != null) {
                        int resultCode = jsonObject.getInt("statuscode");

                        String statusDescription = jsonObject.getString("statusdescription");
                        Log.d("AttendenceEntryActvity", "control  checkout response method --" + resultCode);

                        Log.d("AttendenceEntryActvity", "control is checkout response method --" + statusDescription);


                        // Only status 1 is treated as success. It flips the session flag,
                        // dismisses the dialog before leaving, and opens the home page.
                        if (resultCode == 1) {


                            Log.d("AttendenceEntryActvity", "control is in checkout method 4");


                            SessionManager1.setDefaults("checkedIN", "false", AttendenceEntryActvity.this);
                            Toast.makeText(AttendenceEntryActvity.this, "Attendance Updated Successfully", Toast.LENGTH_LONG).show();

                            Intent intent1 = new Intent(AttendenceEntryActvity.this, HomePageActvity.class);
                            progressDialog.dismiss();
                            startActivity(intent1);


                        } else {
                            progressDialog.dismiss();
                            Log.d("AttendenceEntryActvity", "control is in checkout method 5");

                            // On any other status, the server's own description is shown, with a
                            // leading space.
                            Toast.makeText(AttendenceEntryActvity.this, " " + statusDescription, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AttendenceEntryActvity.this, "Check Out failed, please try again", Toast.LENGTH_LONG).show();
            }

        });
        // Same timeout and retry settings as check-in, so the worst case before the failure toast
        // is again about 600 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(200 * 1000, 1, 1.0f));
        queue.add(jsonObjectRequest);
    }


    /**
     * Returns true for every id, including ones that are not handled, so the event is always
     * marked as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        switch (id) {
            // The up button, drawn with a menu icon in onCreate, opens the drawer from the start
            // edge.
            case android.R.id.home:
                drawer.openDrawer(GravityCompat.START);
                return true;

            case R.id.home_nav:
                Intent intent1 = new Intent(AttendenceEntryActvity.this, HomePageActvity.class);
                startActivity(intent1);
                return true;

            case R.id.logout_nav:
                // Stores the string "false" under "isLogged" before opening the login screen; this
                // activity stays on the back stack.
                SessionManager1.setDefaults("isLogged", "false", AttendenceEntryActvity.this);

                Intent intent2 = new Intent(AttendenceEntryActvity.this, LoginActvity.class);
                startActivity(intent2);
                return true;

        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    /**
     * Returns "" when READ_PHONE_STATE is denied, the telephony device ID when it is non-empty,
     * Build.SERIAL when it is null or empty, and "not_found" only if an exception is thrown. It
     * also writes the static imei field as a side effect.
     */
    public String getUniqueIMEIId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            imei = telephonyManager.getDeviceId();
            Log.e("imei number value is---", "=" + imei);
            if (imei != null && !imei.isEmpty()) {
                return imei;
            } else {
                return Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "not_found";
    }


    /**
     * A denied permission returns "" straight away, skipping the ANDROID_ID fallback. When the
     * telephony service is null, only the fallback check runs, so the cached field or ANDROID_ID
     * is returned.
     */
    public String getDeviceIMEI() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            if (ActivityCompat.checkSelfPermission(AttendenceEntryActvity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            deviceUniqueIdentifier = tm.getDeviceId();
        }
        // The fallback runs when the device ID is null or has length 0, and it replaces the cached
        // value with the ANDROID_ID setting.
        if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length()) {
            deviceUniqueIdentifier = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceUniqueIdentifier;
    }


}
