// Stand-in for the Tencent huiyan will server (the SDK's own backend, FACE area): log-in, the question, the answer's recognition, the final compare and the will video.
package standin.paths;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.facelight.net.FaceServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.Call;
import standin.StandInServer;

/**
 * Requests come as forms with the SDK's key RSA-encrypted (enKey); answers are {code, msg, enMsg}, enMsg the
 * result's JSON AES-encrypted with that key. The spoken answer "是" is, for this stand-in, a voice at
 * {@link #ANSWER_HZ}: recognition measures the recorded answer's loudness and pitch.
 */
public class WillPaths implements StandInServer.Paths {

    public static final int ANSWER_HZ = 440;
    static final int SAMPLE_RATE = 16000;
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgMXRvZLYOIOvgHTOXlRRTsUNZTQZWtJBNDFiOhqtC+q7FgZZAriUPD4QJvXJGOHfi2EGRQVWv+oxsj+ed5nTT4wNUvN5b887qb+vNNrM0ZhHKMCZt0i6HJJV5yhy3VSWn6OR368p+pMG/e2S7VkhzM21BTWd5aiTB36DJEAyulSD3BGfnN7TwEFLLMCrRQQhtZ3Xz0XO9BXa93RPyEieLaE2LYWaksAjsrvFFz50FVcgmqP50LmsDwJU2ClD2DuKsGFkjYK5vc+3p2F0QBVmFrn9sOgIuUvAcBnZbPdiswHMzYe+l0duAAWd9aPuqH33VB0tXK9ZFkZbUrqLpWSKjywTb6e/svCea6RMd4oeYXRKUDeOQL/YZAlikEakrszM9U9Aahp+r6ZOREIJx9yQ8lLMj1vODJjdk8P5npj/MeZF7HfTedHXY5tjTKyJf+I3PPHKxVPoFP+DYJOWAe/vJky/Id6WYiGXnG5UddzBwoOAZtK/Ew0lTKbgoPC5O+CLPRU2NxsFKKhRZl2DK2IL/E0989IcfCPtd9XPwIVS3UuWpSvurooK9RoPJT+8T15kbn8kGb59IwzDJ2a3FG+hd6UTqwvUqbZ7Ezsn0GEAIQFGkPpwp7U5tGTSMcKcP7szTfUQs5HmxoUmDFLyaXlWNNT4Nmli8hI9rAom1xAB2vEvALg82MMc+kDSpjsSoMeHfsQcrLfdvQ9UxXJFScJhIGnAMjENQsMsolugJf1uTC7aTzGH7Dzu2p4Q2AaPt5sTdNLlneOvAVZXxjmWWZyRM0n+l4YThMTeWXgNUK=";

    /** One logged-in will check. */
    public static class Session {
        public String faceId;
        public boolean answered;
        public String answerResult;
        public int videoBytes = -1;
    }

    public static final Map<String, Session> SESSIONS = new HashMap<>();
    private static final Gson GSON = new Gson();

    @Override
    public void register(StandInServer server) {
        server.open("api/will/login", this::login);
        server.open("api/will/GetFaceWillRes", call -> answer(call, question(call)));
        server.open("api/will/GetWillAsr", call -> answer(call, asr(call)));
        server.open("api/will/GetWillFaceCompareResult", call -> answer(call, compare(call)));
        server.open("api/will/UploadFaceWillVideo", call -> answer(call, video(call)));
    }

    private JsonObject login(Call call) throws Exception {
        JsonObject result = new JsonObject();
        FaceServer.Order order = FaceServer.byFaceId(call.str("faceId"));
        if (order == null || !FaceServer.sign(call.str("app_id"), call.str("user_id"), call.str("nonce"), call.str("version")).equals(call.str("sign"))) {
            result.addProperty("code", "66660015");
            result.addProperty("msg", "签名校验失败");
            return answer(call, result);
        }
        Session session = new Session();
        session.faceId = order.faceId;
        String token = UUID.randomUUID().toString();
        synchronized (SESSIONS) {
            SESSIONS.put(token, session);
        }
        result.addProperty("code", "0");
        result.addProperty("gradeCompareType", "WILL");
        result.addProperty("optimalGradeType", "1");
        result.addProperty("csrfToken", token);
        return answer(call, result);
    }

    private static Session session(Call call) {
        synchronized (SESSIONS) {
            return SESSIONS.get(call.str("csrfToken"));
        }
    }

