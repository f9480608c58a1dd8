/*
 * Screen for submitting a manual attendance entry. On creation it loads the attendance types from
 * a server into the spinner, shows the stored user name in the drawer header and reads a device
 * identifier. The button handler first checks the two text fields and the chosen type. It then
 * takes latitude and longitude from the launching intent's extras, turns them into an address with
 * the Geocoder and POSTs one JSON entry. A success status opens the home page. The spinner
 * callback, the text fields and completAddress share state with the handler through fields, and
 * the spinner has no entries until the types request answers.
 */
package com.evtero.wep.evtero;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualAttendenceEntryActvity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, LocationListener {
    /**
     * Both spinner and attendence_spinner are bound to R.id.attendence_spinner in onCreate, so
     * they refer to the same view.
     */
    Spinner spinner;
    Spinner attendence_spinner;
    /**
     * Text of the last selected spinner entry, sent as attendenceType. It stays empty until
     * onItemSelected fires.
     */
    String item = "";
    EditText whywhere;
    EditText justification;
    Button attendence_btn;
    String statusDescription = "";
    String justificcation = "";
    String userNameval = "";
    String IMEINumberval = "";
    String whywhereval = "";
    String justificationval = "";
    String deviceUniqueIdentifier = "";
    /**
     * Address from the last successful lookup. It is kept between submissions, so an empty or
     * failed lookup sends the previous value, which starts as an empty string.
     */
    String completAddress = "";
    String IMEINumber;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    List<Address> manualAddress;
    ArrayList<String> al;
    JSONArray jsonArray;
    private ProgressDialog progressDialog;
    LocationManager locationManagermanualEntry;
    private LocationListener locationListener;
    /**
     * Last fix written by MyLocationManualEntry. The submission itself uses lat and lon from the
     * intent extras.
     */
    double latitude1;
    double longitude1;
    String userValueFromLoginPage;
    private TextView tv;
    ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manual_attendence_entry_actvity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar5);
        setSupportActionBar(toolbar);

        //get the sessionmangaer data
        userValueFromLoginPage = SessionManager1.getDefaults("userName", ManualAttendenceEntryActvity.this);

        ActionBar actionBar = getSupportActionBar();
        //set home icon
        actionBar.setHomeAsUpIndicator(R.drawable.menu_pic);
        actionBar.setDisplayHomeAsUpEnabled(true);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout5);
        //location manager
        locationManagermanualEntry = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationManualEntry();

        spinner = (Spinner) findViewById(R.id.attendence_spinner);
        whywhere = (EditText) findViewById(R.id.whywhere);
        justification = (EditText) findViewById(R.id.justification);
        attendence_spinner = (Spinner) findViewById(R.id.attendence_spinner);
        attendence_btn = (Button) findViewById(R.id.attendence_btn);
        Log.d("", " justification----" + justification);
        //get IMEI number
        deviceUniqueIdentifier = getDeviceIMEI();

        //spinner and listener
        spinner.setOnItemSelectedListener(this);


//navdrawer

        navigationView = (NavigationView) findViewById(R.id.nav1);
        View header_from_drawar = navigationView.inflateHeaderView(R.layout.nav_header);
        iv = (ImageView) header_from_drawar.findViewById(R.id.imageView2);
        tv = (TextView) header_from_drawar.findViewById(R.id.text_nav);
        tv.setText(userValueFromLoginPage);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Every branch returns true, so unknown items are also reported as handled.
                switch (item.getItemId()) {

                    case R.id.faqs_nav: {
                        Intent intent = new Intent(ManualAttendenceEntryActvity.this, FAQsActvity.class);
                        startActivity(intent);
                        return true;
                    }
                    case R.id.helpandsupport: {
                        Intent intent = new Intent(ManualAttendenceEntryActvity.this, HelpandSupportActvity.class);
                        startActivity(intent);
                        return true;
                    }
                    default:
                        return true;
                }

            }
        });

