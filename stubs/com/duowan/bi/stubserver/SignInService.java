/*
 * Stand-in for the phone-account sign-in service (the cloud id server that PhoneLoginClient posts
 * JSON to), which can't be had here. It keeps the numbers registered with their password digests,
 * puts each SMS code it sends in an outbox (smsCodes: what the phone would receive) instead of
 * sending it, and hands out the uid and access token that the WUP side's `login` checks. Answers
 * are {errcode, errmsg, ...}: 0 success, else the codes that the app's phone screens tell apart
 * (117xxxx registration and codes, 118xxxx login).
 */
package com.duowan.bi.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

final class SignInService {

    /** mobile to password digest, to uid; uid to the access tokens handed out (each login's stays valid). */
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Long> uids = new HashMap<>();
    private final Map<Long, java.util.Set<String>> tokens = new HashMap<>();
    /** callback token to {mobile, SMS code ("" : none sent yet)} of a registration or password change under way. */
    private final Map<String, String[]> pending = new HashMap<>();
    /** mobile to the last SMS code sent to it. */
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextUid = 3001;
    private int serial;

    /** The answer to a sign-in path, or null when the path is not one of the service's. */
    String handle(String path, String body) {
        JsonObject in;
        try {
            in = new JsonParser().parse(body == null ? "" : body).getAsJsonObject();
        } catch (RuntimeException e) {
            in = new JsonObject();
        }
        switch (path) {
            case "regmobile/check":
                return sendRegisterCode(str(in, "mobile"));
            case "regmobile/register":
                return register(str(in, "mobile"), str(in, "password"), str(in, "sms_code"), str(in, "callback"));
            case "user/login":
                return "1".equals(str(in, "type_login")) ? loginByCredit(str(in, "uid"), str(in, "credit"))
                        : login(str(in, "user"), str(in, "password"));
            case "modifypwd/getstrategy":
                return strategy(str(in, "user"));
            case "modifypwd/getverifycode":
                return sendResetCode(str(in, "callback"));
            case "modifypwd/modify":
                return modify(str(in, "callback"), str(in, "verifycode"), str(in, "password"));
            default:
                return null;
        }
    }

    /** Whether the token was handed to uid (the WUP login of a new phone account checks it). */
    synchronized boolean tokenValid(long uid, String token) {
        return tokens.containsKey(uid) && tokens.get(uid).contains(token);
    }

    /** The number registered under uid, or null. */
    synchronized String mobileOf(long uid) {
        for (Map.Entry<String, Long> e : uids.entrySet()) {
            if (e.getValue() == uid) {
                return e.getKey();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    private String newCallback(String mobile, String code) {
        String callback = "cb-" + (++serial);
        pending.put(callback, new String[]{mobile, code});
        return callback;
    }

    /** A new code for mobile, put in the outbox (what the phone would receive). */
    synchronized String smsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** Whether code is the last one sent to mobile; a right code is used up. */
    synchronized boolean useSmsCode(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
    }

    private synchronized String sendRegisterCode(String mobile) {
        JsonObject o;
        if (!mobile.matches("1\\d{10}")) {
            o = answer(1170098, "not a mobile number");
        } else if (uids.containsKey(mobile)) {
            o = answer(1170003, "this number is already registered");
        } else {
            o = answer(0, "code sent");
            o.addProperty("callback", newCallback(mobile, smsCode(mobile)));
            return o.toString();
        }
        o.addProperty("callback", "");
        return o.toString();
    }

    /** The pending step of the callback, when the code sent for it is the one given. */
    private String[] pendingStep(String callback, String code) {
        String[] step = pending.get(callback);
        return step != null && !step[1].isEmpty() && step[1].equals(code) ? step : null;
    }

    private synchronized String register(String mobile, String password, String code, String callback) {
        String[] step = pendingStep(callback, code);
        JsonObject o;
        if (step == null || !step[0].equals(mobile)) {
            o = answer(1170012, "wrong SMS code");
        } else if (password.isEmpty()) {
            o = answer(1170098, "no password");
        } else {
            pending.remove(callback);
            long uid = nextUid++;
            uids.put(mobile, uid);
            passwords.put(mobile, password);
            o = answer(0, "registered");
            o.addProperty("uid", uid);
            o.addProperty("access_token", newToken(uid));
            return o.toString();
        }
        o.addProperty("uid", 0);
        return o.toString();
    }

    private String newToken(long uid) {
        String token = "cloud-" + uid + "-" + (++serial);
        if (!tokens.containsKey(uid)) {
            tokens.put(uid, new java.util.HashSet<String>());
        }
        tokens.get(uid).add(token);
        return token;
    }

    private synchronized String login(String mobile, String password) {
        Long uid = uids.get(mobile);
        if (uid == null || !password.equals(passwords.get(mobile))) {
            JsonObject o = answer(uid == null ? 1180021 : 1180002, uid == null ? "number not registered" : "wrong password");
            o.addProperty("jump_token", "");
            o.addProperty("uid", 0);
            return o.toString();
        }
        return signedIn(uid);
    }

    private String signedIn(long uid) {
        JsonObject o = answer(0, "ok");
        o.addProperty("uid", uid);
        o.addProperty("access_token", newToken(uid));
        o.addProperty("jump_token", "jump-" + uid + "-" + serial);
        return o.toString();
    }

    /** A saved login's automatic sign-in: any registered uid with a credit (the WUP side checks its own). */
    private synchronized String loginByCredit(String uid, String credit) {
        long id;
        try {
            id = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            id = 0;
        }
        if (!uids.containsValue(id) || credit.isEmpty()) {
            JsonObject o = answer(1180021, "sign in again");
            o.addProperty("jump_token", "");
            return o.toString();
        }
        return signedIn(id);
    }

    private synchronized String strategy(String mobile) {
        JsonObject o;
        if (!uids.containsKey(mobile)) {
            o = answer(1180021, "no account with this number");
            o.addProperty("callback", "");
        } else {
            o = answer(0, "ok");
            o.addProperty("callback", newCallback(mobile, ""));
        }
        return o.toString();
    }

    private synchronized String sendResetCode(String callback) {
        String[] step = pending.remove(callback);
        JsonObject o;
        if (step == null) {
            o = answer(1170099, "start again");
            o.addProperty("callback", "");
        } else {
            o = answer(0, "code sent");
            o.addProperty("callback", newCallback(step[0], smsCode(step[0])));
        }
        return o.toString();
    }

    private synchronized String modify(String callback, String code, String password) {
        String[] step = pendingStep(callback, code);
        if (step == null) {
            return answer(1170012, "wrong SMS code").toString();
        }
        if (password.isEmpty()) {
            return answer(1170098, "no password").toString();
        }
        pending.remove(callback);
        passwords.put(step[0], password);
        return answer(0, "password changed").toString();
    }
}
