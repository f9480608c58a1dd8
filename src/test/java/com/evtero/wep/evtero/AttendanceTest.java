/*
 * Drives the attendance flows through real activities. Each test opens the home screen with a fix
 * at 13.08, 80.27 and clicks through to the attendance, manual entry or help screen. Results are
 * read from toasts, view visibility, stored session values and the request bodies that the test
 * backend keeps in backend.last by endpoint name. GeocoderWithAddress makes reverse geocoding
 * succeed, so the sent addresses can be checked; one test swaps it for Robolectric's
 * ShadowGeocoder, which finds nothing. Replies arrive on the main looper, so tests wait with
 * waitFor, next or settle rather than asserting right after a click.
 */
package com.evtero.wep.evtero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = AttendanceTest.GeocoderWithAddress.class)
public class AttendanceTest extends AppTest {

    /** Finds an address for the fix, as a device's geocoder would. */
    @Implements(Geocoder.class)
    public static class GeocoderWithAddress {
        /**
         * Builds the address line from the coordinates: 13.08 and 80.27 give a line ending "13.08
         * 80.27". The screens send that line, a comma and the locality, as the check-in test
         * expects.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Anna Salai " + latitude + " " + longitude);
            address.setLocality("Chennai");
            return Collections.singletonList(address);
        }
    }

    /**
     * The returned screen is started with the exact intent home produced, so it sees home's
     * extras.
     */
    private static AttendenceEntryActvity openAttendance(HomePageActvity home) throws InterruptedException {
        home.findViewById(R.id.home_attendance_btn).performClick();
        return next(home, AttendenceEntryActvity.class);
    }

