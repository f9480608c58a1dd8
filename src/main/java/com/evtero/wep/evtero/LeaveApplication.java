/*
 * Lets a signed-in user fill in and send a leave request. onCreate reads the user name saved by
 * SessionManager1 and fires four Volley requests. Two of them fill the spinners, and the other two
 * store a leave id and a leave-day count in fields. It then wires the date pickers and the
 * half-day checkbox. The pickers and the half-day radio listener share state through fields,
 * chiefly daysresult, equalStartDate and equalEndtDate. btn_submit later reads that state to check
 * the form, work out noOfDays and post the request. Once the submit post gets a response, a second
 * post goes to the leavetrace endpoint with the same leave id.
 */
package com.evtero.wep.evtero;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApplication extends AppCompatActivity {

    /**
     * User name read from SessionManager1 in onCreate and sent as userId or userID in every
     * request body built here.
     */
    String userValueFromLoginPage = null;

    TextView tv_applicationtype, tv_startdate, tv_enddate, tv_noofdays, tv_halfday, tv_reason, tv_leavetype, tv_noofdaysresult, sartdate, enddate;
    Spinner sp_applicationtype, sp_leavetype;
    EditText et_leavereason;
    Button btn_leavereset, btn_leavesubmit;
    Toolbar pbu_crm_usermenu_toolbar;
    ProgressDialog progressDialog;
    /**
     * Picked dates, with months already shifted to 1–12; they stay 0 until the matching picker
     * sets them.
     */
    int startyearval = 0, startmonthval = 0, startdayval = 0, endyearval = 0, endmonthval = 0, enddayval = 0;
    String leaveType = null, leaveChooseType = null;
    /**
     * Items for the leave-type spinner: a placeholder at index 0, then one entry per type from the
     * leavetype response.
     */
    List al = new ArrayList();
    List leaveChoolseArrayList=new ArrayList();
    /**
     * Filled by the leaveid response and null until it arrives; btn_submit sends it as leaveId and
     * as processId.
     */
    String leaveId = null;

    AppCompatCheckBox checkbutton;
    LinearLayout forafternoonlayout;
    RadioGroup checkboxradiogroup;
    RadioButton forenoonradiobtn, afternoonradiobtn;
    String halfDayLeaveVal = null;

    String startDateVal = null, endDateVal = null;
    /**
     * Count from the leavedays response; btn_submit subtracts it from the date difference, so
     * while it is 0 the difference is used unchanged.
     */
    int leaveDaysVal = 0;
    /**
     * Half-day code sent as halfDay: "F" for ForeNoon, "A" for AfterNoon, "" for any other button
     * text, and null if no button was picked.
     */
    String halfDayVal = null;
    String yearStartString = null, monthStartString = null, dayStartString = null;
    int checkval = 0;
    String yearEndString = null, monthEndString = null, dayEndString = null, noofDays = null;
    /**
     * Set to true once a half-day radio button is picked; btn_submit then counts half a day less.
     */
    boolean validation = false;

    /**
     * Built in btn_submit and used by its response listener to post the leave trace after the
     * submit call answers.
     */
    JsonObjectRequest jsonObjectRequest5;
    RequestQueue requestQueue5;
    JSONObject jo5;
    String url5 = "";
    /**
     * Picked dates as year-month-day with no zero padding, empty until picked; btn_submit requires
     * both, and string equality marks a one-day leave.
     */
    String equalStartDate = "", equalEndtDate = "";
    // Day difference between the chosen start and end dates; 0 until the end date is chosen
    final String[] daysresult = {"0"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_application);

        userValueFromLoginPage = SessionManager1.getDefaults("userName", this);

        tv_applicationtype = (TextView) findViewById(R.id.tv_applicationtype);
        tv_startdate = (TextView) findViewById(R.id.tv_startdate);
        tv_enddate = (TextView) findViewById(R.id.tv_enddate);
        tv_leavetype = (TextView) findViewById(R.id.tv_leavetype);
        tv_halfday = (TextView) findViewById(R.id.tv_halfday);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        sartdate = (TextView) findViewById(R.id.sartdate);
        enddate = (TextView) findViewById(R.id.enddate);
        tv_noofdays = (TextView) findViewById(R.id.tv_noofdays);
        tv_noofdaysresult = (TextView) findViewById(R.id.tv_noofdaysresult);
        pbu_crm_usermenu_toolbar = (Toolbar) findViewById(R.id.pbu_crm_usermenu_toolbar);
        et_leavereason = (EditText) findViewById(R.id.et_leavereason);
        btn_leavereset = (Button) findViewById(R.id.btn_leavereset);
        btn_leavesubmit = (Button) findViewById(R.id.btn_leavesubmit);
        sp_applicationtype = (Spinner) findViewById(R.id.sp_applicationtype);
        sp_leavetype = (Spinner) findViewById(R.id.sp_leavetype);

        checkbutton = (AppCompatCheckBox) findViewById(R.id.checkbutton);
        forafternoonlayout = (LinearLayout) findViewById(R.id.forafternoonlayout);
        checkboxradiogroup = (RadioGroup) findViewById(R.id.checkboxradiogroup);
        forenoonradiobtn = (RadioButton) findViewById(R.id.forenoonradiobtn);
        afternoonradiobtn = (RadioButton) findViewById(R.id.afternoonradiobtn);
        // Half-day choices stay hidden until the checkbox is ticked; INVISIBLE keeps their space
        // in the layout.
        forafternoonlayout.setVisibility(View.INVISIBLE);

        // The toolbar's navigation icon opens the home page as a new activity.
        pbu_crm_usermenu_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LeaveApplication.this, HomePageActvity.class);
                startActivity(intent);

            }
        });

        String url = "http://leave-portal.example:8080/mobileapp/api/leavechoose";
        RequestQueue queue = Volley.newRequestQueue(this);
        // GET with no body; each item's leaveChooseType becomes an entry of the application-type
        // spinner.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("LeaveApplication", "the response value is --" + response);

                try {
                    JSONArray jsonArray = response.getJSONArray("leaveChooseTypeValues");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        leaveChooseType = jsonObject.getString("leaveChooseType");
                        leaveChoolseArrayList.add(leaveChooseType);
                        Log.d("LeaveApplication", "respponser from leave type is --" + leaveChooseType);
                        // The adapter is rebuilt and reattached after every item, so the spinner
                        // always shows the list built so far.
                        ArrayAdapter adapter = new ArrayAdapter(LeaveApplication.this, android.R.layout.simple_spinner_dropdown_item, leaveChoolseArrayList);
                        sp_applicationtype.setAdapter(adapter);
                    }


                } catch (JSONException e) {
                    // On malformed JSON the trace is printed and the spinner keeps whatever
                    // entries were added before the failure.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }
        });
        // 10000 * 20 = 200000 ms timeout per attempt, with Volley's default retry count and
        // backoff multiplier.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(10000 * 20, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(objectRequest);

        String url3 = "http://leave-portal.example:8080/mobileapp/api/leavetype";

        RequestQueue queue1 = Volley.newRequestQueue(this);
        JSONObject jo = new JSONObject();
        try {
            // Body is {"userId": user name}; the same shape is used for the leaveid request.
            jo.put("userId", userValueFromLoginPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest objectRequest1 = new JsonObjectRequest(Request.Method.POST, url3, jo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("LeaveApplication", "the response value is --" + response);

                try {
                    // The array key ("leavtetype") and the item key ("leavetype") differ, and both
                    // must match what the server sends.
                    JSONArray jsonArray = response.getJSONArray("leavtetype");
                    // The placeholder comes first so no real type is preselected; btn_submit maps
                    // only two known labels to codes, so the placeholder sends no leaveType.
                    al.add("- Select Leave Type -");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        leaveType = jsonObject.getString("leavetype");
                        al.add(leaveType);
                        Log.d("LeaveApplication", "respponser from leave type is --" + leaveType);

                    }
                    // Unlike the application-type list, this adapter is set once after the loop.
                    ArrayAdapter adapter = new ArrayAdapter(LeaveApplication.this, android.R.layout.simple_spinner_dropdown_item, al);
                    sp_leavetype.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }
        });
        objectRequest1.setRetryPolicy(new DefaultRetryPolicy(10000 * 20, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue1.add(objectRequest1);

        String url6 = "http://leave-portal.example:8080/mobileapp/api/leaveid";
        RequestQueue queue2 = Volley.newRequestQueue(this);
        JSONObject jo1 = new JSONObject();
        try {
            jo1.put("userId", userValueFromLoginPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest objectRequest6 = new JsonObjectRequest(Request.Method.POST, url6, jo1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Stored for btn_submit, which copies it at click time.
                    leaveId = response.getString("leaveId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }
        });
        objectRequest6.setRetryPolicy(new DefaultRetryPolicy(10000 * 20, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue2.add(objectRequest6);

        String url9 = "http://leave-portal.example:8080/mobileapp/api/leavedays";
        RequestQueue queue3 = Volley.newRequestQueue(this);
        // This body is built during onCreate, before any date is picked, so startDate and endDate
        // carry the fields' initial null values.
        JSONObject jo3 = new JSONObject();
        try {
            jo3.put("userId", userValueFromLoginPage);
            jo3.put("startDate", startDateVal);
            jo3.put("endDate", endDateVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent only once here; picking dates later does not resend it, so leaveDaysVal keeps this
        // first answer.
        final JsonObjectRequest objectRequest9 = new JsonObjectRequest(Request.Method.POST, url9, jo3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("LeaveApplication", "Leave days calculation response value is --" + response);
                try {
                    // The response key contains spaces and must match exactly.
                    leaveDaysVal = response.getInt("number of days");
                    Log.d("LeaveApplication", "Leave days calculation response value is --" + leaveDaysVal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }
        });
        objectRequest9.setRetryPolicy(new DefaultRetryPolicy(10000 * 20, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue3.add(objectRequest9);


        //For Start Date picker
        sartdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date; Calendar.MONTH is zero-based, which is what
                // DatePickerDialog expects.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                yearStartString = String.valueOf(year);
                monthStartString = String.valueOf(month);
                dayStartString = String.valueOf(day);

                DatePickerDialog datePickerDialog = new DatePickerDialog(LeaveApplication.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        startyearval = year;
                        // DatePicker reports months as 0–11, so adding 1 gives the month shown and
                        // sent.
                        startmonthval = month + 1;
                        startdayval = dayOfMonth;

                        // Kept apart from the label text so the end picker and btn_submit can
                        // compare the two dates as strings.
                        equalStartDate = (startyearval + "-" + startmonthval + "-" + startdayval);
                        sartdate.setText(startyearval + "-" + startmonthval + "-" + startdayval);
                    }
                }, year, month, day);
                datePickerDialog.setTitle("Choose  Date");
                datePickerDialog.show();
            }
        });

        //For End date picker
        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                yearEndString = String.valueOf(year);
                monthEndString = String.valueOf(month);
                dayEndString = String.valueOf(day);

                DatePickerDialog datePickerDialog = new DatePickerDialog(LeaveApplication.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        endyearval = year;
                        endmonthval = month + 1;
                        enddayval = dayOfMonth;

                        try {
                            // The day-month-year pattern matches the order of dateStart and
                            // dateStop built below.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            // Parsing both dates in UTC keeps a daylight-saving change between
                            // them from leaving the difference short of whole days.
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String dateStart = startdayval + "-" + startmonthval + "-" + startyearval;
                            String dateStop = enddayval + "-" + endmonthval + "-" + endyearval;

                            Date d1 = sdf.parse(dateStart);
                            Date d2 = sdf.parse(dateStop);

                            // Example: start on day 3 and end on day 5 of the same month give 2 *
                            // 86400000 ms.
                            long diff = d2.getTime() - d1.getTime();

                            // diffDays, the inclusive count, is only logged; the displayed count
                            // is worked out again below.
                            long diffDays = (diff / (24 * 60 * 60 * 1000)) + 1;

                            Log.d("noofdays", String.valueOf(TimeUnit.MILLISECONDS.toDays(diff)));
                            Log.d("noofdays", String.valueOf(diffDays));
                            // daysresult holds the exclusive difference: 2 in the example above,
                            // and negative when the end date is before the start.
                            daysresult[0] = String.valueOf(TimeUnit.MILLISECONDS.toDays(diff));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // A negative difference shows an error and leaves the previous count in
                        // tv_noofdaysresult.
                        if (daysresult[0].startsWith("-")) {
                            Toast.makeText(LeaveApplication.this, "Start date should not be greater then end date", Toast.LENGTH_LONG).show();
                            tv_noofdaysresult.setError("Start date should not be greater then end date");
                        } else {

                            // Inclusive count: a difference of 2 shows 3 days.
                            int value = Integer.parseInt(daysresult[0]);
                            String daysSecondRec = String.valueOf(value + 1);

                            tv_noofdaysresult.setText(daysSecondRec);
                        }
                        equalEndtDate = (endyearval + "-" + endmonthval + "-" + enddayval);
                        enddate.setText(endyearval + "-" + endmonthval + "-" + enddayval);
                        // Picking the same day twice shows 1, the same value the 0 + 1 branch
                        // above already set.
                        if (equalStartDate.equals(equalEndtDate)){
                            tv_noofdaysresult.setText("1");
                        }
                        else {
                            enddate.setText(endyearval + "-" + endmonthval + "-" + enddayval);
                        }

                    }
                }, year, month, day);
                datePickerDialog.setTitle("Choose  Date");
                datePickerDialog.show();
            }
        });

        // Each time the box is ticked, a new radio listener replaces the earlier one, so only one
        // is active.
        checkbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    forafternoonlayout.setVisibility(View.VISIBLE);
                    Log.d("LeaveApplication", "control is in on checked changed is checked method");

                    checkboxradiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                            // checkedId is -1 when the group is cleared; that finds no view, and
                            // the null check skips the call.
                            RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkedId);
                            if (radioButton != null) {

                                checkval = 1;
                                halfDayLeaveVal = (String) radioButton.getText();
                                validation = true;

                                // The button text must be exactly "ForeNoon" or "AfterNoon" to get
                                // a half-day code.
                                if (halfDayLeaveVal.equals("ForeNoon")) {
                                    //For Half Day validation
                                    int halfval = Integer.valueOf(daysresult[0]);

                                    double fin = halfval - 0.5 + 1;
                                    String halfDaytVal = String.valueOf(fin);
                                    tv_noofdaysresult.setText(halfDaytVal);

                                    //for Final value
                                    halfDayVal = "F";

                                } else if (halfDayLeaveVal.equals("AfterNoon")) {

                                    //For Half Day validation
                                    int halfval = Integer.valueOf(daysresult[0]);
                                    double fin = halfval - 0.5 + 1;
                                    String halfDaytVal = String.valueOf(fin);
                                    tv_noofdaysresult.setText(halfDaytVal);

                                    //for Final value
                                    halfDayVal = "A";
                                } else {
                                    // Other button text clears the code, so halfDay is sent as an
                                    // empty string.
                                    halfDayVal = "";
                                    checkval = 0;

                                }

                            }

                        }
                    });


                } else {
                    // Only hides the options; halfDayVal and the shown count keep the values
                    // already set.
                    forafternoonlayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Validates the form, builds the leave request body with a computed noOfDays, and posts it. On
     * a response it queues the leave trace and shows the server's status text.
     */
    public void btn_submit(View v) {

        // Shown before validation, so every early return below must dismiss it;
        // setCancelable(false) keeps the user waiting for the answer.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait.......");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        String leavetype = String.valueOf(sp_leavetype.getSelectedItem());
        String leavechoosetype = String.valueOf(sp_applicationtype.getSelectedItem());
        // The sent dates come from the picker labels, year-month-day without zero padding.
        startDateVal = sartdate.getText().toString();
        endDateVal = enddate.getText().toString();
        String leavereason = et_leavereason.getText().toString();
        final String leaveIdval = leaveId;

        if (leavereason.isEmpty()) {
            et_leavereason.setError("Please enter a leave reason");
            progressDialog.dismiss();
            return;
        }

        // The check uses the picker fields, not the label text, so both pickers must have been
        // confirmed.
        if (equalStartDate.isEmpty() || equalEndtDate.isEmpty()) {
            tv_noofdaysresult.setError("Please choose the start and end dates");
            progressDialog.dismiss();
            return;
        }

        // Repeats the end picker's check, because the user can submit after a rejected date pick.
        if (daysresult[0].startsWith("-")) {
            Toast.makeText(LeaveApplication.this, "Start date should not be greater then end date", Toast.LENGTH_LONG).show();
            tv_noofdaysresult.setError("Start date should not be greater then end date");
            progressDialog.dismiss();
            return;
        }


        final String url = "http://leave-portal.example:8080/mobileapp/api/leavesubmit";

        // The submit and the trace request each get their own queue; the trace queue and body are
        // fields so the response listener can reach them.
        RequestQueue queue = Volley.newRequestQueue(this);
        requestQueue5 = Volley.newRequestQueue(this);
        url5 = "http://leave-portal.example:8080/mobileapp/api/leavetrace";
        JSONObject jo4 = new JSONObject();
        jo5 = new JSONObject();
        try {
            jo4.put("leaveId", leaveIdval);
            jo4.put("fromDate", startDateVal);
            jo4.put("toDate", endDateVal);
            // Only these two labels map to a code; any other selection sends no leaveType key.
            if (leavetype.equals("Sick/Casual Leave")) {
                jo4.put("leaveType", "SL");
            } else if (leavetype.equals("Annual/Privilege Leave")) {
                jo4.put("leaveType", "PL");
            }
            // appDate is today as yyyy-MM-dd in the device's default time zone.
            Date Dt = Calendar.getInstance().getTime();
            System.out.println("Current time => " + Dt);
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = df.format(Dt);

            jo4.put("reason", leavereason);
            jo4.put("supComents", "");
            jo4.put("status", "");
            jo4.put("appDate", formattedDate);
            jo4.put("halfDay", halfDayVal);

            // Exclusive date difference minus the server's leave-day count, e.g. 2 - 0 = 2.
            int dayDifference = Integer.valueOf(daysresult[0]);
            int leaveDayDifference = dayDifference - leaveDaysVal;

            // Example: difference 2, leaveDaysVal 0 and a half day picked give 2 + 1 - 0.5 = 2.5.
            // That value is sent as a number and also shown.
            if (validation && !(equalStartDate.equals(equalEndtDate))) {
                Log.d("", " no of days not equal days  and equal validations ");
                int leaveDayCount = leaveDayDifference + 1;
                Log.d("", " no of days not equal days  and equal validations and days val is--" + leaveDayCount);
                double halfDayLeaveCount = leaveDayCount - 0.5;
                Log.d("", " no of days not equal days  and equal validations and days half val is--" + halfDayLeaveCount);
                jo4.put("noOfDays", halfDayLeaveCount);
                tv_noofdaysresult.setText(String.valueOf(halfDayLeaveCount));

            } else {
                if (validation) {
                    Log.d("", " no of days equal days control 0");
                    Log.d("", " no of days equal days control 1 ");
                    // A same-day leave with a half day picked is sent as the string "0.5".
                    jo4.put("noOfDays", "0.5");

                } else {

                    // Without a half day, a same-day leave is 1; otherwise it is the inclusive
                    // count, e.g. 2 + 1 = 3.
                    if (equalStartDate.equals(equalEndtDate)) {
                        Log.d("", " no of days equal days  0");
                        jo4.put("noOfDays", 1);
                    } else {
                        jo4.put("noOfDays", leaveDayDifference + 1);
                    }
                }
            }

            // This body uses the key "userID", while the other bodies here use "userId".
            jo4.put("userID", userValueFromLoginPage);
            jo4.put("lopStatus", "");

            Log.d("LeaveApplication", "json object request value is --" + jo4);

            // Trace body: the same leave id as processId, plus the user.
            jo5.put("processId", leaveIdval);
            jo5.put("userId", userValueFromLoginPage);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jo4, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("LeaveApplication", "Leave days calculation response value is --" + response);

                try {
                    // The trace post is queued for any response that reaches this listener, before
                    // statuscode is read; its own response is ignored.
                    jsonObjectRequest5 = new JsonObjectRequest(Request.Method.POST, url5, jo5, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();

                        }
                    });

                    // 20000 ms timeout, one retry, backoff multiplier 1.0 so the retry uses the
                    // same timeout.
                    DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(20 * 1000, 1, 1.0f);
                    jsonObjectRequest5.setRetryPolicy(defaultRetryPolicy);
                    requestQueue5.add(jsonObjectRequest5);
                    int statuscode = response.getInt("statuscode");
                    String status = response.getString("statusdescription");
                    Log.d("", "status code val" + statuscode + status);
                    // Status code 1 means accepted: the server's message is shown and the home
                    // page opens. Any other code shows the message and leaves the form in place.
                    if (statuscode == 1) {
                        Toast.makeText(LeaveApplication.this, status, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(LeaveApplication.this, HomePageActvity.class);
                        startActivity(i);
                        progressDialog.dismiss();
                    } else {
                        Toast.makeText(LeaveApplication.this, status, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error the dialog is dismissed and no message is shown.
                error.printStackTrace();
                progressDialog.dismiss();

            }
        });
        // Same single-retry policy as the trace request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        queue.add(jsonObjectRequest);
        Log.d("LeaveApplication", "Leave application values are --Leave Type -" + leavetype + "leave choose type -" + leavechoosetype + "Start Date val -" + startDateVal + "End Dte Val-" + endDateVal + "Reason-" + leavereason + "leave Id-" + leaveIdval + "Check box val-0" + "Number of days-" + leaveDaysVal);

    }

    /**
     * Clears the form by starting a fresh instance of this activity; the current one is not
     * finished and stays on the back stack.
     */
    public void btn_reset(View v) {

        Intent intent = new Intent(LeaveApplication.this, LeaveApplication.class);
        startActivity(intent);

    }
}