//navdrawer

        //attendence voley api call
        final RequestQueue queue = Volley.newRequestQueue(this);
        // The response must be an object with an "attendanceTypeVal" array whose elements each
        // carry an "attendanceType" string.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, "http://services.attendance.example:8080/wwmobileapp/api/attendancetype", null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // al and al2 receive the same strings in the same order. al2 backs the
                    // adapter, while al stays available as a field.
                    al = new ArrayList<String>();
                    jsonArray = response.getJSONArray("attendanceTypeVal");
                    ArrayList<String> al2 = new ArrayList<String>();
                    Log.d("", "Control is in part part details on response method and jsonarray val is----" + jsonArray);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String string = jsonArray.getJSONObject(i).getString("attendanceType");
                        al2.add(jsonArray.getJSONObject(i).getString("attendanceType"));
                        al.add(string);
                        Log.d("", "api response  al value is---" + al);
                    }
                    ArrayAdapter attendencespinnerdata = new ArrayAdapter<String>(ManualAttendenceEntryActvity.this, android.R.layout.simple_spinner_item, al2);
                    attendencespinnerdata.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(attendencespinnerdata);


                } catch (Exception e) {

                    Log.d("", "PartPartDetailsActvity c4  exception is " + e);

                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Failures are only logged. The spinner then stays empty, getSelectedItem
                        // returns null, and the button handler shows "Please choose a Type".
                        Log.d("", "control 3" + error);

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // An empty map means the request carries no extra headers.
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;

            }
        };
        // This gives a 30000 ms timeout and one retry. Volley adds timeout × 1.0 for the retry, so
        // the second attempt waits 60000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(jsonRequest);

        LoginActvity loginActvity = new LoginActvity();

        username = loginActvity.userName;


    }


    String username;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The entry's toString text is stored, and the button handler later sends it as the
        // attendance type.
        item = parent.getItemAtPosition(position).toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void attendenceManualEntryBtn(View view) { //manual entry button click

        // When the field is empty, both checks below run too. The later "Enter Why/Where " message
        // replaces this one, so that is the error the user sees.
        if (TextUtils.isEmpty(whywhere.getText())) {
            whywhere.setError("Why/Where is required!");
        }
        whywhereval = whywhere.getText().toString();
        if (whywhereval.isEmpty()) {
            whywhere.setError("Enter Why/Where ");
        }
        justificationval = justification.getText().toString();
        if (justificationval.isEmpty()) {
            justification.setError("Enter Justification ");
        }

        // The selection is null while the adapter is empty, for example before the types request
        // succeeds.
        if (spinner.getSelectedItem() == null) {
            Toast.makeText(ManualAttendenceEntryActvity.this, "Please choose a Type", Toast.LENGTH_LONG).show();
        } else if (spinner.getSelectedItem().equals("Select Type")) {
            TextView errorText = (TextView) spinner.getSelectedView();
            errorText.setError("please choose a type");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Please choose a Type");//changes the selected item text to this
        } else if (!whywhereval.isEmpty() && !justificationval.isEmpty()) {

            progressDialog = new ProgressDialog(ManualAttendenceEntryActvity.this);
            progressDialog.setTitle("Attendance Updating....");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // A cancelable dialog can be dismissed by the user, and the request still continues in
            // the queue.
            progressDialog.setCancelable(true);
            progressDialog.show();

            // Extras come from the intent that opened this screen. getDouble yields 0.0 for a
            // missing key. IMEINumber is read here, but the payload uses deviceUniqueIdentifier.
            Bundle b = getIntent().getExtras();
            lat = b.getDouble("latitude");
            lon = b.getDouble("longitude");

            IMEINumber = b.getString("imeiNumber");

            try {
                geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                try {
                    //mannual address
                    manualAddress = geocoder.getFromLocation(lat, lon, 1);
                    if (!manualAddress.isEmpty()) {
                        completAddress = manualAddress.get(0).getAddressLine(0) + "," + manualAddress.get(0).getLocality();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


                final RequestQueue queue = Volley.newRequestQueue(ManualAttendenceEntryActvity.this);
                JSONObject jsobObject1 = new JSONObject();
                try {

                    // timein goes as an empty string, and latitude and longitude go as JSON
                    // numbers. If a put throws, the empty catch sends whatever fields were already
                    // added.
                    jsobObject1.put("timein", "");
                    jsobObject1.put("userId", userValueFromLoginPage);
                    jsobObject1.put("latitude", lat);
                    jsobObject1.put("longitude", lon);

                    jsobObject1.put("machineId", deviceUniqueIdentifier);

                    jsobObject1.put("attendenceType", item);

                    jsobObject1.put("justification", justificationval);
                    jsobObject1.put("address", completAddress);
                } catch (Exception e) {


                }

                JsonObjectRequest jsobOjbectRequest = new JsonObjectRequest(
                        Request.Method.POST, "http://services.attendance.example:8080/wwmobileapp/api/manualentry", jsobObject1
                        , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (response != null) {
                                // The key is matched exactly as written. If it is absent,
                                // getString throws, the catch only prints the trace, and the
                                // dialog stays open.
                                statusDescription = response.getString("StatusDescription ");

                                // Only this exact status counts as success. Any other status just
                                // closes the dialog and leaves the user on this screen with no
                                // message.
                                if (statusDescription.equals("logged in successfully")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(ManualAttendenceEntryActvity.this, "Attendence  Updated Successfully", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ManualAttendenceEntryActvity.this, HomePageActvity.class);

                                    startActivity(intent);

                                } else
                                    progressDialog.dismiss();


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Reached on timeout or an HTTP error after the retry policy is
                                // exhausted. It closes the dialog and asks the user to try again.
                                progressDialog.dismiss();
                                Toast.makeText(ManualAttendenceEntryActvity.this, "Attendence not updated, please try again", Toast.LENGTH_LONG).show();
                            }
                        });
                // This gives a 200000 ms first timeout and one retry. The retry waits 400000 ms,
                // because Volley adds timeout × 1.0 on each retry.
                jsobOjbectRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 1, 1.0f));
                queue.add(jsobOjbectRequest);
            } catch (Exception e) {
            }

        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button shows the menu icon set in onCreate, and it opens the drawer
                // instead of navigating up.
                drawer.openDrawer(Gravity.START);
                break;


            case R.id.home_nav:
                Intent h = new Intent(ManualAttendenceEntryActvity.this, HomePageActvity.class);
                startActivity(h);
                break;
            case R.id.logout_nav:

                // The flag is stored as the string "false". Other stored values such as "userName"
                // are left in place.
                SessionManager1.setDefaults("isLogged", "false", ManualAttendenceEntryActvity.this);
                startActivity(new Intent(ManualAttendenceEntryActvity.this, LoginActvity.class));

                break;
            default:
                break;
        }
        // It returns true for every item, including the default branch, so no menu item falls
        // through to the superclass.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * The identifier comes from the telephony device id, or from Settings.Secure.ANDROID_ID when
     * that id is null or empty.
     */
    public String getDeviceIMEI() {
        String deviceUniqueIdentifier = null;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            // Without READ_PHONE_STATE it returns an empty string at once, skipping the ANDROID_ID
            // fallback below.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            deviceUniqueIdentifier = tm.getDeviceId();
        }
        // This fallback also covers devices with no TelephonyManager, where tm is null and
        // deviceUniqueIdentifier is still null.
        if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length()) {
            deviceUniqueIdentifier = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceUniqueIdentifier;
    }

    Geocoder geocoder;
    //get the current location of the Phone

    void getLocation() {

        try {

            locationManagermanualEntry = (LocationManager) ManualAttendenceEntryActvity.this.getSystemService(Context.LOCATION_SERVICE);
            // It asks the network provider for updates at least 500 ms and 2 m apart, delivered to
            // this activity's own onLocationChanged. A SecurityException from a missing location
            // permission is caught below.
            locationManagermanualEntry.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 2, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    double lat;
    double lon;

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    //get location class

    class MyLocationManualEntry implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Each fix overwrites the outer activity's longitude1 and latitude1 fields.
            longitude1 = location.getLongitude();
            Log.d("lonitude in mylocation", Double.toString(longitude1));
            latitude1 = location.getLatitude();
            Log.d("latitude in mylocation", Double.toString(latitude1));

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }


}
