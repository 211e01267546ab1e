/*
 * Serves the app's HTTP calls from one in-memory JSON tree. Each handler decodes the form fields
 * (from the POST body or the GET query) into a Call, and answer() runs that Call while holding
 * this object's lock, so balance changes, new members and the set of used transfer GUIDs change
 * one request at a time. The loaded data and the GUID set last only as long as the object, since
 * nothing here writes them back to the data file. A JSONException or RuntimeException from a call,
 * such as one from a non-numeric PageID, becomes a 400 reply whose body is the exception message
 * rather than JSON. Call stop() to release the port.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the two servers that the app talks to and that can't be had here: the company's
 * API (a POST whose form field Request holds a JSON object; MethodName picks the call) and the
 * recharge-plan API (a GET). It serves both on 127.0.0.1, on a free port, from the data in
 * stubs/standin-data.json, which it loads at start and changes as the calls come in. Point
 * AppController.domainName at apiUrl() and AppController.planDomainName at planUrl().
 */
public class StandInServer {
    public static final String DATA_FILE = "stubs/standin-data.json";
    private static final int PAGE_SIZE = 10;
    // The calls whose answer is an array of one object; the others answer with an object
    private static final List<String> ARRAY_ANSWERS = Arrays.asList("GetCompanyDetails", "transferfunddownline", "getfundrequesthistory");

    private final HttpServer server;
    private final JSONObject data;
    private final Set<String> transferGuids = new HashSet<String>();

