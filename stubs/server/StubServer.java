// Replacement for the app's servers (memes.example, media-app.example, app-server.example, app.example,
// on http port 80 and https port 443), which cannot be had. It answers the endpoints the app calls, on data
// loaded fresh at each start from the seed files in stubs/server/seed; pictures are solid colours it draws.
// Run by stubs/with-server.sh: java stubs/server/StubServer.java SEED_DIR WORK_DIR
// WORK_DIR holds server.p12 (the https key, password changeit) and gets errors.log (the app's error reports).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final int PAGE = 5;
    static final String MEDIA = "http://media-app.example", MEMES = "http://memes.example";
    static final SecureRandom random = new SecureRandom();
    static final Properties settings = new Properties();
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<Integer, Media> media = new LinkedHashMap<>();
    static final List<String[]> memes = new ArrayList<>();
    static final Map<String, Set<Integer>> sent = new HashMap<>(); // per viewer, for get_unread
    static Path errorLog;

    static class User {
        int id;
        String account, password, name, colour, joined, facebookId, token = newToken();
    }

    static class Media {
        int id, width, height, likes, dislikes, comments, views, owner;
        String title, type, colour, video;
        boolean published, adult;
        byte[] jpeg; // an upload's own picture; seeded ones are drawn
    }

    public static void main(String[] args) throws Exception {
        Path seed = Paths.get(args[0]), work = Paths.get(args[1]);
        errorLog = work.resolve("errors.log");
        try (var in = new InputStreamReader(new FileInputStream(seed.resolve("settings.properties").toFile()), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        for (String[] f : rows(seed.resolve("users.tsv"))) {
            User u = new User();
            u.id = Integer.parseInt(f[0]);
            u.account = f[1];
            u.password = f[2];
            u.name = f[3];
            u.colour = f[4];
            u.joined = f[5];
            users.put(u.id, u);
        }
        for (String[] f : rows(seed.resolve("media.tsv"))) {
            Media m = new Media();
            m.id = Integer.parseInt(f[0]);
            m.title = f[1];
            m.type = f[2];
            m.width = Integer.parseInt(f[3]);
            m.height = Integer.parseInt(f[4]);
            m.colour = f[5];
            m.likes = Integer.parseInt(f[6]);
            m.comments = Integer.parseInt(f[7]);
            m.views = Integer.parseInt(f[8]);
            m.owner = Integer.parseInt(f[9]);
            m.published = f[10].equals("published");
            m.video = f[11];
            media.put(m.id, m);
        }
        memes.addAll(rows(seed.resolve("memes.tsv")));

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (var in = new FileInputStream(work.resolve("server.p12").toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(8));
            server.start();
        }
        System.out.println("stub server: http://127.0.0.1:80 and https://127.0.0.1:443");
    }

    static List<String[]> rows(Path file) throws IOException {
        return Files.readAllLines(file, StandardCharsets.UTF_8).stream()
                .filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split("\t")).collect(Collectors.toList());
    }

    static String newToken() {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, Object> form = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null)
                form.putAll(urlDecoded(query, StandardCharsets.UTF_8));
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data"))
                form.putAll(multipart(body, type.replaceAll(".*boundary=([^;]+).*", "$1")));
            else if (body.length > 0)
                form.putAll(urlDecoded(new String(body, StandardCharsets.ISO_8859_1), charset(type)));
            String path = ex.getRequestURI().getPath();
            Object answer;
            synchronized (StubServer.class) {
                answer = route(path, form);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes());
            } else if (answer instanceof byte[]) {
                byte[] picture = (byte[]) answer;
                send(ex, 200, picture[0] == (byte) 0x89 ? "image/png" : "image/jpeg", picture);
            } else if (answer instanceof StringBuilder) {
                send(ex, 200, "text/html; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", json(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Object route(String path, Map<String, Object> form) throws IOException {
        String[] p = path.split("/");
        String name = p.length > 2 ? p[2] : "";
        if (path.startsWith("/api/get_") && !name.equals("get_meme")) {
            List<Object> items = page(name, form);
            return items == null ? null : Map.of("previous", items);
        }
        switch (path) {
            case "/api/check_version":
                return Map.of("version", Double.parseDouble(settings.getProperty("version")), "msg", settings.getProperty("msg"));
            case "/api/check_token": {
                User u = user(form.get("user_id"), form.get("token"));
                return u != null ? Map.of("user_id", u.id, "token", u.token) : Map.of("user_id", 0, "token", newToken());
            }
            case "/api/user_login": {
                for (User u : users.values())
                    if (u.account.equals(form.get("user_account")) && u.password.equals(form.get("user_password"))) {
                        Map<String, Object> answer = login(u);
                        answer.put("error", 0);
                        return answer;
                    }
                return Map.of("error", 1);
            }
            case "/api/user_registry": {
                String facebookId = (String) form.get("id");
                for (User u : users.values())
                    if (facebookId.equals(u.facebookId))
                        return login(u);
                User u = new User();
                u.id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
                u.facebookId = facebookId;
                u.account = "fb" + facebookId;
                u.name = (String) form.get("name");
                u.colour = "#3B5998";
                u.joined = java.time.LocalDate.now().toString();
                users.put(u.id, u);
                return login(u);
            }
            case "/api/add_vote": {
                User u = user(form.get("user_id"), form.get("user_token"));
                Media m = media.get(number(form.get("media_id")));
                if (u == null || m == null)
                    return Map.of("error", 1);
                if ("1".equals(form.get("is_vote")))
                    m.likes++;
                else
                    m.dislikes++;
                return Map.of("error", 0);
            }
            case "/api/upload": {
                User u = user(form.get("user_id"), form.get("user_token"));
                byte[] jpeg = (byte[]) form.get("image");
                BufferedImage image = jpeg == null ? null : ImageIO.read(new ByteArrayInputStream(jpeg));
                if (u == null || image == null)
                    return Map.of("error", 1);
                Media m = new Media();
                m.id = media.keySet().stream().max(Integer::compare).orElse(0) + 1;
                m.title = (String) form.get("title");
                m.type = "pic";
                m.owner = u.id;
                m.adult = "1".equals(form.get("is_18"));
                m.jpeg = jpeg;
                m.width = image.getWidth();
                m.height = image.getHeight();
                List<Media> waiting = list(x -> !x.published, Comparator.comparingInt(x -> x.id));
                int previous = waiting.isEmpty() ? 0 : waiting.get(waiting.size() - 1).id;
                media.put(m.id, m);
                return Map.of("previous", previous, "current", item(m), "next", 0);
            }
            case "/api/send_error":
                Files.writeString(errorLog, java.time.LocalDateTime.now() + "\t" + form.get("err_position") + "\t"
                        + form.get("err_data") + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return Map.of("error", 0);
            case "/api/get_meme": {
                List<Object> list = new ArrayList<>();
                for (String[] f : memes)
                    list.add(Map.of("meme_id", Integer.parseInt(f[0]), "title", f[1], "description", f[2],
                            "meme_url", MEMES + "/meme/" + f[0] + ".png", "pic_url", MEMES + "/meme/" + f[0] + ".png?thumb=1"));
                return list;
            }
            case "/api/user_info":
                return userInfo(user(form.get("user_id"), form.get("token")));
        }
        int id = p.length > 2 ? number(p[2].replaceAll("\\..*", "")) : 0;
        if (path.startsWith("/img/") && media.containsKey(id)) {
            Media m = media.get(id);
            return m.jpeg != null ? m.jpeg : picture(m.width, m.height, m.colour);
        }
        if (path.startsWith("/avatar/") && users.containsKey(id))
            return picture(96, 96, users.get(id).colour);
        if (path.startsWith("/meme/") && id > 0 && id <= memes.size()) {
            String[] f = memes.get(id - 1);
            int scale = form.containsKey("thumb") ? 2 : 1;
            return picture(Integer.parseInt(f[3]) / scale, Integer.parseInt(f[4]) / scale, f[5]);
        }
        if (path.startsWith("/media/") && media.containsKey(id)) { // an item's page, where its comments are
            Media m = media.get(id);
            m.views++;
            return new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(html(m.title))
                    .append("</title></head><body><h1>").append(html(m.title)).append("</h1><img src=\"")
                    .append(MEDIA).append("/img/").append(m.id).append("\" width=\"100%\"><p>").append(m.likes)
                    .append(" thích, ").append(m.comments).append(" bình luận, ").append(m.views)
                    .append(" lượt xem</p></body></html>");
        }
        return null;
    }

    // One page of a mode's list, after the item media_id (from the start when it is not in the list).
    static List<Object> page(String mode, Map<String, Object> form) {
        User u = user(form.get("user_id"), form.get("token"));
        String viewer = u != null ? "user:" + u.id : "guest:" + form.get("token");
        Set<Integer> seen = sent.computeIfAbsent(viewer, k -> new HashSet<>());
        Comparator<Media> newest = Comparator.comparingInt((Media m) -> m.id).reversed();
        List<Media> list;
        switch (mode) {
            case "get_new": list = list(m -> m.published, newest); break;
            case "get_old": list = list(m -> m.published, Comparator.comparingInt(m -> m.id)); break;
            case "get_hot": list = list(m -> m.published, Comparator.comparingInt((Media m) -> m.likes).reversed().thenComparing(newest)); break;
            case "get_unread": list = list(m -> m.published && !seen.contains(m.id), newest); break;
            case "get_vote": list = list(m -> !m.published, newest); break;
            case "get_video": list = list(m -> m.published && m.type.equals("vid"), newest); break;
            default: return null;
        }
        int after = number(form.get("media_id")), start = 0;
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).id == after)
                start = i + 1;
        List<Object> items = new ArrayList<>();
        for (Media m : list.subList(start, Math.min(list.size(), start + PAGE))) {
            seen.add(m.id);
            items.add(item(m));
        }
        return items;
    }

    static List<Media> list(Predicate<Media> filter, Comparator<Media> order) {
        return media.values().stream().filter(filter).sorted(order).collect(Collectors.toList());
    }

    static Map<String, Object> item(Media m) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", m.id);
        item.put("url", MEDIA + "/media/" + m.id);
        item.put("pic_url", MEDIA + "/img/" + m.id);
        item.put("num_comment", m.comments);
        item.put("num_like", m.likes);
        item.put("title", m.title);
        item.put("image_width", m.width);
        item.put("image_height", m.height);
        item.put("type", m.type);
        if (m.type.equals("vid"))
            item.put("vid_url", m.video);
        return item;
    }

    static Map<String, Object> login(User u) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user_id", u.id);
        answer.put("user_token", u.token);
        answer.put("user_avatar", MEDIA + "/avatar/" + u.id + ".png");
        answer.put("user_name", u.name);
        return answer;
    }

    // 10 points an upload, 2 a like and 1 a comment on them; the rank is 1 + the users with more points.
    static int points(User u) {
        return media.values().stream().filter(m -> m.owner == u.id).mapToInt(m -> 10 + 2 * m.likes + m.comments).sum();
    }

    static Map<String, Object> userInfo(User u) {
        if (u == null)
            return Map.of("error", 1);
        List<Media> own = list(m -> m.owner == u.id, Comparator.comparingInt(m -> m.id));
        int points = points(u);
        Map<String, Object> answer = login(u);
        answer.put("user_rank", 1 + users.values().stream().filter(o -> points(o) > points).count());
        answer.put("user_num_media", own.size());
        answer.put("user_num_like", own.stream().mapToInt(m -> m.likes).sum());
        answer.put("user_num_comment", own.stream().mapToInt(m -> m.comments).sum());
        answer.put("user_num_view", own.stream().mapToInt(m -> m.views).sum());
        answer.put("user_point", points);
        answer.put("user_time_join", u.joined);
        return answer;
    }

    // The user with this id and token, or null (guests have id 0 and no user).
    static User user(Object id, Object token) {
        User u = users.get(number(id));
        return u != null && u.token.equals(token) ? u : null;
    }

    static int number(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] picture(int width, int height, String colour) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        var g = image.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // A form names its charset in its Content-Type, else it is ISO-8859-1.
    static Charset charset(String contentType) {
        Matcher charset = Pattern.compile("charset=([\\w-]+)").matcher(contentType);
        return charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.ISO_8859_1;
    }

    static Map<String, Object> urlDecoded(String text, Charset charset) {
        Map<String, Object> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                fields.put(URLDecoder.decode(pair.substring(0, i), charset), URLDecoder.decode(pair.substring(i + 1), charset));
        }
        return fields;
    }

    // multipart/form-data: text parts as UTF-8 strings (browser-compatible parts name no charset), files as bytes.
    static Map<String, Object> multipart(byte[] body, String boundary) {
        Map<String, Object> fields = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char a byte, so offsets match
        for (String part : all.split(Pattern.quote("--" + boundary.replace("\"", "").trim()))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split)
                continue;
            String content = part.substring(split + 4);
            byte[] bytes = content.substring(0, content.length() - (content.endsWith("\r\n") ? 2 : 0))
                    .getBytes(StandardCharsets.ISO_8859_1);
            boolean file = part.substring(0, split).contains("filename=");
            fields.put(name.group(1), file ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return fields;
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String json(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List)
            return ((List<?>) value).stream().map(StubServer::json).collect(Collectors.joining(",", "[", "]"));
        if (value instanceof String) {
            StringBuilder s = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray())
                s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            return s.append('"').toString();
        }
        return String.valueOf(value);
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
