/*
 * Stand-in for the recharge server, which can't be had here. It answers the app's JSON posts at
 * http://localhost:PORT/api/ENDPOINT from state kept in memory, seeded from stubs/seed.json.
 * Mail and SMS to users are printed on its console.
 */
package multi.recharge.usmanimulti.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class RechargeServer {
    static final String KEY = "RAKUSORECHARGEIT";
    static final int PAGE = 5;
    private final HttpServer http;
    private final JSONArray users, banks, operators;
    private final JSONArray recharges = new JSONArray(), complains = new JSONArray(), requests = new JSONArray();
    private final Map<String, String> tokens = new HashMap<>();

    public RechargeServer(int port) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
        users = seed.getJSONArray("users");
        banks = seed.getJSONArray("banks");
        operators = seed.getJSONArray("operators");
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/api/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new RechargeServer(port).start();
        System.out.println("Recharge server stand-in listening on localhost:" + port);
    }

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody())).getJSONObject(KEY);
            reply = answer(path.substring(path.lastIndexOf('/') + 1), request);
        } catch (Exception e) {
            reply = failure("Bad request: " + e.getMessage());
        }
        byte[] body;
        try {
            body = new JSONObject().put(KEY, reply).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private JSONObject answer(String endpoint, JSONObject req) throws Exception {
        switch (endpoint) {
            case "UserLogin":
                return login(req);
            case "userRegister":
                return register(req);
            case "forgotPassword":
                return forgotPassword(req);
        }
        JSONObject user = find(users, "userId", req.optString("userId"));
        if (user == null || !req.optString("token").equals(tokens.get(user.getString("userId")))) {
            return failure("Session expired, please login again.");
        }
        String id = user.getString("userId");
        switch (endpoint) {
            case "mobileRecharge":
                return recharge(user, req);
            case "rechargeHistory":
                return list(user, filter(recharges, "userId", id));
            case "searchRecharge":
                return list(user, filter(filter(recharges, "userId", id), "mobileNumber", req.getString("mobileNumber")));
            case "operatorCommission":
                return operatorCommission(user);
            case "commissionRate":
                return list(user, operators);
            case "updatePassword":
                return updatePassword(user, req);
            case "addComplain":
                return addComplain(user, req);
            case "sendComplainList":
                return list(user, filter(complains, "userId", id));
            case "balanceRequestList":
                return list(user, filter(requests, "userId", id));
            case "getBankList":
                return list(user, banks);
            case "BalanceRequest":
                return balanceRequest(user, req);
            case "addUser":
                return addUser(user, req);
            case "balTransfer":
                return balanceTransfer(user, req);
            case "childList":
                return childList(user, Integer.parseInt(req.getString("pageNo")));
            case "searchChildByKey":
                return searchChild(user, req.getString("mobileNumber"));
            case "balanceRequestReciveList":
                return list(user, filter(requests, "to", id));
            case "cancelBalanceRequest":
                return cancelBalanceRequest(user, req);
            case "reciveComplainList":
                return list(user, filter(complains, "to", id));
            case "changeComplainStatus":
                return changeComplainStatus(user, req);
            default:
                return failure("Unknown service " + endpoint + ".");
        }
    }

    private JSONObject login(JSONObject req) throws Exception {
        JSONObject user = find(users, "username", req.getString("username"));
        if (user == null || !user.getString("password").equals(req.getString("password"))) {
            return failure("Invalid username or password.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(user.getString("userId"), token);
        return success(user, "Login successful.").put("userId", user.getString("userId"))
                .put("companyName", user.getString("companyName")).put("usertype", user.getString("usertype"))
                .put("token", token);
    }

    private JSONObject register(JSONObject req) throws Exception {
        if (find(users, "username", req.getString("username")) != null) {
            return failure("Username already exists.");
        }
        users.put(newUser(req.getString("userTypeName"), req.getString("companyName"), req.getString("mobile"), "")
                .put("username", req.getString("username")).put("password", req.getString("password"))
                .put("email", req.getString("email")));
        return reply("Success", "Registration successful, please login.");
    }

    private JSONObject forgotPassword(JSONObject req) throws Exception {
        JSONObject user = find(users, "username", req.getString("username"));
        if (user == null) {
            return failure("Username not found.");
        }
        String password = newPassword();
        user.put("password", password);
        System.out.println("Mail to " + user.getString("email") + ": the new password of " + user.getString("username") + " is " + password);
        return reply("Success", "A new password has been mailed to you.");
    }

    private JSONObject recharge(JSONObject user, JSONObject req) throws Exception {
        JSONObject operator = find(operators, "operator_Name", req.getString("operator").replace(" - Normal", ""));
        if (operator == null) {
            return failure("Invalid operator.");
        }
        BigDecimal amount = amount(req);
        if (!debit(user, amount)) {
            return failure("Insufficient balance.");
        }
        BigDecimal commission = amount.multiply(new BigDecimal(operator.getString("commissionPercentage"))).divide(new BigDecimal(100));
        recharges.put(new JSONObject().put("rechargeId", String.valueOf(1000 + recharges.length() + 1))
                .put("userId", user.getString("userId")).put("mobileNumber", req.getString("mobile"))
                .put("operatorName", operator.getString("operator_Name")).put("amount", amount.toPlainString())
                .put("status", "Success").put("addDate", now()).put("commission", commission.toPlainString()));
        return success(user, "Recharge of Rs " + amount.toPlainString() + " to " + req.getString("mobile") + " successful.");
    }

    private JSONObject operatorCommission(JSONObject user) throws Exception {
        Map<String, BigDecimal> totals = new LinkedHashMap<>();
        JSONArray mine = filter(filter(recharges, "userId", user.getString("userId")), "status", "Success");
        for (int i = 0; i < mine.length(); i++) {
            JSONObject r = mine.getJSONObject(i);
            totals.merge(r.getString("operatorName"), new BigDecimal(r.getString("commission")), BigDecimal::add);
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, BigDecimal> e : totals.entrySet()) {
            rows.put(new JSONObject().put("operatorName", e.getKey()).put("TotalCommission", e.getValue().stripTrailingZeros().toPlainString()));
        }
        return list(user, rows);
    }

    private JSONObject updatePassword(JSONObject user, JSONObject req) throws Exception {
        if (!user.getString("password").equals(req.getString("oldPassword"))) {
            return failure("Old password is incorrect.");
        }
        user.put("password", req.getString("password"));
        tokens.remove(user.getString("userId"));
        return success(user, "Password changed, please login again.");
    }

    private JSONObject addComplain(JSONObject user, JSONObject req) throws Exception {
        JSONArray mine = filter(recharges, "userId", user.getString("userId"));
        if (find(mine, "rechargeId", req.getString("rechargeId")) == null) {
            return failure("Invalid recharge id.");
        }
        complains.put(new JSONObject().put("complainId", String.valueOf(complains.length() + 1))
                .put("userId", user.getString("userId")).put("to", receiver(user, req.getString("sendTo")))
                .put("sendBy", user.getString("companyName")).put("rechargeId", req.getString("rechargeId"))
                .put("complain", req.getString("complain")).put("status", "Pending").put("dateTime", now())
                .put("adminRemark", "").put("solveDate", "0"));
        return success(user, "Complaint registered.");
    }

    private JSONObject balanceRequest(JSONObject user, JSONObject req) throws Exception {
        JSONObject bank = find(banks, "bank_id", req.getString("bank"));
        if (bank == null) {
            return failure("Invalid bank.");
        }
        requests.put(new JSONObject().put("requestId", String.valueOf(requests.length() + 1))
                .put("userId", user.getString("userId")).put("to", receiver(user, req.getString("sendTo")))
                .put("mobileNumber", user.getString("mobile")).put("companyName", user.getString("companyName"))
                .put("requestAmount", amount(req).toPlainString()).put("bank_name", bank.getString("bank_name"))
                .put("paymentMode", req.getString("paymentMode")).put("paymentId", req.getString("paymentId"))
                .put("userRemark", req.getString("remark")).put("adminRemark", "").put("status", "Pending")
                .put("dateTime", now()));
        return success(user, "Balance request sent.");
    }

    private JSONObject addUser(JSONObject user, JSONObject req) throws Exception {
        String mobile = req.getString("mobile");
        if (find(users, "mobile", mobile) != null) {
            return failure("Mobile number already registered.");
        }
        String password = newPassword();
        users.put(newUser("Retailer", req.getString("companyName"), mobile, user.getString("userId"))
                .put("username", mobile).put("password", password).put("email", "")
                .put("address", req.getString("address")).put("pincode", req.getString("pincode")));
        System.out.println("SMS to " + mobile + ": your login is " + mobile + " with password " + password);
        return success(user, "User added successfully.");
    }

    private JSONObject balanceTransfer(JSONObject user, JSONObject req) throws Exception {
        JSONObject child = find(filter(users, "parent", user.getString("userId")), "mobile", req.getString("creditUserId"));
        if (child == null) {
            return failure("No user with this mobile number under you.");
        }
        BigDecimal amount = amount(req);
        if (!debit(user, amount)) {
            return failure("Insufficient balance.");
        }
        child.put("balance", new BigDecimal(child.getString("balance")).add(amount).toPlainString());
        JSONArray asked = filter(filter(filter(requests, "to", user.getString("userId")), "userId", child.getString("userId")), "status", "Pending");
        for (int i = 0; i < asked.length(); i++) {
            if (new BigDecimal(asked.getJSONObject(i).getString("requestAmount")).compareTo(amount) == 0) {
                asked.getJSONObject(i).put("status", "Success").put("adminRemark", req.getString("remark"));
                break;
            }
        }
        return success(user, "Balance transferred successfully.");
    }

    private JSONObject childList(JSONObject user, int page) throws Exception {
        JSONArray children = filter(users, "parent", user.getString("userId"));
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE; i < Math.min(children.length(), (page + 1) * PAGE); i++) {
            rows.put(childRow(children.getJSONObject(i)));
        }
        return list(user, rows).put("pageNo", String.valueOf(page + 1));
    }

    private JSONObject searchChild(JSONObject user, String mobile) throws Exception {
        JSONObject child = find(filter(users, "parent", user.getString("userId")), "mobile", mobile);
        if (child == null) {
            return failure("No user found with this mobile number.");
        }
        return list(user, new JSONArray().put(childRow(child))).put("pageNo", "0");
    }

    private JSONObject cancelBalanceRequest(JSONObject user, JSONObject req) throws Exception {
        JSONObject request = find(filter(filter(requests, "to", user.getString("userId")), "status", "Pending"), "requestId", req.getString("requestId"));
        if (request == null) {
            return failure("Request not found or already closed.");
        }
        request.put("status", "Cancel").put("adminRemark", req.getString("remark"));
        return success(user, "Request cancelled.");
    }

    private JSONObject changeComplainStatus(JSONObject user, JSONObject req) throws Exception {
        JSONObject complain = find(filter(filter(complains, "to", user.getString("userId")), "status", "Pending"), "complainId", req.getString("complainId"));
        String status = req.getString("status");
        if (complain == null) {
            return failure("Complaint not found or already closed.");
        } else if (!status.equals("Solved") && !status.equals("Cancel")) {
            return failure("Invalid status.");
        }
        complain.put("status", status).put("adminRemark", req.getString("remark")).put("solveDate", now());
        return success(user, "Complaint updated.");
    }

    private JSONObject newUser(String type, String companyName, String mobile, String parent) throws Exception {
        return new JSONObject().put("userId", String.valueOf(users.length() + 1)).put("usertype", type)
                .put("companyName", companyName).put("mobile", mobile).put("parent", parent).put("balance", "0")
                .put("status", "Activate").put("addDate", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
    }

    private static JSONObject childRow(JSONObject child) throws Exception {
        return new JSONObject().put("userId", child.getString("userId")).put("agentName", child.getString("companyName"))
                .put("status", child.getString("status")).put("currentBalance", child.getString("balance"))
                .put("addDate", child.getString("addDate")).put("mobileNumber", child.getString("mobile"));
    }

    /**
     * The admin, or the user's parent, as R.array.SendTo names them.
     */
    private String receiver(JSONObject user, String sendTo) throws Exception {
        if (sendTo.equals("Parent") && !user.getString("parent").isEmpty()) {
            return user.getString("parent");
        }
        return find(users, "usertype", "Admin").getString("userId");
    }

    private static boolean debit(JSONObject user, BigDecimal amount) throws Exception {
        BigDecimal balance = new BigDecimal(user.getString("balance"));
        if (amount.compareTo(balance) > 0) {
            return false;
        }
        user.put("balance", balance.subtract(amount).toPlainString());
        return true;
    }

    private static BigDecimal amount(JSONObject req) throws Exception {
        BigDecimal amount = new BigDecimal(req.getString("amount"));
        if (amount.signum() <= 0) {
            throw new IllegalArgumentException("amount must be positive");
        }
        return amount;
    }

    private static JSONObject list(JSONObject user, JSONArray rows) throws Exception {
        return success(user, "").put("data", rows);
    }

    private static JSONObject success(JSONObject user, String message) throws Exception {
        return reply("Success", message).put("amount", user.getString("balance"));
    }

    /**
     * The failure reads as a sentence under "response" too, since Login shows that field.
     */
    private static JSONObject failure(String message) {
        return reply(message, message);
    }

    private static JSONObject reply(String response, String message) {
        try {
            return new JSONObject().put("response", response).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws Exception {
        JSONArray found = filter(rows, key, value);
        return found.length() > 0 ? found.getJSONObject(0) : null;
    }

    private static JSONArray filter(JSONArray rows, String key, String value) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(key))) {
                found.put(rows.getJSONObject(i));
            }
        }
        return found;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String newPassword() {
        return UUID.randomUUID().toString().substring(0, 8);
    }
}
