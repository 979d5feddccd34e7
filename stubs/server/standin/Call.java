// Stand-in backend: one decrypted request as a path handler sees it (header, body, the merchant of its token, uploaded parts).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Call {

    /** One part of a multipart upload. */
    public static class Part {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] bytes;

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    public final StandInServer server;
    public final String path;
    public JsonObject header = new JsonObject();
    public JsonObject body = new JsonObject();
    public final List<Part> parts = new ArrayList<>();
    /** The merchant whose token came with the request, or null. */
    public JsonObject merchant;

    Call(StandInServer server, String path) {
        this.server = server;
        this.path = path;
    }

    public State state() {
        return server.state();
    }

    /**
     * {data, sign}: sign is the request's AES key, RSA (PKCS#1) encrypted under the stand-in's public
     * key, base64; data is {header, body} AES/ECB/PKCS5 encrypted with that key's UTF-8 bytes, base64.
     */
    static Call encrypted(StandInServer server, String path, String json) throws Exception {
        JsonObject envelope = StandInServer.parse(json);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey());
        String aesKey = new String(rsa.doFinal(decode(envelope.get("sign").getAsString())), StandardCharsets.UTF_8);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        String payload = new String(aes.doFinal(decode(envelope.get("data").getAsString())), StandardCharsets.UTF_8);
        Call call = new Call(server, path);
        JsonObject p = StandInServer.parse(payload);
        if (p.has("header") && p.get("header").isJsonObject()) call.header = p.getAsJsonObject("header");
        if (p.has("body") && p.get("body").isJsonObject()) call.body = p.getAsJsonObject("body");
        return call;
    }

    /** multipart/form-data: each part by its Content-Disposition name (and filename). */
    static Call multipart(StandInServer server, String path, String contentType, byte[] raw) {
        String boundary = contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        Call call = new Call(server, path);
        for (String chunk : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = chunk.substring(0, headEnd);
            String content = chunk.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Part part = new Part();
            part.name = header(head, "name");
            part.fileName = header(head, "filename");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)Content-Type:\\s*([^\r\n]+)").matcher(head);
            part.contentType = m.find() ? m.group(1).trim() : null;
            part.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            call.parts.add(part);
            if (part.fileName == null && part.name != null) call.body.addProperty(part.name, part.text());
        }
        return call;
    }

    private static String header(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static PrivateKey privateKey() throws Exception {
        byte[] text = StandInServer.readAll(Call.class.getResourceAsStream("/stand-in-private-key.txt"));
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decode(new String(text, StandardCharsets.US_ASCII))));
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64.trim());
    }

    /** A body field as text ("" when absent or null). */
    public String str(String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public int integer(String name, int otherwise) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) return otherwise;
        return (int) Double.parseDouble(e.getAsString());
    }

    public long number(String name, long otherwise) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) return otherwise;
        return (long) Double.parseDouble(e.getAsString());
    }

    public boolean bool(String name) {
        JsonElement e = body.get(name);
        return e != null && !e.isJsonNull() && Boolean.parseBoolean(e.getAsString());
    }

    /** The merchant's id ("" without a merchant). */
    public String merchantId() {
        return merchant == null ? "" : merchant.get("id").getAsString();
    }
}
