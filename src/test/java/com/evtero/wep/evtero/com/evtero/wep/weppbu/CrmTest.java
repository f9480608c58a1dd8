/*
 * Walks the CRM screens under Robolectric: the CRM home that routes by user type, the employee
 * menu with its plan and achieved counts, the entry form, and the supervisor's screens for setting
 * plans and approving entries. Helpers open each screen the way a user reaches it and wait for the
 * data it loads from the backend. Tests then check screen text, toasts, the next activity started
 * and the request bodies the backend recorded. Several tests carry state between roles: an entry
 * an employee submits must show in the supervisor's pending list, and a plan or approval the
 * supervisor sets must show in the employee's counts. They rely on the seeded data: one pending
 * demo entry from bala, anil and bala under ravi, and devi under kumar.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtero.wep.evtero.AppTest;
import com.evtero.wep.evtero.HomePageActvity;
import com.evtero.wep.evtero.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CrmTest extends AppTest {

    /**
     * Reads a view's text; the id must name a TextView or a subclass such as EditText, or the cast
     * fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Toolbar keeps its navigation icon as an ImageButton child, so clicking every ImageButton
     * child presses the back arrow without knowing its position.
     */
    private static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** CRM home opened from Home by the signed-in user. */
    private static PbuCRMHomeActvity openCrm(String user, String type) throws InterruptedException {
        signIn(user, type);
        HomePageActvity home = Robolectric.buildActivity(HomePageActvity.class).setup().get();
        home.findViewById(R.id.home_crm_btn).performClick();
        return next(home, PbuCRMHomeActvity.class);
    }

    @Test
    public void crmHomeOpensTheScreenOfTheUsersType() throws Exception {
        PbuCRMHomeActvity crm = openCrm("anil", "emp");
        // For an employee the admin card starts nothing; only the user card leads on, to the menu.
        crm.findViewById(R.id.pbu_crm_admin).performClick();
        assertNull(shadowOf(crm).getNextStartedActivity());
        crm.findViewById(R.id.pbu_crm_user).performClick();
        next(crm, PbuUserMenuActvity.class);
        // The toolbar's back arrow returns to Home.
        clickNavigation((Toolbar) crm.findViewById(R.id.pbu_crm_toolbar));
        next(crm, HomePageActvity.class);

        crm = openCrm("ravi", "pbuSup");
        crm.findViewById(R.id.pbu_crm_user).performClick();
        // For a supervisor the reverse holds: the user card starts nothing and the admin card
        // opens the zonal manager screen.
        assertNull(shadowOf(crm).getNextStartedActivity());
        crm.findViewById(R.id.pbu_crm_admin).performClick();
        next(crm, PbuCrmZonalManagerActvity.class);
    }

    /**
     * Signs in with type emp, then waits until the actual-activities count is no longer empty,
     * since the counts arrive after setup.
     */
    private static PbuUserMenuActvity openUserMenu(String user) throws InterruptedException {
        PbuCRMHomeActvity crm = openCrm(user, "emp");
        crm.findViewById(R.id.pbu_crm_user).performClick();
        PbuUserMenuActvity menu = next(crm, PbuUserMenuActvity.class);
        waitFor(() -> !text(menu, R.id.pbu_crm_actvities_actual_result).isEmpty());
        return menu;
    }

    @Test
    public void userMenuShowsTheCountsAndEachCardOpensItsForm() throws Exception {
        PbuUserMenuActvity menu = openUserMenu("anil");
        // anil has no plan saved yet, so the end customer plan reads 0.
        assertEquals("0", text(menu, R.id.pbu_crm_end_customer_plan_result));
        // cards and types are parallel arrays: each card must open the form with the type at the
        // same index, e.g. the existing partner card gives ExistingCustomer.
        int[] cards = {R.id.pbu_crm_menu_end_customer, R.id.pbu_crm_menu_prospt_partner, R.id.pbu_crm_menu_existing_partner, R.id.pbu_crm_menu_demos, R.id.pbu_crm_menu_actvities};
        String[] types = {"EndCustomer", "ProsptPartner", "ExistingCustomer", "demo", "activities"};
        for (int i = 0; i < cards.length; i++) {
            menu.findViewById(cards[i]).performClick();
            PbuUserDetailssSubmitActvity form = next(menu, PbuUserDetailssSubmitActvity.class);
            assertEquals(types[i], text(form, R.id.pbu_entry_type));
        }
    }

    /**
     * Builds the entry form directly with type EndCustomer, fills it and submits without waiting,
     * so each caller checks the outcome itself; the backend only accepts the entry from a known
     * signed-in user with a customer name.
     */
    private static PbuUserDetailssSubmitActvity fillEntry(String customer) {
        PbuUserDetailssSubmitActvity form = Robolectric.buildActivity(PbuUserDetailssSubmitActvity.class,
                new Intent().putExtra("type", "EndCustomer")).setup().get();
        ((EditText) form.findViewById(R.id.pbu_entry_customer)).setText(customer);
        ((EditText) form.findViewById(R.id.pbu_entry_contact)).setText("Latha");
        ((EditText) form.findViewById(R.id.pbu_entry_remarks)).setText("Wants a quote");
        form.findViewById(R.id.pbu_entry_submit_btn).performClick();
        return form;
    }

    /** The supervisor's list of pending entries, once it has arrived. */
    private static PbuCrmZMApprovalActvity openApprovalList(String supervisor) throws InterruptedException {
        signIn(supervisor, "pbuSup");
        PbuCrmZonalManagerActvity zonal = Robolectric.buildActivity(PbuCrmZonalManagerActvity.class).setup().get();
        zonal.findViewById(R.id.pbu_crm_zmapproval).performClick();
        PbuCrmZMApprovalActvity list = next(zonal, PbuCrmZMApprovalActvity.class);
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        waitFor(() -> recycler.getAdapter() != null);
        // Both measure specs are 0, which means UNSPECIFIED with size 0; the layout then gives the
        // recycler a 1000 by 2000 area so it creates row views, and openFirstApproval clicks the
        // first of them through getChildAt(0).
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void submittedEntryBecomesPendingForTheSupervisor() throws Exception {
        signIn("anil", "emp");
        PbuUserDetailssSubmitActvity form = fillEntry("Kumaran Stores");
        next(form, PbuUserMenuActvity.class);
        assertEquals("Entry sent for approval", ShadowToast.getTextOfLatestToast());

        PbuCrmZMApprovalActvity list = openApprovalList("ravi");
        // ravi has two pending entries: the seeded Sri Traders entry from bala first, then anil's,
        // since entries keep the order they were submitted in.
        assertEquals(2, list.al.size());
        assertEquals("anil", list.al.get(1).getEmployeeName());
        assertEquals("Kumaran Stores", list.al.get(1).getCustomerName());
        assertEquals("Latha", list.al.get(1).getContactPersonName());
        // kumar supervises only devi, so his list is empty.
        assertEquals(0, openApprovalList("kumar").al.size());
    }

    @Test
    public void emptyCustomerNameIsMarkedAndNothingIsSent() {
        signIn("anil", "emp");
        PbuUserDetailssSubmitActvity form = fillEntry("");
        assertNotNull(((EditText) form.findViewById(R.id.pbu_entry_customer)).getError());
        // No pbuentry body was recorded, so the form stopped before sending anything.
        assertFalse(backend.last.containsKey("pbuentry"));
    }

    /** The plan entry screen of the supervisor, with the employee chosen and the plan shown. */
    private static PbuCrmZmDataEntryActvity openPlanEntry(String supervisor, String employee) throws InterruptedException {
        signIn(supervisor, "pbuSup");
        PbuCrmZonalManagerActvity zonal = Robolectric.buildActivity(PbuCrmZonalManagerActvity.class).setup().get();
        zonal.findViewById(R.id.pbu_crm_zm_data_entry).performClick();
        PbuCrmZmDataEntryActvity entry = next(zonal, PbuCrmZmDataEntryActvity.class);
        Spinner names = entry.findViewById(R.id.pbu_crm_user_choose_spinner);
        waitFor(() -> names.getAdapter() != null);
        // al holds the placeholder "- Choose Name -" at index 0, so anil's index here is 1.
        names.setSelection(entry.al.indexOf(employee));
        // The demo plan field fills once the chosen employee's plan comes back, and reads 0 when
        // none was saved.
        waitFor(() -> !text(entry, R.id.pbu_crm_demo_plan).isEmpty());
        return entry;
    }

    /**
     * The plan values go to the fields in the order end customer, prospect, existing partner,
     * demo, activities; fewer than five values throws ArrayIndexOutOfBoundsException.
     */
    private static void submitPlan(PbuCrmZmDataEntryActvity entry, String... plan) {
        int[] fields = {R.id.pbu_crm_end_customer_plan, R.id.pbu_crm_prosp_plan, R.id.pbu_crm_existingpart_plan, R.id.pbu_crm_demo_plan, R.id.pbu_crm_actvity_plan};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) entry.findViewById(fields[i])).setText(plan[i]);
        }
        entry.findViewById(R.id.pbu_crm_user_submit_btn).performClick();
    }

    @Test
    public void planIsSavedAndShownAgain() throws Exception {
        PbuCrmZmDataEntryActvity entry = openPlanEntry("ravi", "anil");
        // ravi's employees follow the placeholder in the order the backend holds its users.
        assertEquals(Arrays.asList("- Choose Name -", "anil", "bala"), entry.al);
        assertEquals("0", text(entry, R.id.pbu_crm_end_customer_plan));
        submitPlan(entry, "5", "4", "3", "2", "1");
        // Saving returns to the zonal manager screen.
        next(entry, PbuCrmZonalManagerActvity.class);
        assertEquals("Plan saved for anil", ShadowToast.getTextOfLatestToast());

        entry = openPlanEntry("ravi", "anil");
        // Reopening shows the saved figures: 5 for end customer and 2 for demo.
        assertEquals("5", text(entry, R.id.pbu_crm_end_customer_plan));
        assertEquals("2", text(entry, R.id.pbu_crm_demo_plan));
        // The employee's own menu shows the same plan, with 4 as the prospect figure.
        assertEquals("4", text(openUserMenu("anil"), R.id.pbu_crm_prosp_parter_plan_result));
    }

    @Test
    public void planForAnotherSupervisorsEmployeeIsRefused() throws Exception {
        PbuCrmZmDataEntryActvity entry = openPlanEntry("kumar", "devi");
        Spinner names = entry.findViewById(R.id.pbu_crm_user_choose_spinner);
        // The spinner's list is swapped for one holding only anil, so kumar submits a name that is
        // not one of his employees.
        names.setAdapter(new ArrayAdapter<>(entry, android.R.layout.simple_spinner_item, Arrays.asList("anil")));
        submitPlan(entry, "5", "4", "3", "2", "1");
        waitFor(() -> backend.last.containsKey("planinsert"));
        assertEquals("anil", backend.last.get("planinsert").getString("employeeName"));
        // ravi still sees anil's plan as 0, so the refused plan was not stored.
        assertEquals("0", text(openPlanEntry("ravi", "anil"), R.id.pbu_crm_end_customer_plan));
        // On refusal the entry screen stays open.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void planEntryStopsWithoutANumberOrAName() throws Exception {
        PbuCrmZmDataEntryActvity entry = openPlanEntry("ravi", "anil");
        submitPlan(entry, "5", "", "3", "2", "1");
        // The empty prospect field is the one marked with an error.
        assertNotNull(((EditText) entry.findViewById(R.id.pbu_crm_prosp_plan)).getError());

        // With the backend stopped, the names never load and the screen toasts that instead.
        backend.stop();
        PbuCrmZmDataEntryActvity noNames = Robolectric.buildActivity(PbuCrmZmDataEntryActvity.class).setup().get();
        waitFor(() -> "Names not loaded, please try again".equals(ShadowToast.getTextOfLatestToast()));
        submitPlan(noNames, "5", "4", "3", "2", "1");
        // With no names loaded none can be chosen, so the submit is stopped on the screen with a
        // prompt.
        assertEquals("Please choose a name", ShadowToast.getTextOfLatestToast());
    }

    /** The approval screen of the first entry of ravi's list, once its details have arrived. */
    private static PbuCrmSupApprovalActvity openFirstApproval() throws InterruptedException {
        PbuCrmZMApprovalActvity list = openApprovalList("ravi");
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        PbuCrmSupApprovalActvity approval = next(list, PbuCrmSupApprovalActvity.class);
        waitFor(() -> !text(approval, R.id.pbucrm_sup_appr_cstname_rslt).isEmpty());
        return approval;
    }

    @Test
    public void approvedEntryLeavesTheListAndCountsAsAchieved() throws Exception {
        PbuCrmSupApprovalActvity approval = openFirstApproval();
        assertEquals("Sri Traders", text(approval, R.id.pbucrm_sup_appr_cstname_rslt));
        assertEquals("demo", text(approval, R.id.pbucrm_actvitytype_result));
        // The flipper's adapter holds the one seeded photo; its first view must be an ImageView
        // whose drawable holds a decoded bitmap.
        View photo = approval.adapterViewFlipper.getAdapter().getView(0, null, approval.adapterViewFlipper);
        assertEquals(1, approval.adapterViewFlipper.getAdapter().getCount());
        assertNotNull(((BitmapDrawable) ((ImageView) photo).getDrawable()).getBitmap());

        // With neither radio button checked, the press is stopped on the screen and no request
        // goes out.
        approval.pbucrmsupapprove_btn.performClick();
        assertEquals("Please choose Approve or Reject ", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.last.containsKey("pbusupapproval"));

        ((RadioButton) approval.findViewById(R.id.approve_radio)).setChecked(true);
        approval.pbucrmsupapprove_btn.performClick();
        // The approval returns to the pending list.
        PbuCrmZMApprovalActvity list = next(approval, PbuCrmZMApprovalActvity.class);
        assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter() != null);
        // The reloaded list is empty, because the approved entry was ravi's only pending one.
        assertEquals(0, list.al.size());
        // bala's demo actual now counts the approved entry, giving 1.
        assertEquals("1", text(openUserMenu("bala"), R.id.pbu_crm_demos_actul_result));
    }

    @Test
    public void decidedEntryCannotBeDecidedAgain() throws Exception {
        PbuCrmSupApprovalActvity approval = openFirstApproval();
        ((RadioButton) approval.findViewById(R.id.reject_radio)).setChecked(true);
        // The reject reason goes out as comments.
        approval.reject_reason.setText("Duplicate of an older entry");
        approval.pbucrmsupapprove_btn.performClick();
        next(approval, PbuCrmZMApprovalActvity.class);
        assertEquals("Duplicate of an older entry", backend.last.get("pbusupapproval").getString("comments"));

        // A second approval screen built from the same intent refers to the same entry, which the
        // backend no longer holds as pending, so the approve is refused and the screen stays.
        PbuCrmSupApprovalActvity again = Robolectric.buildActivity(PbuCrmSupApprovalActvity.class, approval.getIntent()).setup().get();
        ((RadioButton) again.findViewById(R.id.approve_radio)).setChecked(true);
        again.pbucrmsupapprove_btn.performClick();
        waitFor(() -> "Entry 1 is not pending".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void unreachableServerIsShownAndClosesTheDialog() throws Exception {
        PbuCrmSupApprovalActvity approval = openFirstApproval();
        ((RadioButton) approval.findViewById(R.id.approve_radio)).setChecked(true);
        // The backend is stopped only after the details have loaded, so it is the approve request
        // that fails.
        backend.stop();
        approval.pbucrmsupapprove_btn.performClick();
        waitFor(() -> "Not updated, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(approval).getNextStartedActivity());

        signIn("anil", "emp");
        Robolectric.buildActivity(PbuUserMenuActvity.class).setup();
        // The user menu also fails to load its counts; the toast appears and the last dialog is no
        // longer showing.
        waitFor(() -> "Details not loaded, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
