package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

/**
 * Stand-in of the XT SDK server and of the game server's cp/loginNotify; start() makes it the JVM's http
 * proxy. Update and notice answer what a run sets; orders are unpaid unless a test sets paid.
 */
public class StandInServer {
    public static volatile String version = "", url = "", noticeTitle = "", noticeContent = "";
    public static volatile boolean paid;
    public static final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    public static final List<String> reports = new CopyOnWriteArrayList<>();
    static final Map<String, String> passwords = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>(), playIds = new ConcurrentHashMap<>();
    static final Map<String, String[]> realNames = new ConcurrentHashMap<>();
    private static int port;

    public static synchronized int start() throws IOException {
        if (port == 0) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
            port = server.getAddress().getPort();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        return port;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath(), userId = playIds.get(form.getOrDefault("token", ""));
        Object answer;
        try {
            answer = !path.endsWith("cp/loginNotify") ? Map.of("code", 1, "msg", "ok", "data", answer(path.substring(path.lastIndexOf('/') + 1), form))
                    : userId != null && userId.equals(form.get("user_id")) ? Map.of("status", 1, "user_id", userId) : Map.of("status", 0);
        } catch (IllegalArgumentException e) {
            answer = Map.of("code", 0, "msg", e.getMessage());
        }
        byte[] bytes = new Gson().toJson(answer).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, Object> answer(String path, Map<String, String> form) {
        String account = tokens.get(form.getOrDefault("token", "")), playId = playIds.get(form.getOrDefault("user_play_token", ""));
        switch (path) {
            case "update":
                return Map.of("version", version, "url", url);
            case "notice":
                return Map.of("title", noticeTitle, "content", noticeContent);
            case "login":
                String password = form.getOrDefault("password", ""), token = UUID.randomUUID().toString();
                if (!form.containsKey("token") && !password.equals(passwords.computeIfAbsent(account = form.get("account"), a -> password))) {
                    throw new IllegalArgumentException("账号或密码错误");
                }
                tokens.put(token, valid(account));
                Map<String, Object> data = realName(account);
                data.put("token", token);
                data.put("uid", id(account));
                return data;
            case "real_name":
                String[] realName = {form.getOrDefault("real_name", ""), form.getOrDefault("id_card", "")};
                if (realName[1].length() != 18) throw new IllegalArgumentException("身份证号应为18位");
                birthDate(realName[1]);
                realNames.put(valid(account), realName);
                return realName(account);
            case "user_play":
                String playToken = UUID.randomUUID().toString();
                playIds.put(playToken, id(valid(account)) + "1");
                return Map.of("id", playIds.get(playToken), "user_play_token", playToken);
            case "role":
                roles.put(valid(playId), form);
                return Map.of();
            case "order":
                valid(playId);
                return Map.of("status", paid ? 1 : 0);
            case "report":
                reports.add(form.get("type"));
                return Map.of();
            case "logout":
                tokens.remove(form.getOrDefault("token", ""));
                return Map.of();
            default:
                throw new IllegalArgumentException("未知接口");
        }
    }

    /** An account or sub-account that a token names. */
    private static String valid(String issued) {
        if (issued == null) throw new IllegalArgumentException("登录已失效");
        return issued;
    }

    private static String id(String account) {
        return String.valueOf(account.hashCode() & 0x7fffffff);
    }

    private static LocalDate birthDate(String idCard) {
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("身份证号的出生日期有误");
        }
    }

    private static Map<String, Object> realName(String account) {
        String[] realName = realNames.getOrDefault(account, new String[]{"", ""});
        boolean adult = !realName[1].isEmpty() && !birthDate(realName[1]).plusYears(18).isAfter(LocalDate.now());
        return new HashMap<>(Map.of("real_name", realName[0], "id_card", realName[1], "adult", adult ? 1 : 0));
    }
}
