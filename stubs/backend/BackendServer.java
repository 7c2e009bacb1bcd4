/*
 * Stand-in for the app's backend server (not available): a small HTTP server on the JDK's own
 * com.sun.net.httpserver, bound to 127.0.0.1, written from the app's callers and beans. It answers
 * for any Host (the app's URLs name placeholder hosts and reach it through the JVM's http.proxyHost
 * and http.proxyPort, so requests may carry the absolute URI), matches paths and parameter names
 * without regard to case, and computes every answer from the data file /backend/data.json (beside
 * this class) and the request. Users that register and inquiries that arrive are kept in memory.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** An answer other than 200, with a RegisterBean-shaped {"message": ...} body. */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<Integer, JsonObject> companies = new LinkedHashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<String> inquiries = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(int port) throws IOException {
        data = JsonParser.parseString(new String(readResource("/backend/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        expandFileNames(data, data.get("fileHost").getAsString());
        for (JsonElement company : data.getAsJsonArray("companies")) {
            companies.put(company.getAsJsonObject().get("id").getAsInt(), company.getAsJsonObject());
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject().deepCopy());
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on 127.0.0.1 and the given port (0: a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The raw bodies that POST /api/inquery received, oldest first. */
    public List<String> inquiries() {
        synchronized (inquiries) {
            return new ArrayList<>(inquiries);
        }
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.port());
    }

    // ---- request handling ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            path = path == null || path.isEmpty() ? "/" : path.toLowerCase(Locale.ROOT);
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                expect(!post);
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            switch (path) {
                case "/api/featured/getfeaturedbyname":
                    expect(!post);
                    sendJson(exchange, 200, featured(params));
                    break;
                case "/api/company/getcompanybycatename":
                    expect(!post);
                    sendJson(exchange, 200, companiesByCategory(params));
                    break;
                case "/api/company/getcompanyorproduct":
                    expect(!post);
                    sendJson(exchange, 200, search(params));
                    break;
                case "/api/company/getcompanybyid":
                    expect(!post);
                    sendJson(exchange, 200, companyById(params));
                    break;
                case "/api/scene":
                    expect(!post);
                    sendJson(exchange, 200, withCompanyId(params, "scenes"));
                    break;
                case "/api/products":
                    expect(!post);
                    sendJson(exchange, 200, withCompanyId(params, "products"));
                    break;
                case "/api/news/getcompanynewsfull":
                    expect(!post);
                    sendJson(exchange, 200, news(params));
                    break;
                case "/updateinfo.txt":
                    expect(!post);
                    JsonObject info = new JsonObject();
                    info.add("android", data.get("update"));
                    sendJson(exchange, 200, info);
                    break;
                case "/api/account/getcode":
                    expect(post);
                    sendJson(exchange, 200, getCode(bodyParams(exchange, params)));
                    break;
                case "/api/account/register":
                    expect(post);
                    sendJson(exchange, 200, register(bodyParams(exchange, params)));
                    break;
                case "/api/account/resetpassword":
                    expect(post);
                    sendJson(exchange, 200, resetPassword(bodyParams(exchange, params)));
                    break;
                case "/api/token":
                    expect(post);
                    token(exchange, bodyParams(exchange, params));
                    break;
                case "/api/inquery":
                    expect(post);
                    sendJson(exchange, 200, inquery(readBody(exchange)));
                    break;
                default:
                    throw new Failure(404, "No such resource: " + path);
            }
        } catch (Failure f) {
            JsonObject message = new JsonObject();
            message.addProperty("message", f.getMessage());
            sendJson(exchange, f.code, message);
        } catch (RuntimeException e) {
            JsonObject message = new JsonObject();
            message.addProperty("message", String.valueOf(e));
            sendJson(exchange, 500, message);
        } finally {
            exchange.close();
        }
    }

    private static void expect(boolean methodMatches) {
        if (!methodMatches) {
            throw new Failure(405, "Method not allowed.");
        }
    }

    // ---- the calls ----

    /** FeatureBean array: id, name, image, intro of the companies featured under that name. */
    private JsonArray featured(Map<String, String> params) {
        String name = params.get("name");
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("featured").entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                for (JsonElement id : entry.getValue().getAsJsonArray()) {
                    JsonObject company = companies.get(id.getAsInt());
                    JsonObject feature = new JsonObject();
                    feature.add("id", company.get("id"));
                    feature.add("name", company.get("name"));
                    feature.add("image", company.get("cover"));
                    feature.add("intro", company.get("intro"));
                    result.add(feature);
                }
            }
        }
        return result;
    }

    /** CompanyBean: one page (pageIndex from 1) of the companies in cateName (none: all). */
    private JsonObject companiesByCategory(Map<String, String> params) {
        String category = params.get("catename");
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject company : companies.values()) {
            if (isBlank(category) || company.get("companyCateName").getAsString().equalsIgnoreCase(category.trim())) {
                items.add(listItem(company));
            }
        }
        return page(items, intParam(params, "pageindex", 1), intParam(params, "pagesize", 10));
    }

    /** SearchResultBean: companies and products whose name holds the keyword. */
    private JsonObject search(Map<String, String> params) {
        String keyword = params.get("search");
        JsonArray foundCompanies = new JsonArray();
        JsonArray foundProducts = new JsonArray();
        if (!isBlank(keyword)) {
            keyword = keyword.trim().toLowerCase(Locale.ROOT);
            for (JsonObject company : companies.values()) {
                if (company.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    foundCompanies.add(listItem(company));
                }
                for (JsonElement product : company.getAsJsonArray("products")) {
                    if (product.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                        JsonObject found = product.getAsJsonObject().deepCopy();
                        found.add("companyId", company.get("id"));
                        foundProducts.add(found);
                    }
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("company", foundCompanies);
        result.add("product", foundProducts);
        return result;
    }

    /** AboutCompanyBean: the company's record without its scenes, products and news. */
    private JsonObject companyById(Map<String, String> params) {
        JsonObject company = company(params);
        JsonObject about = company.deepCopy();
        about.remove("scenes");
        about.remove("products");
        about.remove("news");
        return about;
    }

    /** The company's scenes (SceneBean) or products (ProductBean), each with its companyId. */
    private JsonArray withCompanyId(Map<String, String> params, String key) {
        int companyId = intParam(params, "companyid", -1);
        if (companyId < 0) {
            throw new Failure(400, "companyId is required.");
        }
        JsonArray result = new JsonArray();
        JsonObject company = companies.get(companyId);
        if (company != null) {
            for (JsonElement item : company.getAsJsonArray(key)) {
                JsonObject copy = item.getAsJsonObject().deepCopy();
                copy.addProperty("companyId", companyId);
                result.add(copy);
            }
        }
        return result;
    }

    /** NewsListBean: one page (pageIndex from 1) of the news of a company (none: all) and type (none: all). */
    private JsonObject news(Map<String, String> params) {
        int companyId = intParam(params, "companyid", -1);
        int type = intParam(params, "newstype", -1);
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject company : companies.values()) {
            if (companyId >= 0 && company.get("id").getAsInt() != companyId) {
                continue;
            }
            for (JsonElement entry : company.getAsJsonArray("news")) {
                if (type < 0 || entry.getAsJsonObject().get("newsType").getAsInt() == type) {
                    JsonObject copy = entry.getAsJsonObject().deepCopy();
                    copy.add("companyId", company.get("id"));
                    copy.add("categoryName", company.get("companyCateName"));
                    items.add(copy);
                }
            }
        }
        return page(items, intParam(params, "pageindex", 1), intParam(params, "pagesize", 10));
    }

    private JsonObject getCode(Map<String, String> params) {
        String mobile = required(params, "mobile");
        return message("The verification code was sent to " + mobile + ".");
    }

    private JsonObject register(Map<String, String> params) {
        String mobile = params.get("mobile");
        String username = isBlank(params.get("username")) ? mobile : params.get("username").trim();
        String password = required(params, "password");
        if (isBlank(username)) {
            throw new Failure(400, "The user name is required.");
        }
        synchronized (users) {
            if (findUser(username) != null) {
                throw new Failure(400, "Name " + username + " is already taken.");
            }
            checkCode(params);
            JsonObject user = new JsonObject();
            user.addProperty("username", username);
            user.addProperty("mobile", isBlank(mobile) ? username : mobile.trim());
            user.addProperty("password", password);
            users.add(user);
        }
        return message("The user " + username + " was registered.");
    }

    private JsonObject resetPassword(Map<String, String> params) {
        String mobile = required(params, "mobile");
        String password = required(params, "password");
        checkCode(params);
        synchronized (users) {
            JsonObject user = findUser(mobile);
            if (user == null) {
                throw new Failure(400, "No user has the phone number " + mobile + ".");
            }
            user.addProperty("password", password);
        }
        return message("The password was reset.");
    }

    /** ResultBean for a known user and password; otherwise the plain text the login screens compare with. */
    private void token(HttpExchange exchange, Map<String, String> params) throws IOException {
        String username = params.get("username");
        String password = params.get("password");
        JsonObject user;
        synchronized (users) {
            user = isBlank(username) ? null : findUser(username);
            if (user != null && !user.get("password").getAsString().equals(password)) {
                user = null;
            }
        }
        if (user == null) {
            send(exchange, 400, "text/plain; charset=utf-8", "Invalid username or password.".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        result.addProperty("token_type", "bearer");
        result.addProperty("expires_in", 1209599);
        result.add("userName", user.get("username"));
        sendJson(exchange, 200, result);
    }

    private JsonObject inquery(String body) {
        if (isBlank(body)) {
            throw new Failure(400, "The inquiry is empty.");
        }
        int id;
        synchronized (inquiries) {
            inquiries.add(body);
            id = inquiries.size();
        }
        JsonObject result = message("The inquiry was received.");
        result.addProperty("id", id);
        return result;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        if (!name.matches("[a-z0-9][a-z0-9._-]*")) {
            throw new Failure(404, "No such file: " + name);
        }
        InputStream in = BackendServer.class.getResourceAsStream("/backend/files/" + name);
        if (in == null) {
            throw new Failure(404, "No such file: " + name);
        }
        send(exchange, 200, contentType(name), readAll(in));
    }

    // ---- helpers ----

    private JsonObject company(Map<String, String> params) {
        int companyId = intParam(params, "companyid", -1);
        JsonObject company = companies.get(companyId);
        if (company == null) {
            throw new Failure(404, "No company has the id " + params.get("companyid") + ".");
        }
        return company;
    }

    /** The list shape of a company (CompanyBean.DataBean, SearchResultBean.CompanyBean). */
    private static JsonObject listItem(JsonObject company) {
        JsonObject item = new JsonObject();
        item.add("id", company.get("id"));
        item.add("name", company.get("name"));
        item.add("intro", company.get("intro"));
        item.add("image", company.get("cover"));
        item.add("categoryName", company.get("companyCateName"));
        return item;
    }

    private static JsonObject page(List<JsonElement> items, int pageIndex, int pageSize) {
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        int from = (int) Math.min((long) (pageIndex - 1) * pageSize, items.size());
        int to = (int) Math.min((long) from + pageSize, items.size());
        JsonArray page = new JsonArray();
        for (JsonElement item : items.subList(from, to)) {
            page.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", page.size());
        result.addProperty("pageIndex", pageIndex);
        result.addProperty("pageSize", pageSize);
        result.addProperty("totalCount", items.size());
        result.addProperty("totalPage", (items.size() + pageSize - 1) / pageSize);
        result.add("data", page);
        return result;
    }

    private JsonObject findUser(String name) {
        for (JsonObject user : users) {
            if (user.get("username").getAsString().equals(name.trim()) || user.get("mobile").getAsString().equals(name.trim())) {
                return user;
            }
        }
        return null;
    }

    private void checkCode(Map<String, String> params) {
        if (!data.get("verificationCode").getAsString().equals(params.get("code") == null ? null : params.get("code").trim())) {
            throw new Failure(400, "The verification code is wrong.");
        }
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (isBlank(value)) {
            throw new Failure(400, "The field " + name + " is required.");
        }
        return value.trim();
    }

    private static int intParam(Map<String, String> params, String name, int missing) {
        String value = params.get(name);
        if (isBlank(value)) {
            return missing;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "The parameter " + name + " is not a number: " + value);
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Query parameters, overlaid by the body's fields (JSON object or form). Names in lower case. */
    private Map<String, String> bodyParams(HttpExchange exchange, Map<String, String> query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>(query);
        String body = readBody(exchange).trim();
        if (body.startsWith("{")) {
            JsonObject json;
            try {
                json = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Failure(400, "The body is not valid JSON.");
            }
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    params.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue().getAsString());
                }
            }
        } else {
            params.putAll(parseForm(body));
        }
        return params;
    }

    /** Parses a=b&c=d (URL-decoded, UTF-8); names in lower case, the first of a repeated name wins. */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            throw new Failure(400, "Badly encoded parameter: " + text);
        }
    }

    /** Turns every "files/NAME" string of the data into an absolute URL on the data's file host. */
    private static void expandFileNames(JsonElement element, String fileHost) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("files/")) {
                    entry.setValue(new JsonPrimitive(fileHost + value.getAsString()));
                } else {
                    expandFileNames(value, fileHost);
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement value = array.get(i);
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("files/")) {
                    array.set(i, new JsonPrimitive(fileHost + value.getAsString()));
                } else {
                    expandFileNames(value, fileHost);
                }
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".wav")) {
            return "audio/wav";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readResource(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Missing resource " + name);
        }
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