    /** Type "0": a question asked aloud, answered aloud. */
    private JsonObject question(Call call) {
        JsonObject result = new JsonObject();
        Session session = session(call);
        if (session == null) {
            return failure(result, "66660016", "未登录");
        }
        FaceServer.Order order = FaceServer.byFaceId(session.faceId);
        JsonObject content = new JsonObject();
        content.addProperty("question", "请问您是否为" + order.name + "本人，自愿签署协议并开通收款终端？请回答“是”或“否”");
        content.addProperty("questionAudio", Base64.getEncoder().encodeToString(wav(tone(300, SAMPLE_RATE / 2, 8000))));
        content.addProperty("answer", "是");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(content);
        result.addProperty("code", "0");
        result.addProperty("willType", "0");
        result.add("willContentList", list);
        return result;
    }

    /** The answer: silence is no answer, a voice at the answer's pitch is "是", any other voice is not. */
    private JsonObject asr(Call call) {
        JsonObject result = new JsonObject();
        Session session = session(call);
        if (session == null) {
            return failure(result, "66660016", "未登录");
        }
        byte[] wav = Base64.getDecoder().decode(call.str("audio"));
        short[] pcm = new short[Math.max(0, (wav.length - 44) / 2)];
        ByteBuffer.wrap(wav, Math.min(44, wav.length), wav.length - Math.min(44, wav.length)).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        // the voice: the samples above the line noise; its pitch from its zero crossings
        double energy = 0;
        int voiced = 0;
        int crossings = 0;
        for (int i = 0; i < pcm.length; i++) {
            if (Math.abs(pcm[i]) >= 100) {
                voiced++;
                energy += (double) pcm[i] * pcm[i];
            }
            if (i > 0 && (pcm[i - 1] < 0) != (pcm[i] < 0)) {
                crossings++;
            }
        }
        double rms = voiced == 0 ? 0 : Math.sqrt(energy / voiced);
        result.addProperty("code", "0");
        result.addProperty("requestId", UUID.randomUUID().toString());
        result.addProperty("asrRetryNum", call.str("retry"));
        if (voiced < SAMPLE_RATE / 10 || rms < 1000) {
            result.addProperty("code", "66660004");
            result.addProperty("msg", "未识别到有效回答");
            result.addProperty("result", "");
            return result;
        }
        double hz = crossings / 2.0 / voiced * SAMPLE_RATE;
        boolean yes = Math.abs(hz - ANSWER_HZ) < ANSWER_HZ * 0.15;
        session.answered = yes;
        session.answerResult = yes ? "是" : "否";
        result.addProperty("answer", session.answerResult);
        result.addProperty("result", yes ? "1" : "0");
        result.addProperty("msg", yes ? "回答正确" : "回答不正确");
        return result;
    }

    /** Passed when the face picture is the one taken for this faceId and the question was answered "是". */
    private JsonObject compare(Call call) {
        JsonObject result = new JsonObject();
        Session session = session(call);
        if (session == null) {
            return failure(result, "66660016", "未登录");
        }
        FaceServer.Order order = FaceServer.byFaceId(session.faceId);
        result.addProperty("isRecorded", "1");
        // The face check here is an exact string match of the uploaded image against the photo
        // stored for the faceId, unlike the Tencent server, which compares the faces in the two
        // pictures, so a new capture of the same face fails in this stub.
        if (order.photo == null || !order.photo.equals(call.str("image"))) {
            return failure(result, "66660017", "人脸比对失败");
        }
        if (!session.answered) {
            return failure(result, "66660018", "意愿表达未通过");
        }
        result.addProperty("code", "0");
        result.addProperty("msg", "意愿核身通过");
        // Similarity is the fixed "100" in this stub whenever the image matches, whereas the
        // Tencent server reports a score computed from the comparison.
        result.addProperty("similarity", "100");
        return result;
    }

    private JsonObject video(Call call) {
        JsonObject result = new JsonObject();
        Session session = session(call);
        if (session == null) {
            return failure(result, "66660016", "未登录");
        }
        session.videoBytes = Base64.getDecoder().decode(call.str("video")).length;
        result.addProperty("code", "0");
        result.addProperty("msg", "上传成功");
        return result;
    }

    private static JsonObject failure(JsonObject result, String code, String msg) {
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    /** {code, msg, enMsg}: the result encrypted with the request's key. */
    private static JsonObject answer(Call call, JsonObject result) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(call.str("enKey")));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.addProperty("msg", "success");
        answer.addProperty("enMsg", Base64.getEncoder().encodeToString(aes.doFinal(GSON.toJson(result).getBytes(StandardCharsets.UTF_8))));
        return answer;
    }

    /** A voice at the given pitch and loudness: 16-bit mono PCM at 16 kHz. */
    public static byte[] tone(int hz, int samples, int amplitude) {
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            pcm.putShort((short) (amplitude * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
        }
        return pcm.array();
    }

    /** PCM with a 44-byte WAV header. */
    static byte[] wav(byte[] pcm) {
        ByteBuffer out = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        return out.array();
    }
}