    @Test
    public void checkInThenCheckOut() throws Exception {
        HomePageActvity home = HomeTest.homeWithFix(13.08, 80.27);
        AttendenceEntryActvity attendance = openAttendance(home);
        attendance.findViewById(R.id.checkin_btn).performClick();
        // The check-out button appears only after the reply is handled, so the test waits instead
        // of asserting at once.
        waitFor(() -> attendance.findViewById(R.id.checkout_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, attendance.findViewById(R.id.checkin_btn).getVisibility());
        assertEquals(" Successfully Checked In", ShadowToast.getTextOfLatestToast());
        assertEquals("Anna Salai 13.08 80.27,Chennai", backend.last.get("attendancelogin").getString("checkinaddress"));

        // Reopening from the same home works because attendanceMethod reads "checkedIN" at each
        // click. The check-in has stored "true", so the new screen offers Check Out.
        AttendenceEntryActvity again = openAttendance(home);
        assertEquals(View.VISIBLE, again.findViewById(R.id.checkout_btn).getVisibility());
        again.findViewById(R.id.checkout_btn).performClick();
        next(again, HomePageActvity.class);
        assertEquals("Attendance Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("false", SessionManager1.getDefaults("checkedIN", home));
    }

    @Test
    public void checkInTwiceIsRefused() throws Exception {
        HomePageActvity home = HomeTest.homeWithFix(13.08, 80.27);
        openAttendance(home).findViewById(R.id.checkin_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // Resetting the flag locally makes home offer Check In again. The second request then
        // reaches the backend, which still has the first check-in open and refuses it.
        SessionManager1.setDefaults("checkedIN", "false", home);
        AttendenceEntryActvity second = openAttendance(home);
        second.findViewById(R.id.checkin_btn).performClick();
        waitFor(() -> "Check In failed".equals(ShadowToast.getTextOfLatestToast()));
        // A refused check-in must close the latest dialog and leave the check-in button showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, second.findViewById(R.id.checkin_btn).getVisibility());
    }

    @Test
    public void unreachableServerClosesTheDialogAndSaysSo() throws Exception {
        AttendenceEntryActvity attendance = openAttendance(HomeTest.homeWithFix(13.08, 80.27));
        // Stopping the backend before the click makes both requests fail at the network level.
        backend.stop();
        attendance.findViewById(R.id.checkin_btn).performClick();
        waitFor(() -> "Check In failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // performClick calls the listener even though the check-out button is not visible, so the
        // same screen also tries the check-out failure path.
        attendance.findViewById(R.id.checkout_btn).performClick();
        waitFor(() -> "Check Out failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checkOutWithoutCheckInShowsTheReply() throws Exception {
        // Set before home opens, so its click sends "zero" and the screen offers Check Out,
        // although the backend has no open check-in for the user.
        SessionManager1.setDefaults("checkedIN", "true", RuntimeEnvironment.getApplication());
        AttendenceEntryActvity attendance = openAttendance(HomeTest.homeWithFix(13.08, 80.27));
        attendance.findViewById(R.id.checkout_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(" No check-in is open for anil", ShadowToast.getTextOfLatestToast());
        // A refused check-out opens no screen and leaves the stored flag at "true".
        assertNull(shadowOf(attendance).getNextStartedActivity());
        assertEquals("true", SessionManager1.getDefaults("checkedIN", attendance));
    }

    private static ManualAttendenceEntryActvity openManualEntry() throws InterruptedException {
        HomePageActvity home = HomeTest.homeWithFix(13.08, 80.27);
        home.findViewById(R.id.home_manual_btn).performClick();
        ManualAttendenceEntryActvity manual = next(home, ManualAttendenceEntryActvity.class);
        Spinner types = manual.findViewById(R.id.attendence_spinner);
        // The spinner gets its adapter only once the screen has its type list, so the test waits
        // for it. The first entry is the "Select Type" placeholder.
        waitFor(() -> types.getAdapter() != null);
        assertEquals("Select Type", types.getSelectedItem());
        return manual;
    }

    private static void fillManualEntry(ManualAttendenceEntryActvity manual) {
        ((Spinner) manual.findViewById(R.id.attendence_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) manual.findViewById(R.id.whywhere)).setText("Customer site, Guindy");
        ((EditText) manual.findViewById(R.id.justification)).setText("Installation");
    }

    @Test
    public void manualEntryIsSentAndOpensHome() throws Exception {
        // The sent machineId must be the device id set on the TelephonyManager here, not the
        // ANDROID_ID that home passes as "imeiNumber".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        ManualAttendenceEntryActvity manual = openManualEntry();
        fillManualEntry(manual);
        manual.findViewById(R.id.attendence_btn).performClick();
        next(manual, HomePageActvity.class);
        assertEquals("Attendence  Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Client Visit", backend.last.get("manualentry").getString("attendenceType"));
        assertEquals("356938035643809", backend.last.get("manualentry").getString("machineId"));
        assertEquals("Anna Salai 13.08 80.27,Chennai", backend.last.get("manualentry").getString("address"));
    }

    @Test
    public void selectTypeAndEmptyFieldsAreMarkedAndNothingIsSent() throws Exception {
        ManualAttendenceEntryActvity manual = openManualEntry();
        // With nothing filled, both text fields get errors and the spinner's shown item reads
        // "Please choose a Type".
        manual.findViewById(R.id.attendence_btn).performClick();
        assertNotNull(((EditText) manual.findViewById(R.id.whywhere)).getError());
        assertNotNull(((EditText) manual.findViewById(R.id.justification)).getError());
        assertEquals("Please choose a Type", ((TextView) ((Spinner) manual.findViewById(R.id.attendence_spinner)).getSelectedView()).getText().toString());
        fillManualEntry(manual);
        ((EditText) manual.findViewById(R.id.whywhere)).setText("");
        // Only the first field is emptied again; one empty field still stops the request.
        manual.findViewById(R.id.attendence_btn).performClick();
        // No screen change follows a blocked submit, so settle gives any request time to arrive
        // before the test checks that none did.
        settle();
        assertFalse(backend.last.containsKey("manualentry"));
    }

    @Test
    @Config(shadows = ShadowGeocoder.class)
    public void manualEntryIsSentWhereNoAddressIsFound() throws Exception {
        ManualAttendenceEntryActvity manual = openManualEntry();
        fillManualEntry(manual);
        manual.findViewById(R.id.attendence_btn).performClick();
        next(manual, HomePageActvity.class);
        // Where no address is found, the request still goes out with an empty address.
        assertEquals("", backend.last.get("manualentry").getString("address"));
    }

    @Test
    public void manualEntryFailuresAreShown() throws Exception {
        ManualAttendenceEntryActvity manual = openManualEntry();
        fillManualEntry(manual);
        backend.stop();
        manual.findViewById(R.id.attendence_btn).performClick();
        waitFor(() -> "Attendence not updated, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A second manual screen, opened while the backend is down, gets no types, so submitting
        // shows the type toast instead of sending.
        HomePageActvity home = HomeTest.homeWithFix(13.08, 80.27);
        home.findViewById(R.id.home_manual_btn).performClick();
        ManualAttendenceEntryActvity noTypes = next(home, ManualAttendenceEntryActvity.class);
        settle();
        noTypes.findViewById(R.id.attendence_btn).performClick();
        assertEquals("Please choose a Type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpAndSupportShowsTheFirstFix() throws Exception {
        HomePageActvity home = HomeTest.homeWithFix(13.08, 80.27);
        ((NavigationView) home.findViewById(R.id.nav1)).getMenu().performIdentifierAction(R.id.helpandsupport, 0);
        HelpandSupportActvity help = next(home, HelpandSupportActvity.class);
        // This fix arrives after the help screen is open, and the screen shows it rather than
        // home's earlier 13.08, 80.27.
        HomeTest.simulateFix(12.97, 77.59);
        assertEquals("12.97", ((TextView) help.findViewById(R.id.latval)).getText().toString());
        assertEquals("77.59", ((TextView) help.findViewById(R.id.longval)).getText().toString());
        assertEquals("anil", ((TextView) help.findViewById(R.id.usernametv)).getText().toString());
        assertEquals("VANILLA_ICE_CREAM", ((TextView) help.findViewById(R.id.osnameresulttv)).getText().toString());
        assertEquals("2.0", ((TextView) help.findViewById(R.id.appversonresult)).getText().toString());
        // Once the fix is shown, the latest dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        help.findViewById(R.id.latlongbtn).performClick();
        next(help, HomePageActvity.class);

        ShadowLocationManager locations = shadowOf(help.getSystemService(LocationManager.class));
        int registered = locations.getRequestLocationUpdateListeners().size();
        // A help screen that is set up and then destroyed must leave the number of location
        // listeners unchanged.
        Robolectric.buildActivity(HelpandSupportActvity.class).setup().destroy();
        assertEquals(registered, locations.getRequestLocationUpdateListeners().size());
    }
}
