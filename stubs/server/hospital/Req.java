// Stand-in for the hospital's server, written from the app's calls (app.api.HospitalApi).
// One parsed request: method, path, the query/form/multipart fields, path variables and uploaded parts.
package hospital;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses one HttpExchange in the constructor. The raw path loses its leading slashes and is
 * URL-decoded. Query fields, then urlencoded body fields, go into params, and a later field with
 * the same name replaces an earlier one. A multipart body is split on its boundary: each part's
 * headers end at the first blank line and its data stops two bytes before the next boundary. Parts
 * with a filename become Parts and the rest become params. get() treats an empty value as missing,
 * and a string with a malformed escape is kept as it came.
 */
final class Req {

    /** One uploaded multipart file. */
    static final class Part {
        final String field;
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final String method;
    /** Path without the leading slash, e.g. "wcs-mom/api/mother/login". */
    final String path;
    final String host;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    /** The user the request's token belongs to, set by the dispatcher. */
    JsonObject user;
    /** Set by handlers that answer with a file or page instead of JSON. */
    byte[] outBytes;
    String outType;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        String p = ex.getRequestURI().getRawPath();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        path = decode(p);
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "localhost" : h;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && body.length > 0) {
            String lower = type.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (lower.startsWith("multipart/")) {
                int b = lower.indexOf("boundary=");
                if (b >= 0) {
                    String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
                    parseMultipart(body, boundary);
                }
            }
        }
    }

    String get(String key) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? null : v;
    }

    String get(String key, String def) {
        String v = get(key);
        return v == null ? def : v;
    }

    int getInt(String key, int def) {
        try {
            String v = get(key);
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The base address the client used, for URLs handed back to it. */
    String baseUrl() {
        return "http://" + host + "/";
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next boundary
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd > 0 && headEnd < end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String name = headerParam(head, "name");
                String filename = headerParam(head, "filename");
                String ctype = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        ctype = line.substring(13).trim();
                    }
                }
                if (filename != null) {
                    files.add(new Part(name, filename, ctype == null ? "application/octet-stream" : ctype, data));
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String marker = key + "=\"";
        int i = 0;
        while ((i = head.indexOf(marker, i)) >= 0) {
            char before = i > 0 ? head.charAt(i - 1) : ' ';
            if (before == ' ' || before == ';') {
                int s = i + marker.length();
                int e = head.indexOf('"', s);
                return e < 0 ? null : head.substring(s, e);
            }
            i += marker.length();
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
