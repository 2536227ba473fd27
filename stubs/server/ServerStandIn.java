/*
 * Stand-in for the app's servers (business server, log server, resource server, weather), which
 * cannot be reached here. It listens on 127.0.0.1 at a free port, decodes each request the way the
 * app's client code encodes it, and computes its answer from its own data folder:
 *
 *   version.properties   latest=VERSION, force=VERSION (a client below it must update), apk=NAME
 *                        (a file under files/), info=TEXT, detail=TEXT, showid=WHERE the client
 *                        offers it (2002, the client's home id, when not given)
 *   gray.txt             the gray-control flags handed out with the run config
 *   res/RESTYPE          the name of the file under files/ that downres hands out for that type
 *   recommend/*.properties  one recommended app each (title, desc, pkgname, version, logo, file)
 *   permsofts.txt        security apps, one a line: id|name|pkgname|version
 *   permsoftconfig/ID.properties  permissions=..., guideN.name/path/prompt/description
 *   weather/CITY.xml     the weather it holds for a city: the <object> element of the answer's
 *                        <result> (city, location, last_update, forecast...)
 *   files/NAME           served as BASE/files/NAME
 *   PATH                 any other file, served as BASE/PATH: the downloads the app fetches from
 *                        fixed paths, 108vls/FAQOnline.zip (the online FAQ) and a/default.aspx (the
 *                        voice assistant's package)
 * It writes clients.properties (the uid/sid it issued per IMEI) and received/ (feedback, uplog and
 * uprecord, decoded) into the same folder.
 *
 * Protocol v1 (URL ?t=yyyyMMddHHmmss): the body is the request XML, DES-encrypted with the key
 * "key00" + the last three digits of t (with &cmd= in the URL, an 8-digit length prefix and an
 * attachment follow the XML inside the encryption); uplog bodies are gzipped after that. The
 * answer is DES-encrypted with the same key. Protocol v2 (&v=2.0&t=...): the body is gzipped, then
 * its first bytes are XORed with t followed by the body's length; the answer is encoded alike.
 * Start it with start(folder); the app finds it through the system property "lockscreen.server"
 * (see unnamed.UrlConfig), which the caller sets to baseUrl().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class ServerStandIn {

    private final File data;
    private final HttpServer http;

    private ServerStandIn(File data) throws IOException {
        this.data = data;
        data.mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ServerStandIn start(File data) throws IOException {
        return new ServerStandIn(data);
    }

    /** The scheme, host and port that the app's addresses are pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public File dataFolder() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") || new File(data, path).isFile()) {
                File f = new File(data, path);
                if (!f.isFile()) {
                    reply(ex, 404, new byte[0]);
                } else {
                    reply(ex, 200, Files.readAllBytes(f.toPath()));
                }
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String t = query.get("t");
            if (t == null || t.length() < 3) {
                reply(ex, 400, new byte[0]);
                return;
            }
            if ("2.0".equals(query.get("v"))) {
                String key = t + body.length;
                String request = new String(gunzip(xor(body, key.getBytes())), StandardCharsets.UTF_8);
                byte[] answer = gzip(answer(parse(request), null).getBytes(StandardCharsets.UTF_8));
                reply(ex, 200, xor(answer, (t + answer.length).getBytes()));
            } else {
                byte[] key = ("key00" + t.substring(t.length() - 3)).getBytes(StandardCharsets.US_ASCII);
                if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
                    body = gunzip(body);
                }
                byte[] plain = des(Cipher.DECRYPT_MODE, body, key);
                byte[] attachment = null;
                String request;
                if (query.get("cmd") != null) {
                    int len = Integer.parseInt(new String(plain, 0, 8, StandardCharsets.US_ASCII));
                    request = new String(plain, 8, len, StandardCharsets.UTF_8);
                    attachment = Arrays.copyOfRange(plain, 8 + len, plain.length);
                } else {
                    request = new String(plain, StandardCharsets.UTF_8);
                }
                String answer = answer(parse(request), attachment);
                reply(ex, 200, des(Cipher.ENCRYPT_MODE, answer.getBytes(StandardCharsets.UTF_8), key));
            }
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Computes the answer XML to one decoded request. */
    private synchronized String answer(Element request, byte[] attachment) throws IOException {
        String cmd = text(request, "cmd");
        Element base = child(request, "base");
        Element param = child(request, "param");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>");
        switch (cmd) {
            case "config": {
                Properties clients = load(new File(data, "clients.properties"));
                String imei = text(base, "imei");
                String uid = clients.getProperty(imei + ".uid");
                if (uid == null) {
                    uid = String.valueOf(100000 + clients.size() / 2);
                    clients.setProperty(imei + ".uid", uid);
                    clients.setProperty(imei + ".sid", UUID.randomUUID().toString().replace("-", ""));
                    store(clients, new File(data, "clients.properties"));
                }
                sb.append(tag("status", "success")).append(tag("uid", uid))
                        .append(tag("sid", clients.getProperty(imei + ".sid")))
                        .append(tag("grayctrl", read(new File(data, "gray.txt")).trim()));
                appendUpdate(sb, text(base, "version"));
                break;
            }
            case "version":
                sb.append(tag("status", "success"));
                appendUpdate(sb, text(base, "version"));
                break;
            case "feedback":
            case "uplog":
            case "uprecord":
                File dir = new File(data, "received");
                dir.mkdirs();
                int n = dir.list().length;
                write(new File(dir, cmd + "-" + n + ".xml"), serialize(param).getBytes(StandardCharsets.UTF_8));
                if (attachment != null) {
                    write(new File(dir, cmd + "-" + n + ".bin"), attachment);
                }
                sb.append(tag("status", "success")).append(tag("descinfo", "received"));
                break;
            case "downres": {
                String name = read(new File(data, "res/" + text(param, "restype"))).trim();
                if (name.isEmpty()) {
                    sb.append(tag("status", "failure")).append(tag("descinfo", "no resource"));
                } else {
                    sb.append(tag("status", "success")).append(tag("linkurl", fileUrl(name)));
                }
                break;
            }
            case "getrecommend": {
                File[] items = new File(data, "recommend").listFiles();
                if (items == null) {
                    items = new File[0];
                }
                Arrays.sort(items);
                sb.append(tag("status", "success")).append(tag("count", String.valueOf(items.length)));
                for (File item : items) {
                    Properties p = load(item);
                    sb.append("<recommend>").append(tag("rdtitle", p.getProperty("title", "")))
                            .append(tag("rddesc", p.getProperty("desc", "")))
                            .append(tag("rdlinkurl", fileUrl(p.getProperty("file", ""))))
                            .append(tag("logourl", fileUrl(p.getProperty("logo", ""))))
                            .append(tag("pkgname", p.getProperty("pkgname", "")))
                            .append(tag("version", p.getProperty("version", "")))
                            .append(tag("isfixed", "0")).append(tag("downcount", "0"))
                            .append(tag("stars", "5")).append(tag("subctg", "0"))
                            .append("</recommend>");
                }
                break;
            }
            case "permsofts":
                sb.append(tag("status", "000000")).append("<softs>");
                for (String line : read(new File(data, "permsofts.txt")).split("\n")) {
                    String[] f = line.trim().split("\\|");
                    if (f.length == 4) {
                        sb.append("<soft>").append(tag("id", f[0])).append(tag("name", f[1]))
                                .append(tag("pkgname", f[2])).append(tag("version", f[3])).append("</soft>");
                    }
                }
                sb.append("</softs>");
                break;
            case "permsoftconfig":
                sb.append(tag("status", "000000")).append("<softconfigs>");
                for (String id : text(param, "softids").split(",")) {
                    File f = new File(data, "permsoftconfig/" + id.trim() + ".properties");
                    if (!f.isFile()) {
                        continue;
                    }
                    Properties p = load(f);
                    sb.append("<softconfig>").append(tag("softid", id.trim()))
                            .append(tag("permissions", p.getProperty("permissions", ""))).append("<guides>");
                    for (int i = 0; p.getProperty("guide" + i + ".name") != null; i++) {
                        sb.append("<guide>");
                        for (String k : new String[] {"name", "path", "prompt", "description"}) {
                            sb.append(tag(k, p.getProperty("guide" + i + "." + k, "")));
                        }
                        sb.append("</guide>");
                    }
                    sb.append("</guides></softconfig>");
                }
                sb.append("</softconfigs>");
                break;
            case "weather_query_client": {
                String city = text(param, "vacity");
                File f = new File(data, "weather/" + city + ".xml");
                if (city.isEmpty() || !f.isFile()) {
                    sb.append(tag("status", "failure")).append(tag("error_code", "800001"))
                            .append(tag("desc", "no weather for " + city));
                } else {
                    // The client's filter reads root/error_code and root/result/object.
                    sb.append(tag("status", "success")).append(tag("error_code", "000000"))
                            .append("<result>").append(read(f)).append("</result>");
                }
                break;
            }
            default:
                sb.append(tag("status", "failure")).append(tag("descinfo", "unknown cmd " + cmd));
        }
        return sb.append("</response>").toString();
    }

    /** needupdate 0/1/2 from comparing the client's version with the latest the server holds. */
    private void appendUpdate(StringBuilder sb, String clientVersion) throws IOException {
        Properties v = load(new File(data, "version.properties"));
        String latest = v.getProperty("latest");
        int need = 0;
        if (latest != null && compare(clientVersion, latest) < 0) {
            String force = v.getProperty("force");
            need = force != null && compare(clientVersion, force) < 0 ? 2 : 1;
        }
        sb.append(tag("needupdate", String.valueOf(need)));
        if (need != 0) {
            sb.append(tag("updateversion", latest)).append(tag("updateinfo", v.getProperty("info", "")))
                    .append(tag("updatedetail", v.getProperty("detail", "")))
                    .append(tag("downloadurl", fileUrl(v.getProperty("apk", ""))))
                    .append(tag("showid", v.getProperty("showid", "2002")));
        }
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private String fileUrl(String name) {
        return name.isEmpty() ? "" : baseUrl() + "/files/" + name;
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    private static Element parse(String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
        return doc.getDocumentElement();
    }

    private static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    private static String serialize(Element e) {
        StringBuilder sb = new StringBuilder();
        if (e != null) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    sb.append(tag(n.getNodeName(), n.getTextContent())).append('\n');
                }
            }
        }
        return sb.toString();
    }

    private static byte[] des(int mode, byte[] in, byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "DES"));
        return c.doFinal(in);
    }

    /** XORs the first key.length bytes, as the client does. */
    private static byte[] xor(byte[] in, byte[] key) {
        byte[] out = in.clone();
        for (int i = 0; i < key.length && i < out.length; i++) {
            out[i] ^= key[i];
        }
        return out;
    }

    private static byte[] gzip(byte[] in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(in);
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] in) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(in)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String read(File f) throws IOException {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static void write(File f, byte[] bytes) throws IOException {
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    private static Properties load(File f) throws IOException {
        Properties p = new Properties();
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void store(Properties p, File f) throws IOException {
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
