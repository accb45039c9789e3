/*
 * StubServer: a stand-in for the app's backend, which can't be had here. It answers the calls the
 * app makes to <url> (res/values/strings.xml: http://127.0.0.1:8765/) from small tab-separated
 * files, so the app's server-backed jobs can run on this machine. JDK only (com.sun.net.httpserver).
 *
 *   java [-Duploads=DIR] stubs/server/StubServer.java [port] [dataDir]
 *
 * port defaults to 8765; it listens on 127.0.0.1 only and prints one line when listening.
 * The data folder is stubs/server/data next to this file (found from the launch arguments, else
 * <cwd>/stubs/server/data). dataDir, if given, overlays it file by file: a file there replaces the
 * file of the same name, the others still come from the default folder (so a test can bring just a
 * version.tsv with another version_no). Files are read on every request.
 *
 * Data files: UTF-8, one header line, then one row a line, tab-separated; '#' lines are comments.
 * A header cell "name:int" / "name:bool" sends that column as a JSON number / boolean, others as
 * strings. Replies are top-level JSON arrays of objects (plain text for search_device.php).
 *
 *   enroll_app.php?type=check-version&review_course_id=  version.tsv rows of that review course: [{version_no}]
 *   enroll_app.php?type=check&device_id=                 always [{success:true, message:"Not-Existed"}] (licence server)
 *   enroll_activate.php?type=review_course2&review_course_id=   review_course.tsv rows with id = review_course_id
 *                      type=cbrc_branch2                  cbrc_branch.tsv
 *                      type=course2&review_course_id=     course.tsv rows of that review course: [{id,code_course,desc_course}]
 *                      type=review_course_enr_type2&review_course_id=   enr_type.tsv rows of that review course
 *                      type=existing3&stud_no=&enr_type_id=   students.tsv: the row for (stud_no, type), else the
 *                          row for ("*", type), else "Not-Existing"; always [{success:true, message}]
 *                      type=app_notification              notifications.tsv, title and contents URL-encoded
 *                      type=voucher2                      always refused (purchase check)
 *                      type=activate2 / auto-activate2    always refused: result is never "Validated"
 *                      type=dl4 / auto-dl2 / after-setup  [] (nothing to execute)
 *   search_device.php?device_id=                          always "Not-Existed" (licence server)
 *   upload_student_image.php   multipart/form-data POST: each file part is kept under the uploads
 *                      folder (-Duploads, else a new temp folder) by its file name: [{success:true, message}]
 *   handouts/<filename>        the file data/handouts/<filename>, else 404
 * Any method is accepted (the app's NetworkReceiver sends bodiless POSTs). Anything else: 404 with [].
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    private static Path dataDir;
    private static Path overlayDir;
    private static Path uploadDir;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        dataDir = defaultDataDir();
        overlayDir = args.length > 1 ? Paths.get(args[1]).toAbsolutePath() : null;
        uploadDir = System.getProperty("uploads") != null ? Paths.get(System.getProperty("uploads"))
                : Files.createTempDirectory("stub-uploads");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("StubServer listening on http://127.0.0.1:" + port + "/ data " + dataDir
                + (overlayDir != null ? " overlaid by " + overlayDir : ""));
        System.out.flush();
    }

    /** stubs/server/data beside this source file, as named on the java command line; else from the cwd. */
    private static Path defaultDataDir() {
        for (String a : ProcessHandle.current().info().arguments().orElse(new String[0])) {
            if (a.endsWith("StubServer.java")) {
                Path p = Paths.get(a).toAbsolutePath().getParent().resolve("data");
                if (Files.isDirectory(p)) {
                    return p;
                }
            }
        }
        return Paths.get("stubs", "server", "data").toAbsolutePath();
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        String type = "application/json; charset=utf-8";
        byte[] file = null;
        try {
            byte[] request = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = query(ex.getRequestURI().getRawQuery());
            String t = p.getOrDefault("type", "");
            List<Map<String, Object>> reply = null;
            if (endpoint.equals("search_device.php")) {
                type = "text/plain; charset=utf-8";
                body = "Not-Existed";
            } else if (path.endsWith("/handouts/" + endpoint)) {
                Path f = dataDir.resolve("handouts").resolve(Paths.get(endpoint).getFileName());
                file = Files.exists(f) ? Files.readAllBytes(f) : null;
                status = file == null ? 404 : 200;
                type = "application/pdf";
                body = "";
            } else {
                if (endpoint.equals("enroll_app.php")) {
                    reply = enrollApp(t, p);
                } else if (endpoint.equals("enroll_activate.php")) {
                    reply = enrollActivate(t, p);
                } else if (endpoint.equals("upload_student_image.php")) {
                    reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), request);
                }
                status = reply == null ? 404 : 200;
                body = reply == null ? "[]" : json(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "[]";
            type = "application/json; charset=utf-8";
        }
        byte[] bytes = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** enroll_app.php; null = unknown type. */
    private static List<Map<String, Object>> enrollApp(String t, Map<String, String> p) throws IOException {
        switch (t) {
            case "check-version":
                return select(rows("version.tsv"), "review_course_id", p.get("review_course_id"), "version_no");
            case "check":
                return List.of(obj("success", true, "message", "Not-Existed"));
            default:
                return null;
        }
    }

    /** enroll_activate.php; null = unknown type. */
    private static List<Map<String, Object>> enrollActivate(String t, Map<String, String> p) throws IOException {
        String rc = p.get("review_course_id");
        switch (t) {
            case "review_course2":
                return select(rows("review_course.tsv"), "id", rc);
            case "cbrc_branch2":
                return rows("cbrc_branch.tsv");
            case "course2":
                return select(rows("course.tsv"), "review_course_id", rc, "id", "code_course", "desc_course");
            case "review_course_enr_type2":
                return select(rows("enr_type.tsv"), "review_course_id", rc);
            case "existing3":
                return List.of(obj("success", true, "message", studentCheck(p.getOrDefault("stud_no", ""), p.getOrDefault("enr_type_id", ""))));
            case "app_notification": {
                List<Map<String, Object>> out = rows("notifications.tsv");
                for (Map<String, Object> r : out) {
                    for (String k : new String[]{"title_notification", "contents"}) {
                        r.put(k, URLEncoder.encode(String.valueOf(r.getOrDefault(k, "")), StandardCharsets.UTF_8));
                    }
                }
                return out;
            }
            case "voucher2":
                return List.of(obj("success", false, "message", "Invalid voucher code.",
                        "voucher_id", "", "voucher_amount", "", "voucher_code", ""));
            case "activate2":
                return List.of(obj("result", "Invalid activation code"));
            case "auto-activate2":
                return List.of(obj("result", "Not-Validated"));
            case "dl4":
            case "auto-dl2":
            case "after-setup":
                return List.of();
            default:
                return null;
        }
    }

    /** upload_student_image.php: keeps each file part of a multipart/form-data body; null = no file part. */
    private static List<Map<String, Object>> upload(String contentType, byte[] request) throws IOException {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged.
        String body = new String(request, StandardCharsets.ISO_8859_1);
        List<Map<String, Object>> out = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("filename=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
            String data = part.substring(end + 4, part.length() - 2);
            Files.createDirectories(uploadDir);
            Files.write(uploadDir.resolve(Paths.get(fileName).getFileName()), data.getBytes(StandardCharsets.ISO_8859_1));
            out = List.of(obj("success", true, "message", "Uploaded"));
        }
        return out;
    }

    /** The message Enrollment.CheckOnline compares: a listed student's, the type's "*" row, or Not-Existing. */
    private static String studentCheck(String studNo, String enrType) throws IOException {
        String fallback = "Not-Existing";
        for (Map<String, Object> r : rows("students.tsv")) {
            if (!enrType.equals(r.get("enr_type_id"))) {
                continue;
            }
            if (studNo.trim().equalsIgnoreCase(String.valueOf(r.get("stud_no")))) {
                return String.valueOf(r.get("message"));
            }
            if ("*".equals(r.get("stud_no"))) {
                fallback = String.valueOf(r.get("message"));
            }
        }
        return fallback;
    }

    /** Rows whose column col equals value (all rows when value is null), cut to keys (all columns when none). */
    private static List<Map<String, Object>> select(List<Map<String, Object>> rows, String col, String value, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if (value != null && !value.equals(String.valueOf(r.get(col)))) {
                continue;
            }
            if (keys.length == 0) {
                out.add(r);
            } else {
                Map<String, Object> cut = new LinkedHashMap<>();
                for (String k : keys) {
                    cut.put(k, r.get(k));
                }
                out.add(cut);
            }
        }
        return out;
    }

    /** A data file's rows, from the overlay folder when it has the file. A missing file has no rows. */
    private static List<Map<String, Object>> rows(String name) throws IOException {
        Path f = overlayDir != null && Files.exists(overlayDir.resolve(name)) ? overlayDir.resolve(name) : dataDir.resolve(name);
        List<Map<String, Object>> out = new ArrayList<>();
        if (!Files.exists(f)) {
            return out;
        }
        String[] header = null;
        for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                String[] h = header[i].split(":");
                String v = i < cells.length ? cells[i] : "";
                String kind = h.length > 1 ? h[1] : "";
                r.put(h[0], kind.equals("int") ? (Object) Long.valueOf(v.isEmpty() ? "0" : v)
                        : kind.equals("bool") ? (Object) Boolean.valueOf(v) : v);
            }
            out.add(r);
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null) {
            return p;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.putIfAbsent(decode(k), decode(v));
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String json(List<Map<String, Object>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < rows.size(); i++) {
            sb.append(i > 0 ? "," : "").append('{');
            int j = 0;
            for (Map.Entry<String, Object> e : rows.get(i).entrySet()) {
                sb.append(j++ > 0 ? "," : "");
                str(sb, e.getKey());
                sb.append(':');
                Object v = e.getValue();
                if (v instanceof Number || v instanceof Boolean) {
                    sb.append(v);
                } else {
                    str(sb, v == null ? "" : v.toString());
                }
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static void str(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
