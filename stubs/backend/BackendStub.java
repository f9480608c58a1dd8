/*
 * Stand-in for the app's backend servers, which can't be had here. One HTTP server answers for every
 * host the app names: the JVM's proxy setting (http.proxyHost, http.proxyPort) sends the app's requests
 * to it with their URLs as written, and it tells the calls apart by the last part of the path. It keeps
 * its state in memory, seeded with a few users, and answers each call from what it holds and is sent.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub {
    /** user id -> {password, type, supervisor}; employees ("emp") anil, bala and devi, supervisors ("pbuSup") ravi and kumar */
    final Map<String, String[]> users = new LinkedHashMap<>();
    /** the body of the last request of each call, as the app sent it */
    public final Map<String, JSONObject> last = new ConcurrentHashMap<>();
    final Map<String, Integer> openCheckIns = new HashMap<>();
    final List<String> attendanceTypes = Arrays.asList("Select Type", "On Duty", "Client Visit", "Work From Home");
    final List<JSONObject> manualEntries = new ArrayList<>();
    final Map<String, String> leaveTypes = new LinkedHashMap<>();
    /** leave id -> the user it was issued to */
    final Map<String, String> leaveIds = new HashMap<>();
    final Map<String, JSONObject> leaves = new LinkedHashMap<>();
    final Map<String, JSONObject> plans = new HashMap<>();
    final Map<Integer, JSONObject> entries = new LinkedHashMap<>();
    int checkIns;
    HttpServer server;

    /** Starts a fresh backend on a free port of this machine and points the JVM's HTTP proxy at it. */
    public static BackendStub start() throws IOException, JSONException {
        BackendStub backend = new BackendStub();
        backend.users.put("anil", new String[]{"anil@123", "emp", "ravi"});
        backend.users.put("bala", new String[]{"bala@123", "emp", "ravi"});
        backend.users.put("ravi", new String[]{"ravi@123", "pbuSup", ""});
        backend.users.put("devi", new String[]{"devi@123", "emp", "kumar"});
        backend.users.put("kumar", new String[]{"kumar@123", "pbuSup", ""});
        backend.leaveTypes.put("Sick/Casual Leave", "SL");
        backend.leaveTypes.put("Annual/Privilege Leave", "PL");
        // one entry waiting for ravi, with a photo: a 1x1 PNG
        backend.answer("pbuentry", new JSONObject().put("userId", "bala").put("category", "demo")
                .put("endCustomerName", "Sri Traders").put("contactPerson", "Mohan").put("Address", "12 Market Road")
                .put("Email", "mohan@sritraders.example").put("Phone", "9840012345").put("remarks", "Demo done")
                .put("image", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC"));
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] reply;
        int code = 200;
        try {
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            last.put(call, in);
            JSONObject out = answer(call, in);
            if (out == null) {
                code = 404;
                out = new JSONObject().put("statusdescription", "No such call: " + path);
            }
            reply = out.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            code = 400;
            reply = ("{\"statusdescription\":" + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    static JSONObject status(boolean ok, String description) throws JSONException {
        return new JSONObject().put("statuscode", ok ? 1 : 0).put("statusdescription", description);
    }

    static JSONArray list(String key, Iterable<String> values) throws JSONException {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(new JSONObject().put(key, value));
        }
        return array;
    }

    boolean isSupervisorOf(String supervisor, String employee) {
        String[] user = users.get(employee);
        return user != null && !supervisor.isEmpty() && user[2].equals(supervisor);
    }

    int approved(String employee, String category) {
        int count = 0;
        for (JSONObject entry : entries.values()) {
            if (entry.optString("userId").equals(employee) && entry.optString("category").equals(category)
                    && entry.optString("status").equals("approved")) {
                count++;
            }
        }
        return count;
    }

    /** Saturdays and Sundays from start to end, both "yyyy-M-d"; 0 without both dates. */
    static int weekendDays(String start, String end) {
        if (start.isEmpty() || end.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (LocalDate day = date(start); !day.isAfter(date(end)); day = day.plusDays(1)) {
            if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
                count++;
            }
        }
        return count;
    }

    static LocalDate date(String text) {
        String[] parts = text.split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    synchronized JSONObject answer(String call, JSONObject in) throws JSONException {
        String userId = in.optString("userId");
        switch (call) {
            case "login": {
                String[] user = users.get(userId);
                boolean ok = user != null && user[0].equals(in.optString("password"));
                JSONObject out = status(ok, ok ? "Welcome " + userId : "Invalid user id or password");
                return ok ? out.put("userType", user[1]) : out;
            }
            case "forgotpassword": {
                boolean ok = users.containsKey(userId);
                return status(ok, ok ? "A new password is sent to the mail of " + userId : "Unknown user id");
            }
            case "attendancelogin": {
                String user = in.optString("userID");
                int loginCode = 0;
                if (users.containsKey(user) && !openCheckIns.containsKey(user)) {
                    loginCode = ++checkIns;
                    openCheckIns.put(user, loginCode);
                }
                return new JSONObject().put("logincode", loginCode);
            }
            case "logout": {
                String user = in.optString("userID");
                boolean ok = openCheckIns.remove(user) != null;
                return status(ok, ok ? "Checked out" : "No check-in is open for " + user);
            }
            case "attendancetype":
                return new JSONObject().put("attendanceTypeVal", list("attendanceType", attendanceTypes));
            case "manualentry": {
                boolean ok = users.containsKey(userId) && attendanceTypes.indexOf(in.optString("attendenceType")) > 0;
                if (ok) {
                    manualEntries.add(in);
                }
                return new JSONObject().put("StatusDescription ", ok ? "logged in successfully" : "Unknown user or attendance type");
            }
            case "leavechoose":
                return new JSONObject().put("leaveChooseTypeValues", list("leaveChooseType", Arrays.asList("Leave Application", "Comp Off")));
            case "leavetype":
                return new JSONObject().put("leavtetype", list("leavetype", users.containsKey(userId) ? leaveTypes.keySet() : Arrays.<String>asList()));
            case "leaveid": {
                String leaveId = "";
                if (users.containsKey(userId)) {
                    leaveId = "LV" + (leaveIds.size() + 1);
                    leaveIds.put(leaveId, userId);
                }
                return new JSONObject().put("leaveId", leaveId);
            }
            case "leavedays":
                return new JSONObject().put("number of days", weekendDays(in.optString("startDate"), in.optString("endDate")));
            case "leavesubmit": {
                String leaveId = in.optString("leaveId");
                String user = in.optString("userID");
                String refused = !users.containsKey(user) ? "Unknown user"
                        : !user.equals(leaveIds.get(leaveId)) ? "Unknown leave id"
                        : leaves.containsKey(leaveId) ? "Leave " + leaveId + " is already applied"
                        : !leaveTypes.containsValue(in.optString("leaveType")) ? "Choose a leave type" : null;
                if (refused == null) {
                    leaves.put(leaveId, in);
                }
                return status(refused == null, refused == null ? "Leave " + leaveId + " applied successfully" : refused);
            }
            case "leavetrace": {
                JSONObject leave = leaves.get(in.optString("processId"));
                if (leave != null) {
                    leave.put("tracedBy", userId);
                }
                return status(leave != null, leave != null ? "Traced" : "Unknown leave id");
            }
            case "targetacheive": {
                JSONObject plan = plans.containsKey(userId) ? plans.get(userId) : new JSONObject();
                return new JSONObject()
                        .put("EndCustPlan", plan.optInt("endcustplan")).put("EndCustAcheive", approved(userId, "EndCustomer"))
                        .put("ProsPartPlan", plan.optInt("prospartplan")).put("ProsPartAcheive", approved(userId, "ProsptPartner"))
                        .put("ExistPartTarget", plan.optInt("existparttarget")).put("ExistPartAcheive", approved(userId, "ExistingCustomer"))
                        .put("DemoPlan", plan.optInt("demoplan")).put("DemoActual", approved(userId, "demo"))
                        .put("ActivitiesPlan", plan.optInt("activitiesplan")).put("ActivitiesActual", approved(userId, "activities"));
            }
            case "pbuuserdetails": {
                JSONArray names = new JSONArray();
                for (String user : users.keySet()) {
                    if (isSupervisorOf(in.optString("supuserID"), user)) {
                        names.put(new JSONObject().put("userName", user));
                    }
                }
                return new JSONObject().put("usernamee", names);
            }
            case "plandetails": {
                String employee = in.optString("employeeName");
                if (!users.containsKey(employee)) {
                    return new JSONObject().put("statusCode", "0").put("statusValue", "Unknown employee " + employee);
                }
                JSONObject plan = plans.containsKey(employee) ? plans.get(employee) : new JSONObject();
                return new JSONObject().put("ExistPartTarget", plan.optInt("existparttarget")).put("ProPartPlan", plan.optInt("prospartplan"))
                        .put("DemoPlan", plan.optInt("demoplan")).put("EndCustPlan", plan.optInt("endcustplan"))
                        .put("ActvitiesPlan", plan.optInt("activitiesplan"));
            }
            case "planinsert": {
                String employee = in.optString("employeeName");
                boolean ok = isSupervisorOf(in.optString("supId"), employee);
                if (ok) {
                    plans.put(employee, in);
                }
                return new JSONObject().put("statusCode", ok ? "1" : "0")
                        .put("statusValue", ok ? "Plan saved for " + employee : employee + " is not your employee");
            }
            case "pbuentry": {
                boolean ok = users.containsKey(userId) && !in.optString("endCustomerName").isEmpty();
                if (ok) {
                    int serialId = entries.size() + 1;
                    entries.put(serialId, new JSONObject(in.toString()).put("serialId", serialId).put("status", "pending")
                            .put("CreatedDate", LocalDate.now().toString()));
                }
                return status(ok, ok ? "Entry sent for approval" : "Unknown user or no customer name");
            }
            case "pendinglist": {
                JSONArray pending = new JSONArray();
                for (JSONObject entry : entries.values()) {
                    if (entry.getString("status").equals("pending") && isSupervisorOf(userId, entry.getString("userId"))) {
                        pending.put(new JSONObject().put("serialId", entry.getInt("serialId")).put("contactPerson", entry.getString("contactPerson"))
                                .put("endCustomerName", entry.getString("endCustomerName")).put("userName", entry.getString("userId")));
                    }
                }
                return new JSONObject().put("pendinglist", pending);
            }
            case "approval": {
                JSONArray details = new JSONArray();
                JSONObject entry = entries.get(in.optInt("serialNumber"));
                if (entry != null) {
                    JSONObject detail = new JSONObject();
                    for (String key : new String[]{"endCustomerName", "contactPerson", "Address", "CreatedDate", "Email", "Phone", "category", "remarks", "image"}) {
                        detail.putOpt(key, entry.opt(key));
                    }
                    details.put(detail);
                }
                return new JSONObject().put("pendinglistcompletdetails", details);
            }
            case "pbusupapproval": {
                int serialNo = in.optInt("serialno");
                JSONObject entry = entries.get(serialNo);
                String decision = in.optString("supstatus");
                boolean ok = entry != null && entry.getString("status").equals("pending")
                        && (decision.equals("approved") || decision.equals("rejected"));
                if (ok) {
                    entry.put("status", decision).put("comments", in.optString("comments"));
                }
                return new JSONObject().put("statuscode", ok ? 1 : 0)
                        .put("statusdecription", ok ? "Entry " + serialNo + " " + decision : "Entry " + serialNo + " is not pending");
            }
            default:
                return null;
        }
    }
}
