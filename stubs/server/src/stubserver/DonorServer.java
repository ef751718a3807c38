/*
 * Stand-in for the app's REST server (RequestUtils.API_LINK, every path under /api/v1), for tests
 * and local runs. It serves the six reference lists from the JSON files in its data folder and keeps
 * accounts, api keys, donations, help requests and GCM registrations in memory. Request params come
 * form-encoded (POST/PUT body) or in the query string (GET), as loopj AsyncHttpClient sends them.
 * Every answer is {"error":bool,"response":...}.
 *
 * Run: java -cp <classes>:<gson jar> stubserver.DonorServer [port (8080)] [data dir (stubs/server/data)]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DonorServer {

    private static final String CONTEXT = "/api/v1";

    /** The list paths and the data file each one is read from. */
    private static final String[][] LISTS = {
            {"/stations/list", "stations.json"},
            {"/shops/list", "shops.json"},
            {"/shelters/list", "shelters.json"},
            {"/shelters/others/list", "other_shelters.json"},
            {"/others/list", "others.json"},
            {"/transport/list", "transport.json"}};

    private static final Pattern DONATION_PATH = Pattern.compile("/donations/(\\d+)");
    private static final Pattern DONATION_DELETE_PATH = Pattern.compile("/donations/(\\d+)/delete");

    /** One donation of an account; the fields are the keys of /donations/sync/new. */
    public static class StoredDonation {
        public long id;
        public long appId;
        public long donationDate;
        public double hemoglobin;
        public String pressure;
        public double quantity;
        public double weight;
        public int donationType;
        public long place;
        public String comment;
        public long creationDate;
        public long modificationDate;
        public int disqualificationType;
        public int visible = 1;
    }

    /** A device registered for notifications by /gcm/register or /register. */
    public static class GcmRegistration {
        public String gcmRegId;
        public int bloodGroup;
        public long donationStation;
    }

    /** A request for blood posted by /help_someone/add; the fields are the keys of the list. */
    public static class HelpRequest {
        public String title;
        public String content;
        public long dateEnd;
        public long donationPlace;
        public int bloodType;
    }

    private static class Account {
        String password;
        String gender;
        int bloodGroup;
        long donationStation;
        List<StoredDonation> donations = new ArrayList<StoredDonation>();
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final Map<String, JsonArray> lists = new HashMap<String, JsonArray>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> apiKeys = new HashMap<String, String>();
    private final Map<String, GcmRegistration> gcmRegistrations = new LinkedHashMap<String, GcmRegistration>();
    private final List<HelpRequest> helpRequests = new ArrayList<HelpRequest>();
    private long nextDonationId = 1;

    private DonorServer(HttpServer server, Path dataDir) throws IOException {
        this.server = server;
        for (String[] list : LISTS) {
            String json = new String(Files.readAllBytes(dataDir.resolve(list[1])), StandardCharsets.UTF_8);
            lists.put(list[0], JsonParser.parseString(json).getAsJsonArray());
        }
    }

    /** Starts the server; port 0 takes any free port (see port()). */
    public static DonorServer start(String host, int port, Path dataDir) {
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(host, port), 0);
            final DonorServer donorServer = new DonorServer(httpServer, dataDir);
            httpServer.createContext(CONTEXT, exchange -> donorServer.handle(exchange));
            httpServer.start();
            return donorServer;
        } catch (IOException e) {
            throw new IllegalStateException("Nie można uruchomić serwera: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The donations of the account, hidden ones included; empty if there is no such account. */
    public synchronized List<StoredDonation> donations(String username) {
        Account account = accounts.get(username);
        return account == null ? new ArrayList<StoredDonation>() : new ArrayList<StoredDonation>(account.donations);
    }

    public synchronized List<GcmRegistration> gcmRegistrations() {
        return new ArrayList<GcmRegistration>(gcmRegistrations.values());
    }

    public synchronized List<HelpRequest> helpRequests() {
        return new ArrayList<HelpRequest>(helpRequests);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        DonorServer donorServer = start("127.0.0.1", port, dataDir);
        System.out.println("http://127.0.0.1:" + donorServer.port() + CONTEXT);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            Map<String, String> params = readParams(exchange);
            Matcher donation = DONATION_PATH.matcher(path);
            Matcher donationDelete = DONATION_DELETE_PATH.matcher(path);

            if (method.equals("GET") && lists.containsKey(path)) {
                sendList(exchange, path);
            } else if (method.equals("POST") && path.equals("/register")) {
                register(exchange, params);
            } else if (method.equals("POST") && path.equals("/login")) {
                login(exchange, params);
            } else if (method.equals("GET") && path.equals("/help_someone/list")) {
                send(exchange, 200, false, gson.toJsonTree(helpRequests));
            } else if (method.equals("POST") && path.equals("/help_someone/add")) {
                addHelpRequest(exchange, params);
            } else if (method.equals("POST") && path.equals("/gcm/register")) {
                registerGcm(exchange, params);
            } else if (path.startsWith("/donations")) {
                Account account = accounts.get(apiKeys.get(exchange.getRequestHeaders().getFirst("Authorization")));
                if (account == null) {
                    send(exchange, 401, true, "Brak autoryzacji. Zaloguj się ponownie.");
                } else if (method.equals("POST") && path.equals("/donations/sync/register")) {
                    syncRegister(exchange, account, params);
                } else if (method.equals("POST") && path.equals("/donations/sync/new")) {
                    syncNew(exchange, account, params);
                } else if (method.equals("POST") && path.equals("/donations/update_app_id")) {
                    updateAppIds(exchange, account, params);
                } else if (method.equals("POST") && path.equals("/donations")) {
                    StoredDonation stored = new StoredDonation();
                    stored.id = nextDonationId++;
                    setFromParams(stored, params);
                    account.donations.add(stored);
                    send(exchange, 200, false, "Donacja została dodana");
                } else if (method.equals("PUT") && donation.matches()) {
                    StoredDonation stored = findByAppId(account, Long.parseLong(donation.group(1)));
                    if (stored == null) {
                        send(exchange, 404, true, "Nie znaleziono donacji");
                    } else {
                        setFromParams(stored, params);
                        send(exchange, 200, false, "Donacja została zmieniona");
                    }
                } else if (method.equals("POST") && donationDelete.matches()) {
                    StoredDonation stored = findByAppId(account, Long.parseLong(donationDelete.group(1)));
                    if (stored == null) {
                        send(exchange, 404, true, "Nie znaleziono donacji");
                    } else {
                        stored.modificationDate = Long.parseLong(params.get("modificationDate"));
                        stored.visible = 0;
                        send(exchange, 200, false, "Donacja została usunięta");
                    }
                } else {
                    send(exchange, 404, true, "Nie znaleziono");
                }
            } else {
                send(exchange, 404, true, "Nie znaleziono");
            }
        } catch (RuntimeException e) {
            // a missing or malformed param or JSON
            send(exchange, 400, true, "Nieprawidłowe dane: " + e.getMessage());
        }
    }

    private void sendList(HttpExchange exchange, String path) throws IOException {
        JsonArray list = lists.get(path);
        if (path.equals("/stations/list")) {
            // The data file holds the hours as "HH:mm"; the app reads only the hour and minute of
            // the ms value in its default time zone, so send today at that time in this JVM's zone.
            list = list.deepCopy();
            for (JsonElement station : list) {
                for (JsonElement openHour : station.getAsJsonObject().getAsJsonArray("openHours")) {
                    JsonObject hour = openHour.getAsJsonObject();
                    hour.addProperty("openHour", todayAt(hour.get("openHour").getAsString()));
                    hour.addProperty("closeHour", todayAt(hour.get("closeHour").getAsString()));
                }
            }
        }
        send(exchange, 200, false, list);
    }

    private static long todayAt(String hourAndMinute) {
        return LocalDate.now().atTime(LocalTime.parse(hourAndMinute)).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli();
    }

    private void register(HttpExchange exchange, Map<String, String> params) throws IOException {
        String username = params.get("username");
        String password = params.get("password");
        if (isEmpty(username) || isEmpty(password)) {
            send(exchange, 200, true, "Podaj nazwę użytkownika i hasło");
        } else if (accounts.containsKey(username)) {
            send(exchange, 200, true, "Użytkownik o tej nazwie już istnieje");
        } else {
            Account account = new Account();
            account.password = password;
            account.gender = params.get("gender");
            account.bloodGroup = Integer.parseInt(params.get("bloodGroup"));
            account.donationStation = params.containsKey("donationStation")
                    ? Long.parseLong(params.get("donationStation")) : -1;
            accounts.put(username, account);
            if (!isEmpty(params.get("gcmRegId"))) {
                putGcmRegistration(params.get("gcmRegId"), account.bloodGroup, account.donationStation);
            }
            sendNewApiKey(exchange, username);
        }
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws IOException {
        Account account = accounts.get(params.get("username"));
        if (account == null || !account.password.equals(params.get("password"))) {
            send(exchange, 200, true, "Nieprawidłowa nazwa użytkownika lub hasło");
        } else {
            sendNewApiKey(exchange, params.get("username"));
        }
    }

    private void sendNewApiKey(HttpExchange exchange, String username) throws IOException {
        String apiKey = UUID.randomUUID().toString().replace("-", "");
        apiKeys.put(apiKey, username);
        JsonObject response = new JsonObject();
        response.addProperty("apiKey", apiKey);
        send(exchange, 200, false, response);
    }

    private void addHelpRequest(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (isEmpty(params.get("title")) || isEmpty(params.get("content"))) {
            send(exchange, 200, true, "Tytuł i treść ogłoszenia nie mogą być puste");
            return;
        }
        HelpRequest request = new HelpRequest();
        request.title = params.get("title");
        request.content = params.get("content");
        request.dateEnd = Long.parseLong(params.get("dateEnd"));
        request.bloodType = Integer.parseInt(params.get("bloodGroup"));
        request.donationPlace = Long.parseLong(params.get("donationPlace"));
        helpRequests.add(request);
        send(exchange, 200, false, "Ogłoszenie zostało dodane");
    }

    private void registerGcm(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (isEmpty(params.get("gcmRegId"))) {
            send(exchange, 200, true, "Brak identyfikatora urządzenia");
            return;
        }
        putGcmRegistration(params.get("gcmRegId"), Integer.parseInt(params.get("bloodGroup")),
                Long.parseLong(params.get("donationStation")));
        send(exchange, 200, false, "Urządzenie zostało zarejestrowane");
    }

    private void putGcmRegistration(String gcmRegId, int bloodGroup, long donationStation) {
        GcmRegistration registration = new GcmRegistration();
        registration.gcmRegId = gcmRegId;
        registration.bloodGroup = bloodGroup;
        registration.donationStation = donationStation;
        gcmRegistrations.put(gcmRegId, registration);
    }

    /**
     * jsonToSync is the app's Gson array of Donation. Gson leaves out a null pressure or comment;
     * it is kept as "", which the app reads back as no value (a JSON null would come back as the
     * text "null").
     */
    private void syncRegister(HttpExchange exchange, Account account, Map<String, String> params) throws IOException {
        for (JsonElement element : JsonParser.parseString(params.get("jsonToSync")).getAsJsonArray()) {
            JsonObject json = element.getAsJsonObject();
            StoredDonation stored = new StoredDonation();
            stored.id = nextDonationId++;
            stored.appId = json.get("id").getAsLong();
            stored.donationDate = json.get("donationDate").getAsLong();
            stored.hemoglobin = json.get("hemoglobin").getAsDouble();
            stored.pressure = json.has("pressure") ? json.get("pressure").getAsString() : "";
            stored.quantity = json.get("quantity").getAsDouble();
            stored.weight = json.get("weight").getAsDouble();
            stored.donationType = json.get("donationType").getAsInt();
            stored.place = json.get("place").getAsLong();
            stored.comment = json.has("comment") ? json.get("comment").getAsString() : "";
            stored.creationDate = json.get("creationDate").getAsLong();
            stored.modificationDate = json.get("modificationDate").getAsLong();
            stored.disqualificationType = json.get("disqualificationType").getAsInt();
            stored.visible = json.get("visible").getAsBoolean() ? 1 : 0;
            account.donations.add(stored);
        }
        send(exchange, 200, false, "Donacje zostały zapisane");
    }

    private void syncNew(HttpExchange exchange, Account account, Map<String, String> params) throws IOException {
        long lastModificationDate = Long.parseLong(params.get("lastModificationDate"));
        List<StoredDonation> changed = new ArrayList<StoredDonation>();
        for (StoredDonation stored : account.donations) {
            if (stored.modificationDate > lastModificationDate) {
                changed.add(stored);
            }
        }
        send(exchange, 200, false, gson.toJsonTree(changed));
    }

    /** donationsIds is [{"donationId":serverId,"appId":localId}]. */
    private void updateAppIds(HttpExchange exchange, Account account, Map<String, String> params) throws IOException {
        for (JsonElement element : JsonParser.parseString(params.get("donationsIds")).getAsJsonArray()) {
            long donationId = element.getAsJsonObject().get("donationId").getAsLong();
            for (StoredDonation stored : account.donations) {
                if (stored.id == donationId) {
                    stored.appId = element.getAsJsonObject().get("appId").getAsLong();
                }
            }
        }
        send(exchange, 200, false, "Identyfikatory zostały zapisane");
    }

    /**
     * The params of POST /donations and PUT /donations/{id}; donationId is the app's id. The app
     * sends a missing pressure or comment as the text "null"; it is kept as "", which the app reads
     * back as no value.
     */
    private static void setFromParams(StoredDonation stored, Map<String, String> params) {
        stored.appId = Long.parseLong(params.get("donationId"));
        stored.donationDate = Long.parseLong(params.get("donationDate"));
        stored.hemoglobin = Double.parseDouble(params.get("hemoglobin"));
        stored.pressure = orEmpty(params.get("pressure"));
        stored.quantity = Double.parseDouble(params.get("quantity"));
        stored.weight = Double.parseDouble(params.get("weight"));
        stored.donationType = Integer.parseInt(params.get("donationType"));
        stored.place = Long.parseLong(params.get("place"));
        stored.comment = orEmpty(params.get("comment"));
        stored.creationDate = Long.parseLong(params.get("creationDate"));
        stored.modificationDate = Long.parseLong(params.get("modificationDate"));
        stored.disqualificationType = Integer.parseInt(params.get("disqualificationType"));
    }

    private static StoredDonation findByAppId(Account account, long appId) {
        for (StoredDonation stored : account.donations) {
            if (stored.appId == appId) {
                return stored;
            }
        }
        return null;
    }

    private static String orEmpty(String text) {
        return text == null || text.equals("null") ? "" : text;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The query string and, for POST/PUT, the form-encoded body. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        addParams(params, exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        addParams(params, new String(body.toByteArray(), StandardCharsets.UTF_8));
        return params;
    }

    private static void addParams(Map<String, String> params, String encoded) throws IOException {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void send(HttpExchange exchange, int status, boolean error, Object response) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.add("response", response instanceof JsonElement ? (JsonElement) response : gson.toJsonTree(response));
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // No kept-alive connections: the tests stop and start the server between them, and the
        // app's shared client would otherwise reuse a connection to the stopped one.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
