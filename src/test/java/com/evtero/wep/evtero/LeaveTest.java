/*
 * Drives the leave form end to end under Robolectric: each test signs in, opens the form, picks
 * dates through the real date dialogs, then reads the day count shown, the toasts, the next screen
 * started and the request bodies the backend last received for each call. Most tests go through
 * openLeave, which waits until the leave id and both spinner lists have come back, since the form
 * loads them after setup. pickDate idles the main looper after each dialog so the form has reacted
 * before the next step reads anything. Other tests stop the backend or change the default time
 * zone to see how the form behaves without server data and across a clock change.
 */
package com.evtero.wep.evtero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaveTest extends AppTest {

    /** The leave form opened from Home by anil, once its spinners and leave id have arrived. */
    private static LeaveApplication openLeave() throws InterruptedException {
        signIn("anil", "emp");
        HomePageActvity home = Robolectric.buildActivity(HomePageActvity.class).setup().get();
        home.findViewById(R.id.home_leave_btn).performClick();
        LeaveApplication leave = next(home, LeaveApplication.class);
        // The leave id and both lists arrive from the backend after setup, so a test that selected
        // a leave type or submitted before they land would act on an empty spinner or a null id.
        waitFor(() -> leave.leaveId != null && leave.sp_leavetype.getAdapter() != null && leave.sp_applicationtype.getAdapter() != null);
        return leave;
    }

    /**
     * month is zero-based as in Android's DatePicker, so 11 means December: pickDate(leave,
     * R.id.sartdate, 2026, 11, 21) is what later goes out as fromDate "2026-12-21".
     */
    private static void pickDate(LeaveApplication leave, int field, int year, int month, int day) {
        leave.findViewById(field).performClick();
        // The click is expected to show a DatePickerDialog; the cast fails if the latest dialog is
        // of another kind.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Any work the form posts to the main looper after the pick runs here, before the caller
        // reads the day count or a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The count is read as text, so a half day shows as "0.5" and a three-day range as "3".
     */
    private static String days(LeaveApplication leave) {
        return ((TextView) leave.findViewById(R.id.tv_noofdaysresult)).getText().toString();
    }

    /**
     * leaveType is a spinner position, not a code: 0 is the "- Select Leave Type -" placeholder, 1
     * sends SL and 2 sends PL, following the order in which the backend lists its leave types.
     */
    private static void submit(LeaveApplication leave, int leaveType, String reason) {
        ((Spinner) leave.findViewById(R.id.sp_leavetype)).setSelection(leaveType);
        ((EditText) leave.findViewById(R.id.et_leavereason)).setText(reason);
        leave.findViewById(R.id.btn_leavesubmit).performClick();
    }

    @Test
    public void leaveIsAppliedAndTracedThenHomeOpens() throws Exception {
        LeaveApplication leave = openLeave();
        assertEquals("- Select Leave Type -", leave.sp_leavetype.getItemAtPosition(0));
        // The day-count call has already gone out while the form loaded, before any date was
        // picked, and it carries the signed-in user.
        assertEquals("anil", backend.last.get("leavedays").getString("userId"));
        pickDate(leave, R.id.sartdate, 2026, 11, 21);
        pickDate(leave, R.id.enddate, 2026, 11, 23);
        // 21 to 23 December 2026 run Monday to Wednesday, so the count is the three days with both
        // ends included and no weekend day among them.
        assertEquals("3", days(leave));
        submit(leave, 1, "Fever");
        next(leave, HomePageActvity.class);
        // LV1 in the toast is the leave id the form loaded when it opened and sent with the
        // submit.
        assertEquals("Leave LV1 applied successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("SL", backend.last.get("leavesubmit").getString("leaveType"));
        assertEquals("2026-12-21", backend.last.get("leavesubmit").getString("fromDate"));
        assertEquals(3, backend.last.get("leavesubmit").getInt("noOfDays"));
        // The trace request is awaited on its own because it can reach the backend after Home has
        // already opened; its processId is the leave id just applied.
        waitFor(() -> backend.last.containsKey("leavetrace"));
        assertEquals("LV1", backend.last.get("leavetrace").getString("processId"));
    }

    @Test
    public void halfDayTakesHalfADayOffOneDay() throws Exception {
        LeaveApplication leave = openLeave();
        pickDate(leave, R.id.sartdate, 2026, 11, 22);
        pickDate(leave, R.id.enddate, 2026, 11, 22);
        // A single-day range counts as 1, since both ends are included.
        assertEquals("1", days(leave));
        leave.checkbutton.setChecked(true);
        leave.afternoonradiobtn.setChecked(true);
        // Ticking half day and choosing afternoon halves the one-day count to 0.5.
        assertEquals("0.5", days(leave));
        submit(leave, 2, "Bank work");
        next(leave, HomePageActvity.class);
        // Afternoon goes out as halfDay "A", and noOfDays as the number 0.5, read here with zero
        // tolerance.
        assertEquals("A", backend.last.get("leavesubmit").getString("halfDay"));
        assertEquals(0.5, backend.last.get("leavesubmit").getDouble("noOfDays"), 0);
        assertEquals("PL", backend.last.get("leavesubmit").getString("leaveType"));
    }

    @Test
    public void endBeforeStartIsShown() throws Exception {
        LeaveApplication leave = openLeave();
        pickDate(leave, R.id.sartdate, 2026, 11, 23);
        // The end date, 21 December, lies before the start date, 23 December.
        pickDate(leave, R.id.enddate, 2026, 11, 21);
        assertEquals("Start date should not be greater then end date", ShadowToast.getTextOfLatestToast());
        assertNotNull(((TextView) leave.findViewById(R.id.tv_noofdaysresult)).getError());
        submit(leave, 1, "Fever");
        // The submit is stopped before any dialog shows, and even after settling no leavesubmit
        // body has reached the backend.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertFalse(backend.last.containsKey("leavesubmit"));
    }

    @Test
    public void halfDayAndSubmitBeforeDatesAndListsAreStopped() throws Exception {
        signIn("anil", "emp");
        // With the backend stopped before the form is built, its leave id and spinner lists never
        // arrive and no dates are picked, so the checks below run on a bare form.
        backend.stop();
        // The form is built directly rather than through openLeave, whose wait could not finish
        // with the backend stopped.
        LeaveApplication leave = Robolectric.buildActivity(LeaveApplication.class).setup().get();
        settle();
        leave.checkbutton.setChecked(true);
        leave.forenoonradiobtn.setChecked(true);
        // Even with no dates picked, choosing a forenoon half day shows 0.5.
        assertEquals("0.5", days(leave));
        ((EditText) leave.findViewById(R.id.et_leavereason)).setText("Fever");
        leave.findViewById(R.id.btn_leavesubmit).performClick();
        // The submit is refused on the day-count field, which gets an error, and no dialog is left
        // showing.
        assertNotNull(((TextView) leave.findViewById(R.id.tv_noofdaysresult)).getError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dayCountHoldsAcrossADaylightSavingSwitch() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // New York clocks go forward on Sunday 14 March 2027, inside the picked range, so midnight
        // 13 March to midnight 15 March is 47 hours, not 48; dividing the elapsed milliseconds by
        // a full day would give 1, and adding the end day would give 2 instead of 3.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            LeaveApplication leave = openLeave();
            // Month 2 is March.
            pickDate(leave, R.id.sartdate, 2027, 2, 13);
            pickDate(leave, R.id.enddate, 2027, 2, 15);
            assertEquals("3", days(leave));
        } finally {
            // The default zone is put back even when an assertion fails, since every later test in
            // the same JVM shares it.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void emptyReasonIsMarkedAndNothingIsSent() throws Exception {
        LeaveApplication leave = openLeave();
        pickDate(leave, R.id.sartdate, 2026, 11, 21);
        pickDate(leave, R.id.enddate, 2026, 11, 21);
        // A same-day range and a valid leave type are given, so only the empty reason can stop
        // this submit.
        submit(leave, 1, "");
        assertNotNull(((EditText) leave.findViewById(R.id.et_leavereason)).getError());
        assertFalse(backend.last.containsKey("leavesubmit"));
    }

    @Test
    public void refusedSubmitShowsTheReplyAndStays() throws Exception {
        LeaveApplication leave = openLeave();
        pickDate(leave, R.id.sartdate, 2026, 11, 21);
        pickDate(leave, R.id.enddate, 2026, 11, 21);
        // Position 0 is the placeholder, which the form still sends; the backend refuses it
        // because it is not one of its leave codes.
        submit(leave, 0, "Fever");
        // The refusal comes back from the backend some time after the click, so the test waits for
        // the toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Choose a leave type", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(leave).getNextStartedActivity());
        // The body did reach the backend, with noOfDays 1 for the single day.
        assertEquals(1, backend.last.get("leavesubmit").getInt("noOfDays"));
    }

    @Test
    public void resetOpensAFreshForm() throws Exception {
        LeaveApplication leave = openLeave();
        // Reset starts another LeaveApplication rather than clearing the fields in place.
        leave.findViewById(R.id.btn_leavereset).performClick();
        LeaveApplication fresh = next(leave, LeaveApplication.class);
        waitFor(() -> fresh.leaveId != null);
        // The fresh form asks for a new leave id; the backend numbers ids by how many it has
        // issued, so after LV1 for the first form this one gets LV2.
        assertEquals("LV2", fresh.leaveId);
    }
}
