/*
 * Tests the home screen's hand-offs: storing each fix, the extras given to every screen, logout
 * and the drawer's FAQ item. homeWithFix and simulateFix are shared with AttendanceTest.
 * homeWithFix signs in without the login screen, so no UserDetails row is created unless a test
 * inserts one.
 */
package com.evtero.wep.evtero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

    /** Home as the signed-in employee anil, with location allowed and a first network fix. */
    static HomePageActvity homeWithFix(double latitude, double longitude) {
        signIn("anil", "emp");
        // Home registers on NETWORK_PROVIDER in onResume, and the provider must be enabled for the
        // simulated fix to reach it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // setup runs through onResume, so the listener exists before simulateFix is called.
        HomePageActvity home = Robolectric.buildActivity(HomePageActvity.class).setup().get();
        simulateFix(latitude, longitude);
        return home;
    }

    static void simulateFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        // Location callbacks are posted to the main looper; idling delivers them before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeStoresTheFixAndHandsEachScreenItsExtras() throws Exception {
        // The row must exist before the fix, since home only updates it; sign-in normally inserts
        // it.
        new UserDetails(RuntimeEnvironment.getApplication()).insertData("anil");
        // Makes home send "zero", which the attendance screen shows as a visible Check Out button.
        SessionManager1.setDefaults("checkedIN", "true", RuntimeEnvironment.getApplication());
        HomePageActvity home = homeWithFix(13.08, 80.27);

        Cursor stored = new UserDetails(home).getData();
        assertTrue(stored.moveToFirst());
        assertEquals("13.08", stored.getString(stored.getColumnIndex("LATITUDE")));

        home.findViewById(R.id.home_attendance_btn).performClick();
        AttendenceEntryActvity attendance = next(home, AttendenceEntryActvity.class);
        assertEquals(80.27, attendance.longitude, 0);
        assertEquals("anil", attendance.userName);
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.checkout_btn).getVisibility());

        home.findViewById(R.id.home_manual_btn).performClick();
        // Takes the intent without starting the screen, so the latitude extra can be checked
        // directly.
        Intent manual = shadowOf(home).getNextStartedActivity();
        assertEquals(ManualAttendenceEntryActvity.class.getName(), manual.getComponent().getClassName());
        assertEquals(13.08, manual.getDoubleExtra("latitude", 0), 0);

        home.findViewById(R.id.home_leave_btn).performClick();
        next(home, LeaveApplication.class);

        home.findViewById(R.id.home_crm_btn).performClick();
        // signIn stored "emp", and crmMethod forwards it unchanged.
        assertEquals("emp", shadowOf(home).getNextStartedActivity().getStringExtra("userType"));
    }

    @Test
    public void logoutSignsOutAndShowsSignIn() throws Exception {
        signIn("anil", "emp");
        HomePageActvity home = Robolectric.buildActivity(HomePageActvity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.logout_nav);
        assertEquals("false", SessionManager1.getDefaults("isLogged", home));
        // Finding the user id field proves that login showed its form instead of redirecting,
        // because "isLogged" is now "false".
        LoginActvity login = next(home, LoginActvity.class);
        assertNotNull(login.findViewById(R.id.input_username));
    }

    @Test
    public void drawerOpensFaqs() throws Exception {
        signIn("anil", "emp");
        HomePageActvity home = Robolectric.buildActivity(HomePageActvity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav1)).getMenu().performIdentifierAction(R.id.faqs_nav, 0);
        FAQsActvity faqs = next(home, FAQsActvity.class);
        // Gets the FAQ layout's root; the assertion expects its first row's second child to hold
        // the check-in question text.
        ViewGroup questions = (ViewGroup) ((ViewGroup) faqs.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(faqs.getString(R.string.faq_checkin), ((TextView) ((ViewGroup) questions.getChildAt(0)).getChildAt(1)).getText().toString());
    }
}
