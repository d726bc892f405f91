// Stand-in for the portal's web API, which can't be had here.
//
// Serves the app's XML endpoints on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, keystore
// stubs/portal.p12, password "changeit") for every host name, computing each answer from the
// request and the content of stubs/portal-data.xml; the .ashx API answers https only (403 over
// http), the download's files and /_settings both. Needs only the JDK; run from the project root:
//   java stubs/PortalStub.java                 serve until killed
//   java stubs/PortalStub.java mvn -B test     serve, run the command, stop, exit with its code
// The folder can be changed with -Dportal.dir=... (default "stubs"). The tests set the settings of
// the data file for the requests that follow with /_settings?name=value (printStatus "fail" makes
// ApiQuestionsDocControl answer 503, questionStatus "fail" ApiAddQuestion-New).

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.net.ssl.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class PortalStub {
    static final String XML = "text/xml; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    static Path dir;
    static Map<String, String> settings;
    static Element categoriesXml;
    static final Map<String, String> categoryName = new HashMap<>();   // id -> name, both levels
    static final Map<String, String> parentOf = new HashMap<>();       // subcategory id -> category id
    static List<Map<String, String>> fatwas, articles, decisions, downloads;   // each newest first
    static final Set<String> subscribers = new HashSet<>();
    static final List<Map<String, String>> questions = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        dir = Paths.get(System.getProperty("portal.dir", "stubs"));
        load(dir.resolve("portal-data.xml"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir.resolve("portal.p12"), "changeit")));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", PortalStub::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.err.println("PortalStub ready: http://127.0.0.1:80 and https://127.0.0.1:443, data "
                + dir.resolve("portal-data.xml"));
        if (args.length == 0) return;   // the servers' threads keep the JVM serving until killed
        int code;
        try {
            code = new ProcessBuilder(args).inheritIO().start().waitFor();
        } catch (IOException e) {
            System.err.println("PortalStub: cannot run " + String.join(" ", args) + ": " + e.getMessage());
            code = 127;
        }
        http.stop(0);
        https.stop(0);
        System.exit(code);
    }

    // ---- data ----

    static void load(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        Element root = f.newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        settings = record(first(root, "settings"));
        categoriesXml = first(root, "categories");
        for (Element c : children(categoriesXml, "category")) {
            categoryName.put(c.getAttribute("id"), c.getAttribute("name"));
            for (Element s : children(c, "subcategory")) {
                categoryName.put(s.getAttribute("id"), s.getAttribute("name"));
                parentOf.put(s.getAttribute("id"), c.getAttribute("id"));
            }
        }
        fatwas = records(root, "fatwas", "fatwa");
        articles = records(root, "articles", "article");
        decisions = records(root, "decisions", "decision");
        downloads = records(root, "downloads", "download");
    }

    static Element first(Element parent, String tag) {
        List<Element> l = children(parent, tag);
        if (l.isEmpty()) throw new IllegalStateException("portal-data.xml lacks <" + tag + ">");
        return l.get(0);
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) out.add((Element) n);
        return out;
    }

    /** An element's child elements as tag -> trimmed text. */
    static Map<String, String> record(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) m.put(((Element) n).getTagName(), n.getTextContent().trim());
        return m;
    }

    /** The records of a list, newest first (by date, then by id). */
    static List<Map<String, String>> records(Element root, String list, String tag) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Element e : children(first(root, list), tag)) out.add(record(e));
        out.sort(Comparator.comparing((Map<String, String> m) -> m.getOrDefault("date", ""))
                .thenComparing(m -> m.getOrDefault("id", "")).reversed());
        return out;
    }

    static SSLContext sslContext(Path keystore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, password.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- requests ----

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            StringBuilder x = new StringBuilder();
            if (path.endsWith(".ashx") && !(ex instanceof HttpsExchange)) {   // the API is served over https only
                send(ex, 403, TEXT, "https only\n");
                return;
            }
            switch (path) {
                case "/OpenFatwaNew.ashx": x.append("<items>"); tag(x, "item", "open", settings.get("open")); x.append("</items>"); break;
                case "/Fatwas.ashx": fatwaList(x, q); break;
                case "/Fatwa.ashx": fatwa(x, q.get("id")); break;
                case "/ApiArticles.ashx": list(x, articles, number(q.get("no")), null); break;
                case "/ApiDecisions.ashx": list(x, decisions, number(q.get("no")), null); break;
                case "/ApiArticle.ashx": one(x, articles, q.get("id")); break;
                case "/ApiDecision.ashx": one(x, decisions, q.get("id")); break;
                case "/ApiDownloads.ashx":
                    String type = q.getOrDefault("type", "").trim();
                    list(x, downloads, number(q.get("no")), d -> d.get("type").equals(type));
                    break;
                case "/FatwaCategories.ashx": categories(x); break;
                case "/FatwaSearch.ashx": search(x, q); break;
                case "/Subscription.ashx": subscribe(x, q.getOrDefault("email", "").trim()); break;
                case "/ApiQuestionsControl-New.ashx":   // an empty questionStatus gives no <item>
                    x.append("<items>");
                    if (!settings.get("questionStatus").isEmpty())
                        tag(x, "item", "status", settings.get("questionStatus"), "text", settings.get("questionText"));
                    x.append("</items>");
                    break;
                case "/ApiQuestionsDocControl.ashx":
                    if ("fail".equals(settings.get("printStatus"))) {
                        send(ex, 503, TEXT, "unavailable\n");
                        return;
                    }
                    tag(x, "item", "status", settings.get("printStatus"));
                    break;
                case "/_settings":   // the tests' own control: sets the named settings, e.g. ?printStatus=close
                    x.append("<settings>");
                    for (Map.Entry<String, String> e : settings.entrySet()) {
                        e.setValue(q.getOrDefault(e.getKey().toLowerCase(Locale.ROOT), e.getValue()));
                        tag(x, null, e.getKey(), e.getValue());
                    }
                    x.append("</settings>");
                    break;
                case "/ApiAddQuestion-New.ashx":
                    if (!ex.getRequestMethod().equals("POST")) {
                        ex.getResponseHeaders().set("Allow", "POST");
                        send(ex, 405, TEXT, "POST only\n");
                        return;
                    }
                    if ("fail".equals(settings.get("questionStatus"))) {
                        send(ex, 503, TEXT, "unavailable\n");
                        return;
                    }
                    q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    addQuestion(x, q);
                    break;
                default:
                    if (path.startsWith("/files/")) file(ex, path.substring(7));
                    else send(ex, 404, TEXT, "not found\n");
                    return;
            }
            send(ex, 200, XML, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + x + "\n");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, TEXT, "error: " + e + "\n");
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** The download's PDF or cover: only the files that the data names. */
    static void file(HttpExchange ex, String name) throws IOException {
        for (Map<String, String> d : downloads)
            if (name.equals(d.get("file")) || name.equals(d.get("cover"))) {
                String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
                send(ex, 200, type, Files.readAllBytes(dir.resolve(name)));
                return;
            }
        send(ex, 404, TEXT, "not found\n");
    }

    /** Query or form parameters, names lower-cased, values URL-decoded as UTF-8. */
    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A count limit: absent or unreadable means no limit, below zero none. */
    static int number(String s) {
        try { return Math.max(0, Integer.parseInt(s.trim())); } catch (RuntimeException e) { return Integer.MAX_VALUE; }
    }

    // ---- answers ----

    static void fatwaList(StringBuilder x, Map<String, String> q) {
        String type = q.getOrDefault("type", "0").trim(), cat = q.getOrDefault("category", "0").trim();
        boolean anyType = !type.equals("1") && !type.equals("2"), anyCat = cat.isEmpty() || cat.equals("0");
        list(x, fatwas, number(q.get("no")), f -> (anyType || type.equals(f.get("type")))
                && (anyCat || cat.equals(f.get("category")) || cat.equals(parentOf.get(f.get("category")))));
    }

    /** Up to max items of the list that pass the filter (null: all). */
    static void list(StringBuilder x, List<Map<String, String>> from, int max, Predicate<Map<String, String>> keep) {
        x.append("<items>");
        int n = 0;
        for (Map<String, String> r : from)
            if (n < max && (keep == null || keep.test(r))) { summary(x, r, null); n++; }
        x.append("</items>");
    }

    /** One list item: id, date, title, url; a fatwa also its category's name and its question, a
     *  search hit of another kind its kind as category and an empty question, a download its image. */
    static void summary(StringBuilder x, Map<String, String> r, String kind) {
        boolean fatwa = r.containsKey("answer"), download = r.containsKey("file"), full = fatwa || kind != null;
        String base = settings.get("filesBase");
        x.append("<item>");
        tag(x, null, "id", r.get("id"));
        if (full) tag(x, null, "category", fatwa ? categoryName.getOrDefault(r.get("category"), "") : kind);
        tag(x, null, "date", r.get("date"), "title", r.get("title"));
        if (full) tag(x, null, "question", r.getOrDefault("question", ""));
        tag(x, null, "url", download ? base + r.get("file") : r.get("url"));
        if (download) tag(x, null, "image", base + r.get("cover"));
        x.append("</item>");
    }

    static Map<String, String> byId(List<Map<String, String>> from, String id) {
        for (Map<String, String> r : from) if (id != null && r.get("id").equals(id.trim())) return r;
        return null;
    }

    /** The fatwa, then (as siblings of its item) up to two others of its very (sub)category. */
    static void fatwa(StringBuilder x, String id) {
        Map<String, String> f = byId(fatwas, id);
        x.append("<items>");
        if (f != null) {
            String cat = f.get("category");
            tag(x, "item", "id", f.get("id"), "category", categoryName.getOrDefault(cat, ""), "catid", cat,
                    "date", f.get("date"), "title", f.get("title"), "question", f.get("question"), "url", f.get("url"),
                    "moftee", f.get("moftee"), "type", f.get("type"), "answer", f.get("answer"));
            int n = 0;
            for (Map<String, String> o : fatwas)
                if (n < 2 && o != f && o.get("category").equals(cat)) { tag(x, "related", "id", o.get("id"), "title", o.get("title")); n++; }
        }
        x.append("</items>");
    }

    static void one(StringBuilder x, List<Map<String, String>> from, String id) {
        Map<String, String> r = byId(from, id);
        x.append("<items>");
        if (r != null) tag(x, "item", "id", r.get("id"), "title", r.get("title"), "date", r.get("date"),
                "url", r.get("url"), "author", r.get("author"), "body", r.get("body"));
        x.append("</items>");
    }

    static void categories(StringBuilder x) {
        x.append("<categories>");
        for (Element c : children(categoriesXml, "category")) {
            x.append("<category>");
            tag(x, null, "id", c.getAttribute("id"), "name", c.getAttribute("name"));
            for (Element s : children(c, "subcategory")) tag(x, "subcategory", "id", s.getAttribute("id"), "name", s.getAttribute("name"));
            x.append("</category>");
        }
        x.append("</categories>");
    }

    /** SearchType 1: the exact phrase; 2: any of the words; anything else (3): all of the words. */
    static void search(StringBuilder x, Map<String, String> q) {
        String phrase = norm(q.getOrDefault("search", "")), type = q.getOrDefault("searchtype", "3").trim();
        List<String> words = Arrays.asList(phrase.split(" "));
        Object[][] kinds = {{"fatwa", fatwas, null}, {"article", articles, "مقال"}, {"decision", decisions, "قرار"}};
        x.append("<items>");
        for (Object[] k : kinds) {
            if (phrase.isEmpty() || !"1".equals(q.getOrDefault((String) k[0], "0").trim())) continue;
            @SuppressWarnings("unchecked") List<Map<String, String>> from = (List<Map<String, String>>) k[1];
            for (Map<String, String> r : from) {
                List<String> fields = new ArrayList<>();
                for (String t : new String[] {"title", "question", "answer", "body"}) if (r.containsKey(t)) fields.add(norm(r.get(t)));
                Predicate<String> has = w -> fields.stream().anyMatch(s -> s.contains(w));
                boolean match = type.equals("1") ? has.test(phrase)
                        : type.equals("2") ? words.stream().anyMatch(has) : words.stream().allMatch(has);
                if (match) summary(x, r, (String) k[2]);
            }
        }
        x.append("</items>");
    }

    /** For matching: lower case, no Arabic diacritics or tatweel, one alef, single spaces. */
    static String norm(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[\\u064B-\\u0652\\u0640]", "")
                .replaceAll("[أإآ]", "ا").replaceAll("\\s+", " ").trim();
    }

    static void subscribe(StringBuilder x, String email) {
        String msg;
        if (!email.matches("[^\\s@]+@[^\\s@]+\\.[^\\s@.]{2,}")) msg = "عنوان البريد الإلكتروني غير صحيح، يرجى التحقق منه.";
        else synchronized (subscribers) {
            msg = subscribers.add(email.toLowerCase(Locale.ROOT))
                    ? "تم اشتراكك في النشرة البريدية بنجاح: " + email
                    : "هذا البريد الإلكتروني مشترك مسبقاً في النشرة البريدية: " + email;
        }
        x.append("<items>");
        tag(x, "item", "massege", msg);
        x.append("</items>");
    }

    static void addQuestion(StringBuilder x, Map<String, String> q) {
        List<String> missing = new ArrayList<>();
        String[][] required = {{"name", "الاسم"}, {"email", "البريد الإلكتروني"}, {"question", "السؤال"}};
        for (String[] r : required) if (q.getOrDefault(r[0], "").trim().isEmpty()) missing.add(r[1]);
        if (!"open".equals(settings.get("questionStatus"))) {
            tag(x, "item", "status", "fail", "message", "استقبال الأسئلة مغلق حالياً، يرجى المحاولة لاحقاً.");
        } else if (!missing.isEmpty()) {
            tag(x, "item", "status", "fail", "message", "لم يُرسل السؤال، الحقول التالية فارغة: " + String.join("، ", missing));
        } else {
            int number;
            String id;
            synchronized (questions) {
                number = questions.size() + 1;
                id = "Q" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + String.format("%04d", number);
                Map<String, String> stored = new LinkedHashMap<>(q);
                stored.put("number", String.valueOf(number));
                stored.put("id", id);
                questions.add(stored);
            }
            boolean newsletter = "1".equals(q.get("newsletter"));
            if (newsletter) {
                synchronized (subscribers) { subscribers.add(q.get("email").trim().toLowerCase(Locale.ROOT)); }
            }
            tag(x, "item", "status", "success", "message", "شكراً " + q.get("name").trim()
                    + "، تم استلام سؤالك بنجاح، رقم السؤال " + number + " ورقم المتابعة " + id
                    + (newsletter ? "، وتم اشتراكك في النشرة البريدية" : ""), "id", id);
        }
    }

    /** Appends <wrap> (unless null), then <tag>escaped text</tag> for each tag/text pair, then </wrap>. */
    static void tag(StringBuilder x, String wrap, String... pairs) {
        if (wrap != null) x.append('<').append(wrap).append('>');
        for (int i = 0; i < pairs.length; i += 2) {
            x.append('<').append(pairs[i]).append('>');
            for (char c : (pairs[i + 1] == null ? "" : pairs[i + 1]).toCharArray()) {
                if (c == '&') x.append("&amp;");
                else if (c == '<') x.append("&lt;");
                else if (c == '>') x.append("&gt;");
                else if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') x.append(c);
            }
            x.append("</").append(pairs[i]).append('>');
        }
        if (wrap != null) x.append("</").append(wrap).append('>');
    }
}