    private StandInServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/AndroidServices.aspx", exchange -> answer(exchange,
                apiCall(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("Request"))));
        server.createContext("/API/PlanFetchAPI.aspx", exchange -> answer(exchange, planCall(form(exchange.getRequestURI().getRawQuery()))));
        server.start();
    }

    public static StandInServer start() throws IOException, JSONException {
        return new StandInServer(DATA_FILE);
    }

    public String apiUrl() {
        return base() + "/api/AndroidServices.aspx?";
    }

    public String planUrl() {
        return base() + "/API/PlanFetchAPI.aspx?";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private interface Call {
        Object run() throws JSONException;
    }

    private void answer(HttpExchange exchange, Call call) throws IOException {
        byte[] body;
        int status = 200;
        try {
            synchronized (this) {
                body = call.run().toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : (encoded == null ? "" : encoded).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    // The company's API

    private Call apiCall(String requestField) {
        return () -> {
            JSONObject request = new JSONObject(requestField);
            String method = request.optString("MethodName");
            boolean array = ARRAY_ANSWERS.contains(method);
            JSONObject caller = find("members", "UserID", request.optString("UserID"));
            if (caller == null || !caller.getString("Password").equals(request.optString("Password"))) {
                return refusal(array, "Invalid User ID or Password");
            }
            switch (method) {
                case "GetCompanyDetails":
                    return new JSONArray().put(copy(data.getJSONObject("company")).put("Status", "0"));
                case "getmembertype":
                    return success().put("data", data.getJSONArray("memberTypes"));
                case "getmemberpackage":
                    return success().put("data", data.getJSONArray("packages"));
                case "getmemberstate":
                    JSONArray states = new JSONArray();
                    for (JSONObject state : list("states")) {
                        states.put(new JSONObject().put("StateID", state.get("StateID")).put("StateName", state.get("StateName")));
                    }
                    return success().put("Data", states);
                case "getmembercity":
                    JSONObject state = find("states", "StateID", request.optString("StateID"));
                    return state == null ? refusal(false, "Invalid State") : success().put("Data", state.getJSONArray("Cities"));
                case "getretailer":
                    return createRetailer(caller, request);
                case "memberdownline":
                    JSONArray downline = new JSONArray();
                    for (JSONObject member : list("members")) {
                        if (member.getString("Parent").equals(caller.getString("UserID"))) {
                            downline.put(new JSONObject().put("Name", member.get("Name")).put("Mobile", member.get("Mobile")));
                        }
                    }
                    return success().put("data", downline);
                case "transferfunddownline":
                    return transfer(caller, request);
                case "getfundrequesthistory":
                    return fundRequests(caller, request);
                default:
                    return refusal(array, "Unknown MethodName " + method);
            }
        };
    }

    private Object createRetailer(JSONObject caller, JSONObject request) throws JSONException {
        String mobile = request.optString("Mobile");
        if (find("members", "Mobile", mobile) != null || find("members", "UserID", mobile) != null) {
            return refusal(false, "Mobile number " + mobile + " is already registered");
        }
        data.getJSONArray("members").put(new JSONObject().put("UserID", mobile).put("Password", request.optString("Tpass"))
                .put("Name", request.optString("FirstName")).put("Mobile", mobile).put("Balance", 0)
                .put("TransactionPassword", request.optString("Tpass")).put("Parent", caller.getString("UserID"))
                .put("Email", request.optString("EmailID")).put("CompanyName", request.optString("companyName"))
                .put("StateID", request.optString("StateID")).put("CityID", request.optString("CityID"))
                .put("PackageID", request.optString("PackageID")).put("MemberTypeID", request.optString("MemberTypeID"))
                .put("GSTNo", request.optString("GSTNo")).put("AadharNo", request.optString("AadharNo")));
        return success().put("Description", "Retailer " + request.optString("FirstName") + " created with User ID " + mobile);
    }

    private Object transfer(JSONObject caller, JSONObject request) throws JSONException {
        if (!caller.getString("TransactionPassword").equals(request.optString("TransactionPassword"))) {
            return refusal(true, "Invalid Transaction Password");
        }
        double amount;
        try {
            amount = Double.parseDouble(request.optString("Amount"));
        } catch (NumberFormatException e) {
            amount = Double.NaN;
        }
        double balance = caller.getDouble("Balance");
        if (!(amount > 0)) {
            return refusal(true, "Invalid Amount");
        }
        if (amount > balance) {
            return refusal(true, "Insufficient Balance");
        }
        JSONObject retailer = find("members", "Mobile", request.optString("ToMobileNumber"));
        if (retailer == null || !retailer.getString("Parent").equals(caller.getString("UserID"))) {
            return refusal(true, "Retailer is not in your downline");
        }
        if (!transferGuids.add(request.optString("GUID"))) {
            return refusal(true, "Duplicate transaction");
        }
        caller.put("Balance", balance - amount);
        retailer.put("Balance", retailer.getDouble("Balance") + amount);
        return new JSONArray().put(success().put("Description", String.format(Locale.US,
                "Rs %.2f transferred to %s. Your balance is Rs %.2f", amount, retailer.getString("Name"), balance - amount)));
    }

    private Object fundRequests(JSONObject caller, JSONObject request) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date from, to;
        try {
            from = format.parse(request.optString("DateFrom"));
            to = format.parse(request.optString("DateTo"));
        } catch (ParseException e) {
            return refusal(true, "Invalid Date");
        }
        JSONArray found = new JSONArray();
        for (JSONObject fundRequest : list("fundRequests")) {
            try {
                Date date = format.parse(fundRequest.getString("ChequeDate"));
                if (fundRequest.getString("UserID").equals(caller.getString("UserID")) && !date.before(from) && !date.after(to)) {
                    found.put(copy(fundRequest).put("Status", "0"));
                }
            } catch (ParseException e) {
                throw new JSONException("Bad ChequeDate in " + DATA_FILE);
            }
        }
        return found.length() == 0 ? refusal(true, "No record found") : found;
    }

    // The recharge-plan API

    private Call planCall(Map<String, String> query) {
        return () -> {
            JSONObject api = data.getJSONObject("planApi");
            if (!api.getString("APIID").equals(query.get("APIID")) || !api.getString("PASSWORD").equals(query.get("PASSWORD"))) {
                return new JSONObject().put("Status", "1").put("ErrorDescription", "Invalid API ID or Password");
            }
            JSONArray plans = new JSONArray();
            for (JSONObject plan : list("plans")) {
                if (plan.getString("operator_id").equals(query.get("Operator_Code")) && plan.getString("circle_id").equals(query.get("Circle_Code"))
                        && plan.getString("recharge_type").equals(query.get("rctype"))) {
                    plans.put(plan);
                }
            }
            if (plans.length() == 0) {
                return new JSONObject().put("Status", "1").put("ErrorDescription", "No plan found for this operator, circle and type");
            }
            int page = Integer.parseInt(query.get("PageID"));
            JSONArray pageOfPlans = new JSONArray();
            for (int i = page * PAGE_SIZE; i < Math.min(plans.length(), (page + 1) * PAGE_SIZE); i++) {
                pageOfPlans.put(plans.get(i));
            }
            return new JSONObject().put("Status", "0").put("PlanDescription", pageOfPlans);
        };
    }

    // The data

    private List<JSONObject> list(String name) throws JSONException {
        JSONArray array = data.getJSONArray(name);
        JSONObject[] objects = new JSONObject[array.length()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = array.getJSONObject(i);
        }
        return Arrays.asList(objects);
    }

    private JSONObject find(String name, String key, String value) throws JSONException {
        for (JSONObject object : list(name)) {
            if (object.optString(key).equals(value)) {
                return object;
            }
        }
        return null;
    }

    private static JSONObject copy(JSONObject object) throws JSONException {
        return new JSONObject(object.toString());
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("Status", "0");
    }

    private static Object refusal(boolean array, String description) throws JSONException {
        JSONObject refusal = new JSONObject().put("Status", "1").put("Error Description", description);
        return array ? new JSONArray().put(refusal) : refusal;
    }
}
