/*
 * Stand-in for the directory's web service (the remote annuaire back end behind the LINK* urls of
 * res/values/webservice.xml), which cannot be had. Replaces it with a small local HTTP server on the
 * JDK's com.sun.net.httpserver: lists, count, search, important numbers, publish (multipart), GCM
 * token and logos, computed from stubs/webservice/seed.json; what is published or registered is
 * kept in memory only.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnuaireWebService {
    public static final int DEFAULT_PORT = 8642;
    public static final String SEED = "stubs/webservice/seed.json";
    // Doivent être égales à ws_apikey et push_apikey de res/values/webservice.xml
    public static final String WS_APIKEY = "annuaire-ws-local-key";
    public static final String PUSH_APIKEY = "annuaire-push-local-key";
    private static final int PAGE_SIZE = 30;
    private static final String LOGOS = "/logos/";

    private interface Route {
        String answer(Map<String, String> p, Map<String, byte[]> files) throws Exception;
    }

    private final HttpServer server;
    private final File seedDir;
    private final JSONObject seed;
    private final List<JSONObject> listings = new ArrayList<>();
    private final Map<String, byte[]> logos = new HashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private int lastId;

    private AnnuaireWebService(int port) throws IOException, JSONException {
        File f = new File(SEED);
        seedDir = f.getParentFile();
        seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        JSONArray rows = seed.getJSONArray("listings");
        for (int i = 0; i < rows.length(); i++)
            add(rows.getJSONObject(i));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/gouvernorats", (p, f2) -> seed.getJSONArray("gouvernorats").toString());
        route("/activites", (p, f2) -> seed.getJSONArray("activites").toString());
        route("/count", (p, f2) -> new JSONObject().put("count", listings.size()).toString());
        route("/delegations", (p, f2) -> filter("delegations", "gouvernorat_id", p.get("gouvernorat_id")));
        route("/localites", (p, f2) -> filter("localites", "delegation_id", p.get("delegation_id")));
        route("/sousactivites", (p, f2) -> filter("sousactivites", "activite_id", p.get("activite_id")));
        route("/search", (p, f2) -> search(p));
        route("/numeros_importants", (p, f2) -> seed.getJSONArray("numeros_importants").toString());
        route("/publier", this::publish);
        route("/gcm_token", (p, f2) -> registerToken(p));
        server.createContext(LOGOS, this::logo);
        server.start();
    }

    /** Démarre le serveur (données relues depuis SEED, chemin relatif au dossier courant). */
    public static AnnuaireWebService start(int port) throws IOException {
        try {
            return new AnnuaireWebService(port);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Les fiches tenues, sous la forme renvoyée par la recherche (seed puis publiées). */
    public synchronized List<JSONObject> listings() {
        return new ArrayList<>(listings);
    }

    /** Les tokens GCM enregistrés : device_id -> token. */
    public synchronized Map<String, String> tokens() {
        return new LinkedHashMap<>(tokens);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Annuaire web service : http://localhost:" + port + "/");
    }

    // ---------------------------------------------------------------------

    private void route(String path, Route r) {
        server.createContext(path, ex -> {
            String s;
            try {
                Map<String, byte[]> files = new HashMap<>();
                Map<String, String> p = params(ex, files);
                synchronized (this) {
                    s = r.answer(p, files);
                }
            } catch (Exception e) {
                send(ex, 500, "text/plain", "ERROR".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = s.startsWith("[") || s.startsWith("{") ? "application/json" : "text/plain";
            send(ex, 200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    // Paramètres de la query string, puis du corps urlencoded ou multipart (fichiers dans files)
    private static Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), "UTF-8", p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null)
            return p;
        String lower = type.toLowerCase(Locale.ROOT);
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        Matcher charset = Pattern.compile("charset=([^;\\s]+)").matcher(type);
        if (lower.startsWith("multipart/form-data") && boundary.find())
            multipart(body, boundary.group(1), p, files);
        else if (lower.startsWith("application/x-www-form-urlencoded"))
            decode(new String(body, StandardCharsets.ISO_8859_1), charset.find() ? charset.group(1) : "UTF-8", p);
        return p;
    }

    private static void decode(String s, String charset, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty())
            return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), charset),
                    URLDecoder.decode(i < 0 ? "" : kv.substring(i + 1), charset));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        // Le corps commence par "--boundary" : on ajoute un CRLF devant pour n'avoir qu'un délimiteur
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 2 > b.length || (b[start] == '-' && b[start + 1] == '-'))
                break;
            int next = indexOf(b, delim, start);
            int head = indexOf(b, blank, start);
            if (next < 0 || head < 0 || head > next)
                break;
            String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, head + 4, next);
            Matcher m = name.matcher(headers);
            if (m.find()) {
                if (headers.contains("filename="))
                    files.put(m.group(1), content);
                else
                    p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++)
                if (b[i + j] != what[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------

    private String filter(String list, String key, String value) throws JSONException {
        JSONArray a = seed.getJSONArray(list), out = new JSONArray();
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).optString(key).equals(value))
                out.put(a.getJSONObject(i));
        return out.toString();
    }

    // Fiche sous la forme de NumAnnuaire, noms des lieux et activités résolus depuis les ids
    private void add(JSONObject r) throws JSONException {
        JSONObject l = new JSONObject();
        lastId = Math.max(lastId, r.optInt("id"));
        l.put("id", r.optInt("id"));
        for (String k : new String[]{"raison_social", "description", "adresse", "logo", "email", "siteweb", "tel1", "fax"})
            l.put(k, r.optString(k, ""));
        l.put("latitude", r.optDouble("latitude", 0));
        l.put("longitude", r.optDouble("longitude", 0));
        for (String k : new String[]{"gouvernorat_id", "delegation_id", "localite_id", "activite_id", "sousactivite_id"})
            l.put(k, r.optInt(k, 0));
        l.put("Gouvernorat", named("gouvernorats", r.optInt("gouvernorat_id"), "nom_gouvernorat"));
        l.put("Delegation", named("delegations", r.optInt("delegation_id"), "nom_delegation"));
        l.put("Localite", named("localites", r.optInt("localite_id"), "nom_localite"));
        l.put("Activite", named("activites", r.optInt("activite_id"), "nom"));
        l.put("Sousactivite", named("sousactivites", r.optInt("sousactivite_id"), "nom"));
        listings.add(l);
    }

    private JSONObject named(String list, int id, String key) throws JSONException {
        JSONArray a = seed.getJSONArray(list);
        String nom = "";
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).optInt("id") == id)
                nom = a.getJSONObject(i).optString(key);
        return new JSONObject().put(key, nom);
    }

    private String search(Map<String, String> p) throws JSONException {
        int page = Integer.parseInt(p.get("page"));
        String numero = p.get("numero"), quoi = lower(p.get("quoi")), ou = lower(p.get("ou"));
        String[][] ids = {{"gouvernorat_id", "gouvernorat_id"}, {"delegation_id", "delegation_id"},
                {"locaite_id", "localite_id"}, {"activite_id", "activite_id"}, {"sousactivite_id", "sousactivite_id"}};
        JSONArray out = new JSONArray();
        int n = 0;
        for (JSONObject l : listings) {
            if (numero != null && !l.optString("tel1").contains(numero) && !l.optString("fax").contains(numero))
                continue;
            if (quoi != null && !lower(l.optString("raison_social")).contains(quoi))
                continue;
            String lieux = l.optString("adresse") + "\n" + l.getJSONObject("Gouvernorat").optString("nom_gouvernorat")
                    + "\n" + l.getJSONObject("Delegation").optString("nom_delegation")
                    + "\n" + l.getJSONObject("Localite").optString("nom_localite");
            if (ou != null && !lower(lieux).contains(ou))
                continue;
            boolean ok = true;
            for (String[] id : ids)
                ok &= p.get(id[0]) == null || p.get(id[0]).equals(l.optString(id[1]));
            if (ok && n++ >= (page - 1) * PAGE_SIZE && out.length() < PAGE_SIZE)
                out.put(l);
        }
        return out.toString();
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private String publish(Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        if (!WS_APIKEY.equals(p.get("apikey")))
            return "ERROR";
        JSONObject r = new JSONObject(p);
        r.put("id", lastId + 1);
        r.put("logo", "");
        byte[] logo = files.get("logo");
        if (logo != null && logo.length > 0) {
            String name = "logo_" + (lastId + 1) + (logo[0] == (byte) 0xFF ? ".jpg" : ".png");
            logos.put(name, logo);
            r.put("logo", name);
        }
        add(r);
        return "SUCCESS";
    }

    private String registerToken(Map<String, String> p) {
        try {
            JSONObject c = new JSONObject(p.get("content"));
            if (PUSH_APIKEY.equals(c.optString("apikey"))) {
                tokens.put(c.optString("device_id"), c.optString("token"));
                return "{\"result\":\"SUCCESS\"}";
            }
        } catch (Exception e) {
            // contenu absent ou pas du JSON : refusé
        }
        return "{\"result\":\"ERROR\"}";
    }

    // Logos publiés (en mémoire), sinon fichiers .png posés à côté du seed
    private void logo(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(LOGOS.length());
        byte[] b;
        synchronized (this) {
            b = logos.get(name);
        }
        File f = new File(seedDir, name);
        if (b == null && name.matches("[\\w-]+\\.png") && f.isFile())
            b = Files.readAllBytes(f.toPath());
        if (b == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type != null ? type : "image/png", b);
    }
}
