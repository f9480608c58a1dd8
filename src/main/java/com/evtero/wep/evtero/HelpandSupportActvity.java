/*
 * A help screen that shows the stored user name, the OS codename, a fixed app version and the
 * device's network location. onCreate fills the fields that need no location and shows a spinner
 * dialog. It then registers two network-provider listeners. The inner MyLocationLAtLon writes the
 * coordinates and the user name to the screen and closes the dialog. The activity's own listener
 * only logs the values. Both listeners write the shared latitude and longitude fields, and
 * onDestroy unregisters both.
 */
package com.evtero.wep.evtero;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class HelpandSupportActvity extends AppCompatActivity implements LocationListener {
    /**
     * These stay 0.0 until a fix arrives. After that, whichever listener fired last sets them.
     */
    double latitude=0.0;
    double longitude=0.0;
    TextView longval,usernametv,osnameresultt,appversonresult,latval,osname;
    Button latlongbtn;
    String userValueFromLoginPage;
    private LocationManager locationManager;
    private LocationListener locationListenerLatLon;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support_actvity);
        latval=(TextView)findViewById(R.id.latval);
        longval = (TextView) findViewById(R.id.longval);
        usernametv = (TextView) findViewById(R.id.usernametv);
        osnameresultt= (TextView) findViewById(R.id.osnameresulttv);
        appversonresult = (TextView) findViewById(R.id.appversonresult);
        // Read now but shown only when the first location update arrives, in MyLocationLAtLon.
        userValueFromLoginPage= SessionManager1.getDefaults("userName",HelpandSupportActvity.this);
        latlongbtn=(Button)findViewById(R.id.latlongbtn);
        // The dialog can be cancelled, so the user can close it if no location ever comes.
        // Otherwise it closes on the first update.
        progressDialog = new ProgressDialog(HelpandSupportActvity.this);
        progressDialog.setTitle("Fetching your details");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();

        locationManager= (LocationManager) getSystemService(LOCATION_SERVICE);
        locationListenerLatLon=new MyLocationLAtLon();
        // OS codename taken from the VERSION_CODES field whose value is the SDK level
        Field[] fields = Build.VERSION_CODES.class.getFields();
        // Stays empty if no constant matches SDK_INT, for example on a platform newer than the
        // constants known here.
        String osName = "";
        for (Field field : fields) {
            try {
                // The static check runs first, so getInt(null) is only called on static fields.
                // With SDK_INT 23, the field whose value is 23 supplies its name. If several
                // fields share that value, the last one visited wins.
                if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == Build.VERSION.SDK_INT) {
                    osName = field.getName();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        osnameresultt.setText(osName);

        appversonresult.setText("2.0");
        // If neither location permission is held, onCreate returns here. No listener is
        // registered, so the dialog stays open and the location and user-name fields stay blank.
        if (ActivityCompat.checkSelfPermission(HelpandSupportActvity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HelpandSupportActvity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates come at most every 5000 ms and only after a move of at least 5 metres.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,5000,5,locationListenerLatLon);
        getLocation();
    }
    void getLocation(){
        try {
            // This registers the activity itself as a second listener with the same limits. A
            // SecurityException from revoked permission is caught and only printed.
            locationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            LocationListener locationListener=HelpandSupportActvity.this;
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,5000,5,locationListener);
        }catch (SecurityException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the shared fields change here; no text view is updated.
        latitude = location.getLatitude();
        longitude= location.getLongitude();
        float accerecy=location.getAccuracy();
        Log.d("HomePageActvity","Lattitide value in on location changed method is "+latitude);
        Log.d("HomePageActvity","Longitude value in on location changed method is "+longitude);
        Log.d("HomePageActvity","accuracy value in on location changed method is "+accerecy);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
        // Only the activity's listener warns the user. The inner listener ignores a disabled
        // provider.
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }
    class MyLocationLAtLon implements LocationListener{

        @Override
        public void onLocationChanged(Location location) {
            longitude = location.getLongitude();
            longval.setText(Double.toString(longitude));
            Log.d("lonitude in mylocation",Double.toString(longitude));
            latitude=location.getLatitude();
            latval.setText(Double.toString(latitude));
            Log.d("latitude in mylocation",Double.toString(latitude));
            usernametv.setText(userValueFromLoginPage);
            // This runs on every update, so later fixes keep refreshing the text after the first
            // one has closed the dialog.
            progressDialog.dismiss();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations are removed, because each listener was registered separately.
        locationManager.removeUpdates(locationListenerLatLon);
        locationManager.removeUpdates(this);
    }

    public void homePageRedirectMtd(View view) {
        Intent intent=new Intent(HelpandSupportActvity.this,HomePageActvity.class);
        startActivity(intent);
    }
}
