// Stub backend: a stand-in for the MyMugen app's server, for runs and tests on this machine only.
// It binds to 127.0.0.1, keeps its state in memory (seeded from stubs/backend/seed.txt) and
// answers the JSON the app's presenters parse. Run: java stubs/backend/StubBackend.java [port] [seed]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubBackend {

    public static final String DEFAULT_SEED = "stubs/backend/seed.txt";
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    /** A 1x1 PNG, served for every image under files/. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
    static final String[] BOOKING_KEYS = {"booking_nama", "booking_nopol", "booking_tlp", "booking_tipe", "booking_email",
            "booking_jadwal", "booking_jam", "booking_lokasi", "booking_tahun", "user_id"};

    // The state, changed only under this object's lock. Rows are plain string maps.
    public final List<Map<String, String>> users = new ArrayList<>(), cars = new ArrayList<>(), stnk = new ArrayList<>(),
            bpkb = new ArrayList<>(), inbox = new ArrayList<>(), showroom = new ArrayList<>(), banners = new ArrayList<>(),
            brochures = new ArrayList<>(), friends = new ArrayList<>(), dealers = new ArrayList<>(),
            tickets = new ArrayList<>(), bookings = new ArrayList<>(), phoneLogs = new ArrayList<>(), mails = new ArrayList<>();

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final Path uploads;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int uploadCount;

    /** Thrown to answer an error: {"message": ...} with a 4xx status. */
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    record Upload(String filename, byte[] data) {}

    record Reply(int status, String type, byte[] body) {}

    interface Handler { Reply run(Req q) throws IOException; }

    /** One request's fields (query, form or multipart text parts) and file parts. */
    static class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        String get(String key) { return fields.getOrDefault(key, "").trim(); }

        String need(String key) {
            if (get(key).isEmpty()) throw new Fail(400, key + " is required");
            return get(key);
        }
    }

    public static StubBackend start(int port) { return start(port, DEFAULT_SEED); }

    public static StubBackend start(int port, String seedPath) {
        try {
            return new StubBackend(port, Paths.get(seedPath));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubBackend(int port, Path seed) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            load(seed);
            uploads = Files.createTempDirectory("stub-backend-");
        } catch (IOException e) {
            server.stop(0);
            throw e;
        }
        routes.put("POST api/user/login", this::login);
        routes.put("POST api/user/register", this::register);
        routes.put("GET api/user/forgotpass", this::forgot);
        routes.put("POST api/user/changepass", this::changePass);
        routes.put("POST api/user/logout", q -> {
            byId(q.get("user_id")).put("fcm_token", "");
            return ok("Logout success", "null");
        });
        routes.put("GET api/user/profile", q -> {
            Map<String, String> u = byId(q.get("user_id"));
            if (!q.get("fcm_token").isEmpty()) u.put("fcm_token", q.get("fcm_token"));
            return ok("Profile loaded", userJson(u));
        });
        routes.put("POST api/user/profile", this::updateProfile);
        routes.put("GET api/message/inbox", this::inbox);
        routes.put("POST api/message/read", this::read);
        routes.put("POST api/message/ticket", this::ticket);
        routes.put("GET api/dashboard/showroom", q -> ok("Showroom loaded", paged(showroom, q, null, "banner_image", "banner_url")));
        routes.put("GET api/dashboard/service", q -> ok("Service loaded", "{\"user\":" + obj(byId(q.get("user_id")), "card_id",
                "card_image") + ",\"banner\":" + rows(banners, null, "banner_image", "banner_url") + "}"));
        routes.put("GET api/document/stnk", q -> ok("STNK loaded", rows(stnk, byId(q.get("user_id")), "no_spk", "tgl_spk",
                "tgl_terima_kendaraan", "tgl_pengajuan_stnk", "estimasi_stnk", "info_stnk")));
        routes.put("GET api/document/bpkb", q -> ok("BPKB loaded", rows(bpkb, byId(q.get("user_id")), "no_spk",
                "tgl_pengajuan_bpkb", "estimasi_bpkb", "info_bpkb")));
        routes.put("GET api/brocure", q -> ok("Brochures loaded", rows(brochures, null, "brochure_name", "brochure_file")));
        routes.put("GET api/callfriend", this::callFriend);
        routes.put("POST api/callfriend/log", q -> {
            phoneLogs.add(map("user_id", byId(q.get("user_id")).get("user_id"), "dest_phone", q.need("dest_phone"), "time", now()));
            return ok("Phone call logged", "null");
        });
        routes.put("GET api/booking/cek", this::checkBooking);
        routes.put("POST api/booking", this::book);
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    public String baseUrl() { return base; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        for (File f : Objects.requireNonNull(uploads.toFile().listFiles())) f.delete();
        uploads.toFile().delete();
    }

    public static void main(String[] args) throws InterruptedException {
        StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_SEED);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("Stub backend on " + b.baseUrl());
        Thread.currentThread().join();
    }

    /** The user with this email (case-insensitive) or null; the live map (password, user_name, fcm_token, avatar...). */
    public synchronized Map<String, String> user(String email) {
        for (Map<String, String> u : users) if (u.get("user_email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The inbox messages of a user and type, newest first (by created_date, then message_id). */
    public synchronized List<Map<String, String>> messages(String userId, int type) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : inbox)
            if (m.get("user_id").equals(userId) && m.get("type").equals(String.valueOf(type))) out.add(m);
        out.sort(Comparator.comparing((Map<String, String> m) -> m.get("created_date"))
                .thenComparing(m -> Long.parseLong(m.get("message_id"))).reversed());
        return out;
    }

    private void load(Path file) throws IOException {
        Map<String, List<Map<String, String>>> kinds = Map.of("user", users, "car", cars, "stnk", stnk, "bpkb", bpkb,
                "message", inbox, "showroom", showroom, "banner", banners, "brochure", brochures, "friend", friends, "dealer", dealers);
        for (String line : Files.readAllLines(file, UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cols = line.split("\t");
            if (!kinds.containsKey(cols[0])) throw new IOException("Unknown kind in seed: " + line);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cols.length; i++) {
                int eq = cols[i].indexOf('=');
                if (eq < 0) throw new IOException("Bad seed line: " + line);
                row.put(cols[i].substring(0, eq), cols[i].substring(eq + 1).replace("{base}", base));
            }
            if (cols[0].equals("user")) for (String k : new String[]{"card_id", "card_image", "avatar", "fcm_token"}) row.putIfAbsent(k, "");
            kinds.get(cols[0]).add(row);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Reply r;
        try {
            r = route(ex.getRequestMethod(), path, parse(ex));
        } catch (Fail f) {
            r = json(f.status, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = json(400, "Bad request: " + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private synchronized Reply route(String method, String path, Req q) throws IOException {
        Handler h = routes.get(method + " " + path);
        if (h != null) return h.run(q);
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean safe = method.equals("GET") && name.matches("[A-Za-z0-9._-]+");
        if (safe && path.equals("files/" + name)) {
            if (name.matches(".*\\.(png|jpe?g)")) return new Reply(200, "image/png", PNG);
            if (name.endsWith(".html")) return new Reply(200, "text/html; charset=utf-8",
                    ("<!DOCTYPE html><html><body><h1>" + html(name) + "</h1></body></html>").getBytes(UTF_8));
        }
        if (safe && path.equals("uploads/" + name) && Files.isRegularFile(uploads.resolve(name)))
            return new Reply(200, "image/jpeg", Files.readAllBytes(uploads.resolve(name)));
        for (String key : routes.keySet()) if (key.endsWith(" " + path)) throw new Fail(405, "Method not allowed");
        throw new Fail(404, "Not found");
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        form(q.fields, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
        if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) form(q.fields, new String(body, UTF_8));
        if (type.toLowerCase().startsWith("multipart/form-data")) multipart(q, body, type);
        return q;
    }

    static void form(Map<String, String> into, String s) {
        if (s != null) for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** Splits a multipart/form-data body at its boundary into text fields and file parts. */
    static void multipart(Req q, byte[] body, String contentType) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!bm.find()) throw new Fail(400, "Bad multipart body");
        // ISO-8859-1 maps bytes 1:1 to chars, so file bytes survive the split
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            String head = headEnd < 0 ? "" : new String(part.substring(0, headEnd).getBytes(ISO_8859_1), UTF_8);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name == null) continue; // the preamble or the closing "--"
            byte[] data = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (filename != null) q.files.put(name, new Upload(filename, data));
            else q.fields.put(name, new String(data, UTF_8));
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- JSON and other text ----

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static String obj(Map<String, String> m, String... keys) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (String k : keys) j.add(q(k) + ":" + q(m.getOrDefault(k, "")));
        return j.toString();
    }

    /** The rows of a table (only the user's, when a user is given) as a JSON array of objects with these keys. */
    static String rows(List<Map<String, String>> table, Map<String, String> user, String... keys) {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Map<String, String> row : table)
            if (user == null || user.get("user_id").equals(row.get("user_id"))) j.add(obj(row, keys));
        return j.toString();
    }

    /** One page (query "page", from 1) of rows: {content:[...], totalPage, [totalUnread,] page}. */
    static String paged(List<Map<String, String>> all, Req q, Long unread, String... keys) {
        int page = number(q, "page", 1), from = Math.min((page - 1) * PAGE_SIZE, all.size());
        return "{\"content\":" + rows(all.subList(from, Math.min(from + PAGE_SIZE, all.size())), null, keys)
                + ",\"totalPage\":" + Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE)
                + (unread == null ? "" : ",\"totalUnread\":" + unread) + ",\"page\":" + page + "}";
    }

    static Reply json(int status, String message, String data) {
        String body = "{\"message\":" + q(message) + (data == null ? "" : ",\"data\":" + data) + "}";
        return new Reply(status, "application/json; charset=utf-8", body.getBytes(UTF_8));
    }

    static Reply ok(String message, String data) { return json(200, message, data); }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> map(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static int number(Req q, String key, int fallback) {
        try {
            int n = q.get(key).isEmpty() ? fallback : Integer.parseInt(q.get(key));
            if (n >= 1) return n;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Fail(400, key + " must be a positive number");
    }

    static String nextId(List<Map<String, String>> table, String key) {
        long max = 0;
        for (Map<String, String> row : table) max = Math.max(max, Long.parseLong(row.get(key)));
        return String.valueOf(max + 1);
    }

    static String now() { return LocalDateTime.now().format(STAMP); }

    // ---- users ----

    private Map<String, String> byId(String userId) {
        for (Map<String, String> u : users) if (u.get("user_id").equals(userId)) return u;
        throw new Fail(404, "User not found");
    }

    private String userJson(Map<String, String> u) {
        String o = obj(u, "user_id", "user_name", "user_email", "user_role", "user_address", "user_phone", "avatar", "fcm_token");
        return o.substring(0, o.length() - 1) + ",\"carlist\":" + rows(cars, u, "vehicle_id", "type_name", "vehicle_year",
                "no_polisi", "vehicle_color", "nama_stnk", "alamat_stnk") + "}";
    }

    /** Gives the user a new random password and "mails" it (appends to mails). */
    private void mailPassword(Map<String, String> u, String subject) {
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        u.put("password", pw.toString());
        mails.add(map("to", u.get("user_email"), "subject", subject,
                "body", "Hello " + u.get("user_name") + ",\nyour MyMugen password is:\nPassword: " + pw + "\n"));
    }

    private Reply login(Req q) {
        Map<String, String> u = user(q.get("email"));
        if (u == null || !u.get("password").equals(q.fields.get("password"))) throw new Fail(401, "Wrong email or password");
        if (!q.get("fcm_token").isEmpty()) u.put("fcm_token", q.get("fcm_token"));
        return ok("Login success", userJson(u));
    }

    private Reply register(Req q) {
        String name = q.need("username"), email = q.need("email"), phone = q.need("phone");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Invalid email");
        if (user(email) != null) throw new Fail(409, "Email already registered");
        Map<String, String> u = map("user_id", nextId(users, "user_id"), "user_email", email, "user_name", name,
                "user_role", "customer", "user_address", "", "user_phone", phone, "card_id", "", "card_image", "",
                "avatar", "", "fcm_token", "");
        users.add(u);
        mailPassword(u, "Welcome to MyMugen");
        return ok("Registration success, check your email for your password", "{\"user_id\":" + q(u.get("user_id")) + "}");
    }

    private Reply forgot(Req q) {
        Map<String, String> u = user(q.need("email"));
        if (u == null) throw new Fail(404, "Email not registered");
        mailPassword(u, "Your new MyMugen password");
        return ok("A new password has been sent to your email", "null");
    }

    private Reply changePass(Req q) {
        Map<String, String> u = user(q.get("email"));
        if (u == null) throw new Fail(404, "User not found");
        if (!u.get("password").equals(q.fields.get("password"))) throw new Fail(401, "Current password is wrong");
        u.put("password", q.need("new_password"));
        return ok("Password changed", "null");
    }

    private Reply updateProfile(Req q) throws IOException {
        Map<String, String> u = byId(q.get("userid"));
        for (String[] p : new String[][]{{"username", "user_name"}, {"phone", "user_phone"}, {"address", "user_address"}})
            if (q.fields.containsKey(p[0])) u.put(p[1], q.get(p[0]));
        Upload avatar = q.files.get("avatar");
        if (avatar != null) u.put("avatar", base + "uploads/" + save("avatar-" + u.get("user_id"), avatar));
        return ok("Profile updated", userJson(u));
    }

    /** Stores an uploaded file in the temp dir and answers its file name there. */
    private String save(String prefix, Upload up) throws IOException {
        if (up.data().length == 0) throw new Fail(400, "The uploaded file is empty");
        String name = prefix + "-" + (++uploadCount) + ".jpg";
        Files.write(uploads.resolve(name), up.data());
        return name;
    }

    // ---- inbox and tickets ----

    private Reply inbox(Req q) {
        List<Map<String, String>> all = messages(byId(q.get("user_id")).get("user_id"), number(q, "type", 0));
        long unread = all.stream().filter(m -> m.get("message_status").equals("1")).count();
        return ok("Inbox loaded", paged(all, q, unread, "message_id", "message_title", "message_content", "created_date", "message_status"));
    }

    private Reply read(Req q) {
        for (Map<String, String> m : inbox)
            if (m.get("user_id").equals(q.get("user_id")) && m.get("message_id").equals(q.get("message_id"))) {
                m.put("message_status", "0");
                return ok("Message read", "null");
            }
        throw new Fail(404, "Message not found");
    }

    private Reply ticket(Req q) throws IOException {
        Map<String, String> u = byId(q.get("userid")), car = null;
        String vehicleId = q.need("vehicle_id");
        for (Map<String, String> c : cars)
            if (c.get("vehicle_id").equals(vehicleId) && c.get("user_id").equals(u.get("user_id"))) car = c;
        if (car == null) throw new Fail(404, "Vehicle not found");
        String problem = q.need("problem"), n = String.valueOf(tickets.size() + 1), time = now();
        Upload image = q.files.get("image");
        if (image == null) throw new Fail(400, "image is required");
        String path = uploads.resolve(save("ticket-" + n, image)).toString();
        tickets.add(map("ticket_id", n, "user_id", u.get("user_id"), "vehicle_id", vehicleId, "problem", problem,
                "latitude", q.get("latitude"), "longitude", q.get("longitude"), "address", q.get("address"), "phone", q.get("phone"),
                "image_name", image.filename(), "image_path", path, "image_size", String.valueOf(image.data().length), "created_date", time));
        inbox.add(map("message_id", nextId(inbox, "message_id"), "user_id", u.get("user_id"), "type", "2",
                "message_title", "Ticket #" + n + " received", "message_content", "<p>We received your ticket for <b>"
                        + html(car.get("no_polisi")) + "</b>:</p><p>" + html(problem) + "</p><p>Our team will contact you soon.</p>",
                "created_date", time, "message_status", "1"));
        return ok("Ticket #" + n + " submitted, our team will contact you soon", "{\"ticket_id\":" + q(n) + "}");
    }

    private Reply callFriend(Req q) {
        Map<String, StringJoiner> groups = new LinkedHashMap<>();
        for (Map<String, String> f : friends)
            groups.computeIfAbsent(f.get("group"), g -> new StringJoiner(",", "[", "]")).add(obj(f, "location", "phone", "phone_call"));
        StringJoiner j = new StringJoiner(",", "[", "]");
        groups.forEach((name, children) -> j.add("{\"header\":{\"name\":" + q(name) + "},\"child\":" + children + "}"));
        return ok("Call friend loaded", j.toString());
    }

    // ---- booking ----

    /** The dealer's hours on that day not booked yet; 400 for a bad or too early date or an unknown dealer. */
    private List<String> freeHours(String dealer, String date) {
        LocalDate day;
        try {
            day = LocalDate.parse(date, DAY);
        } catch (DateTimeParseException e) {
            throw new Fail(400, "Invalid date, use dd-MM-yyyy");
        }
        Map<String, String> d = dealers.stream().filter(r -> r.get("id").equals(dealer)).findFirst()
                .orElseThrow(() -> new Fail(400, "Unknown location"));
        LocalDate first = LocalDate.now().plusDays(2);
        if (day.isBefore(first)) throw new Fail(400, "Booking is only possible from " + first.format(DAY));
        List<String> free = new ArrayList<>(List.of(d.get("hours").split(",")));
        for (Map<String, String> b : bookings)
            if (b.get("booking_lokasi").equals(dealer) && LocalDate.parse(b.get("booking_jadwal"), DAY).equals(day))
                free.remove(b.get("booking_jam"));
        return free;
    }

    private Reply checkBooking(Req q) {
        List<String> free = freeHours(q.need("lokasi"), q.need("tanggal"));
        if (free.isEmpty()) throw new Fail(409, "Booking full on that date");
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (String h : free) j.add(q(h));
        return ok("Available times: " + String.join(", ", free), j.toString());
    }

    private Reply book(Req q) {
        Map<String, String> b = map("booking_id", String.valueOf(bookings.size() + 1));
        for (String k : BOOKING_KEYS) b.put(k, q.need(k));
        if (!freeHours(b.get("booking_lokasi"), b.get("booking_jadwal")).contains(b.get("booking_jam")))
            throw new Fail(409, "That time is not available, choose another time");
        b.put("created_date", now());
        bookings.add(b);
        return ok("Booking success", obj(b, "booking_id", "booking_jadwal", "booking_jam", "booking_lokasi"));
    }
}
