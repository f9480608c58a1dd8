/*
 * Serves as the signed-in user's main screen. onCreate reads the stored user name and the
 * ANDROID_ID, wires the toolbar and drawer, and asks for location permissions; onResume then
 * registers this activity for network location updates. Each fix overwrites the latitude and
 * longitude fields and is saved through UserDetails.updateData. The button handlers copy those
 * fields and the stored session values into intent extras at click time, so a screen opened before
 * the first fix receives 0.0 for both. Logout only changes the stored "isLogged" flag that
 * LoginActvity checks on start.
 */
package com.evtero.wep.evtero;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evtero.wep.evtero.com.evtero.wep.weppbu.PbuCRMHomeActvity;

/**
 * The hub that every screen returns to. It keeps the last network location fix and hands it on to
 * the attendance screens.
 */
public class HomePageActvity extends AppCompatActivity implements LocationListener {
    /**
     * Both stay 0.0 until onLocationChanged runs, and are sent unchanged in that state.
     */
    double latitude = 0.0, longitude = 0.0;
    String userName = "";
    /**
     * Passed on under the "imeiNumber" extra to the attendance and manual entry screens.
     */
    String imeiNumber = "";
    private DrawerLayout drawer;
    private LocationManager locationManager;
    final UserDetails userDetails = new UserDetails(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_actvity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.menu_pic);
        actionBar.setDisplayHomeAsUpEnabled(true);

        userName = SessionManager1.getDefaults("userName", HomePageActvity.this);
        imeiNumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav1);
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.text_nav)).setText(userName);
        // Only the FAQ and help items open a screen; any other item falls through, and the
        // listener still returns true.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.faqs_nav:
                        startActivity(new Intent(HomePageActvity.this, FAQsActvity.class));
                        break;
                    case R.id.helpandsupport:
                        startActivity(new Intent(HomePageActvity.this, HelpandSupportActvity.class));
                }
                return true;
            }
        });

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Permissions are requested only when neither fine nor coarse location is granted. With
        // coarse alone granted no dialog appears, and READ_PHONE_STATE is then not asked for
        // either.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // runs again once the permission dialog closes
        try {
            // Updates arrive at most every 5000 ms and after at least 5 m of movement. Without
            // permission the call throws SecurityException, which is only printed, so the fields
            // keep their last values.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix replaces both coordinates. String.valueOf turns 13.08 into "13.08", which is
        // the text stored for the user saved at sign-in.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Log.d("HomePageActvity", "Lattitide value in on location changed method is " + latitude);
        userDetails.updateData(userName, String.valueOf(latitude), String.valueOf(longitude));
    }

    /**
     * This and the two provider callbacks below are required by LocationListener and do nothing.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Reads "checkedIN" at each click, so a check-in made on the attendance screen changes what
     * the next click offers. A missing value, or any value other than "true", sends "one".
     */
    public void attendanceMethod(View view) {
        Intent intent = new Intent(HomePageActvity.this, AttendenceEntryActvity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("username", userName);
        intent.putExtra("imeiNumber", imeiNumber);
        // "zero" makes the attendance screen offer Check Out
        intent.putExtra("checkinval", "true".equals(SessionManager1.getDefaults("checkedIN", this)) ? "zero" : "one");
        startActivity(intent);
    }

    /**
     * Sends the current fix and the ANDROID_ID but no user name or check-in state.
     */
    public void manualEntryMethod(View view) {
        Intent intent = new Intent(HomePageActvity.this, ManualAttendenceEntryActvity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("imeiNumber", imeiNumber);
        startActivity(intent);
    }

    public void leaveMethod(View view) {
        startActivity(new Intent(HomePageActvity.this, LeaveApplication.class));
    }

    public void crmMethod(View view) {
        Intent intent = new Intent(HomePageActvity.this, PbuCRMHomeActvity.class);
        intent.putExtra("userType", SessionManager1.getDefaults("userType", this));
        startActivity(intent);
    }

    /**
     * Returns true for every item, handled or not. Logout changes only "isLogged"; the stored user
     * name, user type and check-in flag remain. finish keeps the back button from returning here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawer.openDrawer(GravityCompat.START);
                break;
            case R.id.logout_nav:
                SessionManager1.setDefaults("isLogged", "false", HomePageActvity.this);
                startActivity(new Intent(HomePageActvity.this, LoginActvity.class));
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
}
