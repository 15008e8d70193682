/*
 * STAND-IN, not part of the program: a small replacement for the DCJ sync server
 * (<server>/server.php), which can't be had. Written from the callers in
 * src/main/java/org/drarerel/mobile (SyncForm and its tasks); it keeps, in memory and per login,
 * the groups, products, menu, factors and diary it is sent, answers the downloads from what it
 * holds, and answers the version check.
 *
 * Start:  java stubs/SyncServer.java [port] [latest version]
 *         (port 0 = any free port; latest version default 19 = the program's, so nothing to report)
 * Then type http://localhost:PORT/ in the "server:" field of the "Интернет" screen.
 * It prints "SyncServer listening on http://localhost:PORT/" when ready.
 *
 * Requests: form-encoded POST (or GET query) with login, pass, action, ..., ok=ok.
 * Answers: plain text, lines separated by <br>, fields by single spaces, success ends in <ok>.
 *   check version  pName, pVer          -> "<ok>", or "<text><ok>" when pVer < latest version
 *   send m_base    grids[] grnames[] prowners[] prnames[] prprots[] prfats[] prcarbs[] prgis[]
 *                  prweights[] prusages[]  -> groups matched by id, else by name, else new id;
 *                  products upserted by (group, name)
 *   get m_groups   -> "name id" per group
 *   get m_base     -> "name protein fat carbs gi groupId usage" per product
 *   send m_menu    mnames[] mprots[] mfats[] mcarbs[] mgis[] mweights[] k1 k2 k3 cei target
 *                  -> replaces the menu and the factors
 *   get m_menu     -> "name protein fat carbs gi weight 0" per product (last column: deleted)
 *   get m_factors  -> "k1 k2 k3 cei target"
 *   send m_diary   duStime[] duSsugar[] duScomm[] / duCtime[] duCcomm[] / one duM* record with
 *                  its dr* rows -> appended (a record already held is not added again)
 * A new login is registered with the password it first comes with; a known login needs it.
 * For looking at what it holds: GET /dump?login=NAME (plain text, one item a line).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SyncServer {
    static final class Group {
        int id;
        String name;
    }

    static final class Product {
        String name;
        float protein, fat, carbs, weight;
        int gi, groupId, usage;
    }

    static final class MenuRecord {
        String line;            // time comment sh1 sh2 k1 k2 k3 dose prot fat carb gi weight
        List<String> products = new ArrayList<>();
    }

    static final class Account {
        String password;
        List<Group> groups = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Product> menu = new ArrayList<>();
        String factors;         // k1 k2 k3 cei target
        List<String> sugars = new ArrayList<>();
        List<String> comments = new ArrayList<>();
        List<MenuRecord> menus = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final int latestVersion;
    private HttpServer server;

    public SyncServer(int latestVersion) {
        this.latestVersion = latestVersion;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int latest = args.length > 1 ? Integer.parseInt(args[1]) : 19;
        SyncServer s = new SyncServer(latest);
        int actual = s.start(port);
        System.out.println("SyncServer listening on http://localhost:" + actual + "/");
        System.out.flush();
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            Map<String, List<String>> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            synchronized (this) {
                answer = ex.getRequestURI().getPath().endsWith("/dump") ? dump(one(p, "login"))
                        : answer(p);
            }
        } catch (RuntimeException e) {
            answer = "Ошибка сервера: " + e;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(Map<String, List<String>> p) {
        String action = one(p, "action");
        if (!"ok".equals(one(p, "ok"))) {
            return "Неполный запрос";
        }
        if ("check version".equals(action)) {
            int version = Integer.parseInt(one(p, "pVer"));
            return version < latestVersion
                    ? "Доступна новая версия программы " + one(p, "pName") + ": " + latestVersion + "<ok>"
                    : "<ok>";
        }
        String login = one(p, "login");
        if (login.isEmpty()) {
            return "Не указан логин";
        }
        Account a = accounts.get(login);
        if (a == null) {
            a = new Account();
            a.password = one(p, "pass");
            accounts.put(login, a);
        } else if (!a.password.equals(one(p, "pass"))) {
            return "Неверный логин или пароль";
        }
        StringBuilder sb = new StringBuilder();
        switch (action) {
            case "send m_base":
                sendBase(a, p);
                break;
            case "get m_groups":
                for (Group g : a.groups) {
                    sb.append(g.name).append(' ').append(g.id).append("<br>");
                }
                break;
            case "get m_base":
                for (Product pr : a.products) {
                    sb.append(pr.name).append(' ').append(pr.protein).append(' ').append(pr.fat)
                            .append(' ').append(pr.carbs).append(' ').append(pr.gi).append(' ')
                            .append(pr.groupId).append(' ').append(pr.usage).append("<br>");
                }
                break;
            case "send m_menu":
                a.menu.clear();
                List<String> names = all(p, "mnames[]");
                for (int i = 0; i < names.size(); i++) {
                    Product pr = new Product();
                    pr.name = names.get(i);
                    pr.protein = Float.parseFloat(all(p, "mprots[]").get(i));
                    pr.fat = Float.parseFloat(all(p, "mfats[]").get(i));
                    pr.carbs = Float.parseFloat(all(p, "mcarbs[]").get(i));
                    pr.gi = Integer.parseInt(all(p, "mgis[]").get(i));
                    pr.weight = Float.parseFloat(all(p, "mweights[]").get(i));
                    a.menu.add(pr);
                }
                a.factors = Float.parseFloat(one(p, "k1")) + " " + Float.parseFloat(one(p, "k2")) + " "
                        + Float.parseFloat(one(p, "k3")) + " " + Float.parseFloat(one(p, "cei")) + " "
                        + Float.parseFloat(one(p, "target"));
                break;
            case "get m_menu":
                for (Product pr : a.menu) {
                    sb.append(pr.name).append(' ').append(pr.protein).append(' ').append(pr.fat)
                            .append(' ').append(pr.carbs).append(' ').append(pr.gi).append(' ')
                            .append(pr.weight).append(" 0<br>");
                }
                break;
            case "get m_factors":
                if (a.factors != null) {
                    sb.append(a.factors);
                }
                break;
            case "send m_diary":
                sendDiary(a, p);
                break;
            default:
                return "Неизвестное действие: " + action;
        }
        return sb.append("<ok>").toString();
    }

    private static void sendBase(Account a, Map<String, List<String>> p) {
        Map<Integer, Integer> ids = new HashMap<>();
        List<String> grids = all(p, "grids[]");
        List<String> grnames = all(p, "grnames[]");
        for (int i = 0; i < grids.size(); i++) {
            int id = Integer.parseInt(grids.get(i));
            String name = grnames.get(i);
            Group found = null;
            for (Group g : a.groups) {
                if (id >= 0 && g.id == id) {
                    found = g;
                }
            }
            for (Group g : a.groups) {
                if (found == null && g.name.equals(name)) {
                    found = g;
                }
            }
            if (found == null) {
                found = new Group();
                found.id = 1;
                for (Group g : a.groups) {
                    found.id = Math.max(found.id, g.id + 1);
                }
                a.groups.add(found);
            }
            found.name = name;
            ids.put(id, found.id);
        }
        List<String> names = all(p, "prnames[]");
        for (int i = 0; i < names.size(); i++) {
            int owner = Integer.parseInt(all(p, "prowners[]").get(i));
            Product pr = new Product();
            pr.name = names.get(i);
            pr.groupId = ids.containsKey(owner) ? ids.get(owner) : owner;
            pr.protein = Float.parseFloat(all(p, "prprots[]").get(i));
            pr.fat = Float.parseFloat(all(p, "prfats[]").get(i));
            pr.carbs = Float.parseFloat(all(p, "prcarbs[]").get(i));
            pr.gi = Integer.parseInt(all(p, "prgis[]").get(i));
            pr.weight = Float.parseFloat(all(p, "prweights[]").get(i));
            pr.usage = Integer.parseInt(all(p, "prusages[]").get(i));
            a.products.removeIf(old -> old.groupId == pr.groupId && old.name.equals(pr.name));
            a.products.add(pr);
        }
    }

    private static void sendDiary(Account a, Map<String, List<String>> p) {
        List<String> times = all(p, "duStime[]");
        for (int i = 0; i < times.size(); i++) {
            addOnce(a.sugars, times.get(i) + " " + all(p, "duSsugar[]").get(i) + " "
                    + all(p, "duScomm[]").get(i));
        }
        times = all(p, "duCtime[]");
        for (int i = 0; i < times.size(); i++) {
            addOnce(a.comments, times.get(i) + " " + all(p, "duCcomm[]").get(i));
        }
        times = all(p, "duMtime[]");
        for (int i = 0; i < times.size(); i++) {
            MenuRecord r = new MenuRecord();
            r.line = times.get(i) + " " + all(p, "duMcomm[]").get(i);
            for (String f : new String[] {"duMsh1[]", "duMsh2[]", "duMk1[]", "duMk2[]", "duMk3[]",
                    "duMdose[]", "duMprot[]", "duMfat[]", "duMcarb[]", "duMgi[]", "duMweight[]"}) {
                r.line += " " + all(p, f).get(i);
            }
            List<String> rows = all(p, "drname[]");
            for (int j = 0; j < rows.size(); j++) {
                r.products.add(rows.get(j) + " " + all(p, "drprot[]").get(j) + " "
                        + all(p, "drfat[]").get(j) + " " + all(p, "drcarb[]").get(j) + " "
                        + all(p, "drgi[]").get(j) + " " + all(p, "drweight[]").get(j));
            }
            boolean held = false;
            for (MenuRecord old : a.menus) {
                held |= old.line.equals(r.line) && old.products.equals(r.products);
            }
            if (!held) {
                a.menus.add(r);
            }
        }
    }

    private String dump(String login) {
        Account a = accounts.get(login);
        StringBuilder sb = new StringBuilder();
        if (a == null) {
            return "";
        }
        for (Group g : a.groups) {
            sb.append("group ").append(g.id).append(' ').append(g.name).append('\n');
        }
        for (Product pr : a.products) {
            sb.append("product ").append(pr.groupId).append(' ').append(pr.name).append(' ')
                    .append(pr.protein).append(' ').append(pr.fat).append(' ').append(pr.carbs)
                    .append(' ').append(pr.gi).append('\n');
        }
        for (Product pr : a.menu) {
            sb.append("menu ").append(pr.name).append(' ').append(pr.weight).append('\n');
        }
        if (a.factors != null) {
            sb.append("factors ").append(a.factors).append('\n');
        }
        for (String s : a.sugars) {
            sb.append("sugar ").append(s).append('\n');
        }
        for (String s : a.comments) {
            sb.append("comment ").append(s).append('\n');
        }
        for (MenuRecord r : a.menus) {
            sb.append("record ").append(r.line).append('\n');
            for (String s : r.products) {
                sb.append("food ").append(s).append('\n');
            }
        }
        return sb.toString();
    }

    private static void addOnce(List<String> list, String item) {
        if (!list.contains(item)) {
            list.add(item);
        }
    }

    private static String one(Map<String, List<String>> p, String name) {
        List<String> v = p.get(name);
        return v == null || v.isEmpty() ? "" : v.get(v.size() - 1);
    }

    private static List<String> all(Map<String, List<String>> p, String name) {
        List<String> v = p.get(name);
        return v == null ? new ArrayList<>() : v;
    }

    private static void parse(String text, Map<String, List<String>> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
