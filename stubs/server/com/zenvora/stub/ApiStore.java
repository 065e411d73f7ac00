// State of the stand-in API server (see ApiServer): users with phone, password and SMS code,
// tokens, profiles, posts with pictures, topics, comments, likes and "want to meet" (the app's follow),
// blocks, privacy settings, interests, themes, chat sessions and messages, rooms, system messages,
// uploads and the general config with the IM address. Every answer is built from this state, in
// the JSON shapes the app's beans (com.zenvora.yxapp.bean) parse; field names are the beans'.
package com.zenvora.stub;

import org.json.JSONArray;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class ApiStore {
    static final int OK = 0, ERROR = 1, KICK = 401;

    static final class User {
        long uid;
        String phone, password, nickname, avatar, signature, pushId;
        int gender, isPerfect;
        long birthday, createdTime, updatedTime, lastLoginTime;
        boolean enableMic = true, enableResonance = true;
        String interests = "";
        long themeId;
        final Set<Long> blocks = new HashSet<>(), noFilter = new HashSet<>();
        final Set<Long> hideFrom = new HashSet<>(), hideTheirs = new HashSet<>();
        final Set<Long> topChats = new HashSet<>(), removedChats = new HashSet<>();
    }

    static final class Post {
        long id, uid, createdTime;
        int type, topicId = -1, likeCount;
        String content, location, target, url, linkUrl, imageUrl, songId, songName, singer, imageMeta;
        String videoUrl;
        int videoWidth, videoHeight, videoLength;
        List<String> images = new ArrayList<>();
        final Set<Long> likes = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final Set<Long> viewers = new HashSet<>();
        /** The readers the home feed has handed this post (or who hold it from before): it is not served them again. */
        final Set<Long> served = new HashSet<>();
    }

    static final class Comment {
        long id, uid, createdTime;
        String content;
    }

    static final class Want {
        long from, to, timelineId, time;
        boolean read;
    }

    static final class ChatMessage {
        long id, from, to, ctime;
        int type, isOrigin;
        String messageId, content, image, extra;
        boolean read;
    }

    static final class Room {
        long id, subjectId, owner, createdTime;
        String channelId;
        final Set<Long> members = new HashSet<>(), banned = new HashSet<>(), muted = new HashSet<>(),
                talking = new HashSet<>(), invited = new HashSet<>();
        final Map<Long, Long> enterTime = new HashMap<>();
    }

    static final class Call {
        String channelId;
        long from, to, timestamp;
        String state = "calling";
    }

    private final ApiServer server;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Obj> topics = new LinkedHashMap<>();
    private final List<Want> wants = new ArrayList<>();
    private final List<ChatMessage> chats = new ArrayList<>();
    private final Map<Long, List<Obj>> sysMessages = new HashMap<>();
    private final Map<Long, Obj> subjects = new LinkedHashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final List<Obj> publicMessages = new ArrayList<>();
    private final Map<Long, Obj> themes = new LinkedHashMap<>();
    /** Each theme's music, by theme id (its "url" is its background picture). */
    private final Map<Long, String> themeMusic = new HashMap<>();
    private final Map<String, Obj> versions = new HashMap<>();
    private final List<Obj> interests = new ArrayList<>();
    /** Each interest's name by its id, as the guide saves them. */
    private final Map<String, String> interestNames = new HashMap<>();
    private final List<Obj> cities = new ArrayList<>();
    /** The works posts can be about (film 3, TV 4, variety 5, book 6) and the songs music links name. */
    private final Map<Long, Obj> works = new LinkedHashMap<>();
    private final Map<String, Obj> songs = new LinkedHashMap<>();
    private final List<Obj> reports = new ArrayList<>();
    /** Each page of recommendations by the id it was served under: the reader, and their verdict on it once given. */
    private final Map<Long, Obj> recommendations = new LinkedHashMap<>();
    private final List<Obj> logs = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Long> uploadTokens = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final List<Long> matchQueue = new ArrayList<>();
    private final Map<Long, String> matchChannel = new HashMap<>();
    private String imHost = "127.0.0.1";
    private int imPort;

    ApiStore(ApiServer server) {
        this.server = server;
        // the catalogues the server is set up with: themes, interests, topic subjects, cities
        String[][] themeSeed = {{"Night", "night"}, {"Rain", "rain"}, {"Sea", "sea"}};
        for (String[] t : themeSeed) {
            // themes are numbered from 1: the app plays theme 1 until the user has chosen one
            long id = themes.size() + 1;
            themes.put(id, new Obj().put("id", id).put("name", t[0])
                    .put("url", "files/theme-" + t[1] + ".png").put("thumbnail", "files/theme-" + t[1] + ".png"));
            themeMusic.put(id, "files/theme-" + t[1] + ".wav");
            files.put("theme-" + t[1] + ".wav", silence(id));
            files.put("theme-" + t[1] + ".png", PIXEL_PNG);
        }
        String[][] interestSeed = {{"Music", "Folk", "Rock", "Jazz"}, {"Film", "Drama", "Comedy"}, {"Books", "Novels", "Poetry"}};
        for (String[] g : interestSeed) {
            long parent = ++nextId;
            JSONArray children = new JSONArray();
            for (int i = 1; i < g.length; i++) {
                children.put(new Obj().put("id", ++nextId).put("name", g[i]).put("parentId", parent));
                interestNames.put(String.valueOf(nextId), g[i]);
            }
            interests.add(new Obj().put("parentId", parent).put("name", g[0]).put("interestList", children));
        }
        String[][] subjectSeed = {{"Late night talk", "Say what keeps you up"}, {"Music corner", "Share a song"}};
        for (String[] s : subjectSeed) {
            long id = ++nextId;
            subjects.put(id, new Obj().put("id", id).put("title", s[0]).put("description", s[1])
                    .put("openTime", "00:00-24:00"));
        }
        String[][] citySeed = {{"B", "Beijing", "beijing"}, {"C", "Chengdu", "chengdu"}, {"S", "Shanghai", "shanghai"}};
        for (String[] c : citySeed) {
            cities.add(new Obj().put("key", c[0]).put("cityList",
                    new JSONArray().put(new Obj().put("name", c[1]).put("pinyin", c[2]))));
        }
        String[][] workSeed = {{"3", "Spirited Away", "Hayao Miyazaki", "Japan", "2001"},
                {"3", "The Sea Inside", "Alejandro Amenabar", "Spain", "2004"}, {"4", "Long Season", "Xin Shuang", "China", "2023"},
                {"6", "The Little Prince", "Antoine de Saint-Exupery", "France", "1943"}, {"6", "Walden", "Henry David Thoreau", "USA", "1854"}};
        for (String[] w : workSeed) {
            long id = ++nextId;
            boolean book = w[0].equals("6");
            works.put(id, new Obj().put("id", id).put("type", Integer.parseInt(w[0])).put("name", w[1])
                    .put(book ? "author" : "director", w[2]).put("countries", w[3]).put("pubdates", w[4]).put("pic", address("work-" + id + ".png")));
            files.put("work-" + id + ".png", PIXEL_PNG);
        }
        String[][] songSeed = {{"1001", "Night Train", "Mei Lin"}, {"1002", "Quiet River", "Ada Sun"}};
        for (String[] m : songSeed) {
            songs.put(m[0], new Obj().put("songId", m[0]).put("songName", m[1]).put("singer", m[2]));
        }
    }

    /** A 1x1 grey PNG, the picture of each theme. */
    private static final byte[] PIXEL_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    /** A theme's music: 8 kHz 8-bit mono WAV of silence, one second per theme number mod 5, plus one. */
    private static byte[] silence(long seed) {
        int n = 8000 * (int) (1 + seed % 5);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) 0x80);
        return b.array();
    }

    static Obj result(int code, String message, Object data) {
        Obj o = new Obj().put("code", code).put("message", message == null ? "" : message);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    private static Obj ok(Object data) {
        return result(OK, "success", data == null ? new Obj() : data);
    }

    private static Obj fail(String message) {
        return result(ERROR, message, null);
    }

    synchronized void setImAddress(String host, int port) {
        imHost = host;
        imPort = port;
    }

    String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    Long uidOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The push registration id the user's device sent (api/push/register), or null. */
    synchronized String pushIdOf(long uid) {
        User u = users.get(uid);
        return u == null ? null : u.pushId;
    }

    /** The verdicts uid gave on the recommendations served them (true: they were great), oldest first. */
    synchronized List<Boolean> recommendFeedbackOf(long uid) {
        List<Boolean> found = new ArrayList<>();
        for (Obj r : recommendations.values()) {
            if (r.getLong("uid") == uid && r.has("great")) found.add(r.getBoolean("great"));
        }
        return found;
    }

    synchronized List<String> reportsAbout(String targetKey) {
        List<String> found = new ArrayList<>();
        for (Obj r : reports) {
            if (targetKey.equals(r.optString("targetKey"))) {
                found.add(r.optString("type") + "/" + r.optString("reasonId") + "/" + r.optString("description"));
            }
        }
        return found;
    }

    byte[] file(String key) {
        return files.get(key);
    }

    /** Upload keys (one, or several joined by commas) as the addresses they are downloaded from; full addresses stay. */
    private String address(String keys) {
        if (keys == null || keys.isEmpty()) return keys;
        List<String> out = new ArrayList<>();
        for (String k : keys.split(",")) {
            k = k.trim();
            out.add(k.isEmpty() || k.contains("://") ? k : server.baseUrl() + "files/" + k);
        }
        return String.join(",", out);
    }

    /** The upload endpoint the upload token names: stores the body under its key. */
    synchronized Obj upload(String key, Map<String, String> params, byte[] body) {
        Long uid = uploadTokens.get(params.get("token") == null ? "" : params.get("token"));
        if (uid == null || !key.startsWith(uid + "/")) {
            return fail("upload token invalid");
        }
        files.put(key, body);
        return ok(new Obj().put("key", key).put("url", address(key)));
    }

    // ------------------------------------------------------------------ dispatch

    private static final Set<String> PUBLIC = new HashSet<>(java.util.Arrays.asList(
            "api/send/sms", "api/login", "api/register", "api/find/password", "api/aurora-login",
            "api/get-general-config", "api/verify/username", "api/basic/log", "api/basic/city",
            "api/data/report/socket", "update/version/get.htm"));

    synchronized Obj call(String path, Map<String, String> p) {
        Long me = uidOfToken(p.get("token"));
        if (me == null && !PUBLIC.contains(path)) {
            return result(KICK, p.containsKey("token") ? "login expired, please log in again" : "please log in", null);
        }
        long uid = me == null ? -1 : me;
        switch (path) {
            case "api/send/sms": return sendSms(p);
            case "api/register": return register(p);
            case "api/login": return login(p);
            case "api/find/password": return findPassword(p);
            case "api/aurora-login": return fail("one-click login is not available");
            // the session the token proves, with that token, as login answers it: the app stores this as its user
            case "api/token/verify": return ok(myInfo(users.get(uid), p.get("token"), false));
            case "api/logout": tokens.values().removeIf(v -> v == uid); return ok(null);
            case "api/push/register": users.get(uid).pushId = p.get("registerId"); return ok(null);
            case "api/get-general-config": return generalConfig(me);
            case "api/verify/username": return ok(new Obj().put("isNewUser", userByPhone(p.get("username")) == null));
            case "api/profile/valid-nickname": return nicknameTaken(p.get("nickname"), uid) ? fail("nickname is taken") : ok(null);
            case "api/profile/perfect": return perfect(users.get(uid), p);
            case "api/profile/update-nickname": return updateProfile(users.get(uid), "nickname", p.get("nickname"));
            case "api/profile/update-gender": return updateProfile(users.get(uid), "gender", p.get("gender"));
            case "api/profile/update-birthday": return updateProfile(users.get(uid), "birthday", p.get("birthday"));
            case "api/profile/update-signature": return updateProfile(users.get(uid), "signature", p.get("signature"));
            case "api/user-avatar/update-new": return updateProfile(users.get(uid), "avatar", p.get("url"));
            case "api/profile/get-info": return profileInfo(uid, lng(p, "uid", uid));
            case "api/interest/list": return ok(new JSONArray(interests));
            case "api/interest/save": users.get(uid).interests = str(p, "interestLabelIds"); return ok(null);
            case "api/theme/list": return themeList(users.get(uid));
            case "api/theme/music/next": return musicNext(p);
            case "api/timeline/publish": return publish(uid, p);
            case "api/timeline/create": return ok(new Obj().put("id", ++nextId));
            case "api/timeline/delete": return deletePost(uid, lng(p, "timelineId", 0));
            case "api/timeline/home": return served(uid, ok(postList(uid, x -> x.uid != uid && !x.served.contains(uid), 0, intv(p, "pageSize", 8))));
            case "api/timeline/check": return served(uid, checkPosts(uid, str(p, "timelineIds")));
            // the user's posts past those already shown (the matched chat shows the match's list, then these)
            case "api/timeline/list": return ok(postList(uid, x -> x.uid == lng(p, "uid", 0)
                    && !("," + str(p, "timelineIds") + ",").contains("," + x.id + ","), 0, 20));
            case "api/timeline/recommend/list": return ok(recommended(uid, blankAtEnd(page(uid, x -> x.uid != uid && !x.viewers.contains(uid), p))));
            case "api/timeline/recommend/unread-count": return ok(new Obj().put("count",
                    count(x -> x.uid != uid && !x.viewers.contains(uid) && visible(uid, x))));
            case "api/timeline/recommend/feedback": return feedback(uid, lng(p, "id", 0), Boolean.parseBoolean(str(p, "isGreat")));
            case "api/timeline/view": Post v = posts.get(lng(p, "timelineId", 0)); if (v != null) v.viewers.add(uid); return ok(null);
            case "api/timeline/recording": Post read = posts.get(lng(p, "timelineId", 0)); if (read != null) read.served.add(uid); return record(uid, "recording", p);
            case "api/timeline/my-list": return ok(dynamicList(uid, uid, p));
            case "api/timeline/other-list": return ok(dynamicList(uid, lng(p, "uid", uid), p));
            case "api/timeline/info": return postInfo(uid, lng(p, "timelineId", 0));
            case "api/timeline/hitOn": return hitOn(uid, p);
            case "api/timeline/hitOnList": return comments(uid, p);
            case "api/timeline/remind": return remind(uid, lng(p, "uid", 0));
            case "api/timeline/aggregation/category-list": return categoryList(uid, p);
            case "api/timeline/aggregation/list": return aggregation(uid, p);
            case "api/timeline/link/parsing": return parseLink(p);
            case "api/timeline/link/getMusicPlayUrl": return musicPlayUrl(p);
            case "api/timeline/permission/info": return permissionInfo(users.get(uid), lng(p, "uid", 0));
            case "api/timeline/permission/setUp": return setPermission(users.get(uid), p);
            case "api/topic/recommend": return ok(topicList(null, uid).optJSONObject("data").optJSONArray("list"));
            case "api/topic/query": return topicList(str(p, "content"), uid);
            case "api/topic/create": return createTopic(uid, str(p, "content"));
            case "api/classification/recommend":
            case "api/classification/guess":
            case "api/classification/query":
            case "api/classification/associate": return classification(uid, path, p);
            case "api/meet/want": return wantMeet(uid, lng(p, "wantUid", 0), lng(p, "timelineId", 0));
            case "api/meet/want/again": return wantMeet(uid, lng(p, "wantUid", 0), 0);
            case "api/meet/wanted/list/new": return wantedList(uid);
            case "api/thumb-up/timeline-list": return likesOfPost(uid, p);
            case "api/thumb-up/my-list": return likesOfMine(uid, p);
            case "api/interact/list": return interactions(uid, p);
            case "api/block/add": users.get(uid).blocks.add(lng(p, "uid", 0)); return ok(null);
            case "api/block/deblock": users.get(uid).blocks.remove(lng(p, "uid", 0)); return ok(null);
            case "api/block/no-filter": users.get(uid).noFilter.add(lng(p, "uid", 0)); return ok(null);
            case "api/block/list": return blockList(users.get(uid), p);
            case "api/report/add": reports.add(new Obj(p).put("urls", address(p.get("urls"))).put("reporter", uid)); return ok(null);
            case "api/privacy-settings/load": return privacy(users.get(uid));
            case "api/privacy-settings/settings": return setPrivacy(users.get(uid), p);
            case "api/chat": return sendChat(uid, p);
            case "api/chat/list": return chatList(uid, lng(p, "uid", 0), lng(p, "timestamp", 0));
            case "api/chat/session": return sessions(uid);
            case "api/chat-session/remove": users.get(uid).removedChats.add(lng(p, "toUid", 0)); return ok(null);
            case "api/user/good-friends": return goodFriends(uid);
            case "api/relation-score/item": return relationScore(uid, lng(p, "toUid", 0));
            case "api/sysmessage/list": return sysMessageList(uid, p);
            case "api/sysmessage/get-unread": return ok(new Obj().put("count", unreadSys(uid)));
            case "api/subject/list": return subjectList();
            case "api/room/create": return createRoom(uid, lng(p, "subjectId", 0));
            case "api/room/list": return roomList(uid, lng(p, "subjectId", 0));
            case "api/room/recommend": return recommendRooms(uid);
            case "api/room/info": return roomInfo(uid, rooms.get(lng(p, "roomId", 0)));
            case "api/room/join": return joinRoom(uid, p);
            case "api/room/exit": return exitRoom(uid, rooms.get(lng(p, "roomId", 0)));
            case "api/room/dismiss": return dismissRoom(uid, rooms.get(lng(p, "roomId", 0)));
            case "api/room/invite": return inviteRoom(uid, lng(p, "uid", 0), rooms.get(lng(p, "roomId", 0)));
            case "api/room/ban": return roomAdmin(uid, p, "ban");
            case "api/room/unban": return roomAdmin(uid, p, "unban");
            case "api/room/shut-up": return roomAdmin(uid, p, "shut-up");
            case "api/room/kick-out": return roomAdmin(uid, p, "kick-out");
            case "api/room/talk-up": return talk(uid, rooms.get(lng(p, "roomId", 0)), true);
            case "api/room/talk-down": return talk(uid, rooms.get(lng(p, "roomId", 0)), false);
            case "api/room/user": return roomUser(uid, rooms.get(lng(p, "roomId", 0)), lng(p, "uid", 0));
            case "api/public-message/send": return publicSend(uid, p);
            case "api/public-message/top": return publicSince(p);
            case "api/news/page": return publicTop(p);
            case "api/match": return match(uid);
            case "api/match/cancel": matchQueue.remove(Long.valueOf(uid)); return ok(null);
            case "api/match/get-state": return ok(matchChannel.containsKey(uid) ? 2 : matchQueue.contains(uid) ? 1 : 0);
            case "api/match/close-mic": return callState(uid, str(p, "id"), "ended");
            case "api/match/get-duration": return matchDuration(p);
            case "api/match/push-feedback": return record(uid, "push-feedback", p);
            case "api/voice-chat/call": return callVoice(uid, lng(p, "toUid", 0));
            case "api/voice-chat/answer": return callState(uid, str(p, "channelId"), "answered");
            case "api/voice-chat/cancel": return callState(uid, str(p, "channelId"), "cancelled");
            case "api/voice-chat/hang-up": return callState(uid, str(p, "channelId"), "ended");
            case "api/heart/talkBar": return ok(new Obj().put("onlineCount", tokens.size()).put("roomCount", rooms.size()));
            case "api/heart/mic": return record(uid, "mic", p);
            case "api/share/get-info": return shareInfo(uid, p);
            case "api/upload/get-token": return uploadToken(uid, p);
            case "api/basic/log": logs.add(new Obj(p)); return ok(null);
            case "api/basic/city": return ok(new JSONArray(cities));
            case "api/data/report/socket": return record(uid, "socket", p);
            case "update/version/get.htm": return versionInfo(p);
            default:
                if (path.startsWith("api/chat-box-top/enable/")) return chatTop(uid, path, true);
                if (path.startsWith("api/chat-box-top/disable/")) return chatTop(uid, path, false);
                return result(404, "no such api: " + path, null);
        }
    }

    // ------------------------------------------------------------------ params

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static long lng(Map<String, String> p, String k, long def) {
        try {
            return Long.parseLong(p.get(k));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static int intv(Map<String, String> p, String k, int def) {
        return (int) lng(p, k, def);
    }

    private Obj record(long uid, String what, Map<String, String> p) {
        logs.add(new Obj(p).put("uid", uid).put("what", what));
        return ok(null);
    }

    // ------------------------------------------------------------------ users and login

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) return u;
        }
        return null;
    }

    private boolean nicknameTaken(String nickname, long self) {
        if (nickname == null || nickname.trim().isEmpty()) return true;
        for (User u : users.values()) {
            if (u.uid != self && nickname.equals(u.nickname)) return true;
        }
        return false;
    }

    private Obj sendSms(Map<String, String> p) {
        String phone = str(p, "phoneNum");
        if (!phone.matches("\\d{6,15}")) return fail("invalid phone number");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return ok(null);
    }

    private boolean checkSms(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    private Obj register(Map<String, String> p) {
        String phone = str(p, "username");
        if (!checkSms(phone, str(p, "verifyCode"))) return fail("verification code is wrong");
        User u = userByPhone(phone);
        boolean isNew = u == null;
        if (isNew) {
            u = new User();
            u.uid = ++nextId;
            u.phone = phone;
            u.createdTime = System.currentTimeMillis();
            users.put(u.uid, u);
        }
        return ok(myInfo(u, newToken(u), isNew || u.isPerfect == 0));
    }

    private Obj login(Map<String, String> p) {
        User u = userByPhone(str(p, "username"));
        if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
            return fail("wrong phone number or password");
        }
        return ok(myInfo(u, newToken(u), u.isPerfect == 0));
    }

    private Obj findPassword(Map<String, String> p) {
        User u = userByPhone(str(p, "username"));
        if (u == null) return fail("no account with this phone number");
        if (!checkSms(u.phone, str(p, "verifyCode"))) return fail("verification code is wrong");
        if (str(p, "password").isEmpty()) return fail("password is empty");
        u.password = p.get("password");
        return ok(null);
    }

    private String newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        tokens.put(sb.toString(), u.uid);
        u.lastLoginTime = System.currentTimeMillis();
        return sb.toString();
    }

    Obj userJson(User u) {
        if (u == null) return new Obj();
        int age = 0;
        if (u.birthday > 0) {
            age = (int) ((System.currentTimeMillis() - u.birthday) / (365.25 * 24 * 3600 * 1000L));
        }
        boolean hasTimeline = count(x -> x.uid == u.uid) > 0;
        return new Obj().put("uid", u.uid).put("nickname", u.nickname).put("name", u.nickname)
                .put("avatar", u.avatar).put("thumbnail", u.avatar).put("gender", u.gender).put("age", age)
                .put("birthday", u.birthday).put("signature", u.signature).put("createdTime", u.createdTime)
                .put("updatedTime", u.updatedTime).put("lastLoginTime", u.lastLoginTime).put("isPerfect", u.isPerfect)
                .put("meta", new Obj().put("age", age).put("hasTimeline", hasTimeline)
                        .put("hasInterest", !u.interests.isEmpty()));
    }

    private Obj myInfo(User u, String token, boolean isNew) {
        Obj o = new Obj().put("user", userJson(u)).put("username", u.phone)
                .put("wantCount", wantCount(u.uid)).put("agoraId", (int) u.uid).put("isNewUser", isNew)
                .put("age", userJson(u).getInt("age"));
        if (token != null) o.put("token", token);
        JSONArray wanted = new JSONArray();
        for (Want w : wants) if (w.to == u.uid) wanted.put(userJson(users.get(w.from)));
        return o.put("wantMeets", wanted);
    }

    private int wantCount(long uid) {
        int n = 0;
        for (Want w : wants) if (w.to == uid) n++;
        return n;
    }

    private Obj perfect(User u, Map<String, String> p) {
        String nickname = str(p, "nickname");
        if (nicknameTaken(nickname, u.uid)) return fail("nickname is taken");
        u.nickname = nickname;
        if (!str(p, "password").isEmpty()) u.password = p.get("password");
        u.gender = intv(p, "gender", 0);
        u.birthday = lng(p, "birthday", 0);
        if (!str(p, "avatar").isEmpty()) u.avatar = address(p.get("avatar"));
        u.isPerfect = 1;
        u.updatedTime = System.currentTimeMillis();
        return ok(userJson(u));
    }

    private Obj updateProfile(User u, String field, String value) {
        if (value == null) return fail(field + " is empty");
        switch (field) {
            case "nickname": if (nicknameTaken(value, u.uid)) return fail("nickname is taken"); u.nickname = value; break;
            case "gender": u.gender = Integer.parseInt(value); break;
            case "birthday": u.birthday = Long.parseLong(value); break;
            case "signature": u.signature = value; break;
            default: u.avatar = address(value); break;
        }
        u.updatedTime = System.currentTimeMillis();
        // the avatar's answer also names the new picture as "url" (RegistCompleteInfoFragment, MyProfilePresenter)
        return ok(field.equals("avatar") ? userJson(u).put("url", u.avatar) : userJson(u));
    }

    private Obj profileInfo(long me, long uid) {
        User u = users.get(uid);
        if (u == null) return fail("no such user");
        Obj o = myInfo(u, null, false);
        User self = users.get(me);
        o.put("isBlock", self.blocks.contains(uid)).put("isFollow", hasWant(me, uid)).put("noFilter", self.noFilter.contains(uid))
                .put("hasWantMeet", hasWant(me, uid)).put("timelineCount", count(x -> x.uid == uid && visible(me, x)));
        o.remove("username");
        if (me == uid) o.put("username", u.phone);
        return ok(o);
    }

    private boolean hasWant(long from, long to) {
        for (Want w : wants) if (w.from == from && w.to == to) return true;
        return false;
    }

    private Obj generalConfig(Long me) {
        User u = me == null ? null : users.get(me);
        Obj theme = null;
        if (u != null && themes.containsKey(u.themeId)) theme = themeJson(themes.get(u.themeId), true);
        else if (!themes.isEmpty()) theme = themeJson(themes.values().iterator().next(), false);
        return ok(new Obj().put("imServer", imHost).put("imPort", imPort)
                .put("theme", theme).put("userProtocolVersion", 1));
    }

    private Obj themeJson(Obj t, boolean select) {
        Obj o = Obj.parse(t.toString());
        o.put("url", server.baseUrl() + t.getString("url")).put("thumbnail", server.baseUrl() + t.getString("thumbnail"));
        return o.put("select", select);
    }

    private Obj themeList(User u) {
        JSONArray list = new JSONArray();
        for (Obj t : themes.values()) list.put(themeJson(t, t.getLong("id") == u.themeId));
        return ok(new Obj().put("list", list));
    }

    private Obj musicNext(Map<String, String> p) {
        Obj t = themes.get(lng(p, "themeId", 0));
        if (t == null) return fail("no such theme");
        // the playlist of a theme is its music followed by the music of posts with songs
        List<Obj> songs = new ArrayList<>();
        songs.add(new Obj().put("songName", t.getString("name")).put("url", server.baseUrl() + themeMusic.get(t.getLong("id")))
                .put("duration", 1000 * (1 + t.getLong("id") % 5)).put("offset", 0));
        for (Post x : posts.values()) {
            if (x.songId != null) songs.add(new Obj().put("songId", x.songId).put("songName", x.songName).put("singer", x.singer)
                    .put("url", songUrl(x.songId)).put("duration", songMs(x.songId)).put("offset", 0));
        }
        int at = intv(p, "breakpoint", 0) % songs.size();
        return ok(songs.get(at).put("breakpoint", at + 1));
    }

    // ------------------------------------------------------------------ posts

    private boolean visible(long me, Post x) {
        User owner = users.get(x.uid);
        User self = users.get(me);
        if (owner == null) return false;
        if (me == x.uid) return true;
        if (owner.blocks.contains(me) || owner.hideFrom.contains(me)) return false;
        return self == null || (!self.blocks.contains(x.uid) && !self.hideTheirs.contains(x.uid));
    }

    private int count(Predicate<Post> p) {
        int n = 0;
        for (Post x : posts.values()) if (p.test(x)) n++;
        return n;
    }

    Obj postJson(long me, Post x) {
        Obj o = new Obj().put("id", x.id).put("uid", x.uid).put("user", userJson(users.get(x.uid)))
                .put("type", x.type).put("content", x.content).put("location", x.location)
                .put("commentCount", x.comments.size()).put("likeCount", x.likes.size()).put("state", 0)
                .put("hasLike", x.likes.contains(me)).put("wantMeet", hasWant(me, x.uid))
                .put("createdTime", x.createdTime).put("updatedTime", x.createdTime)
                .put("timelineImages", new JSONArray(x.images)).put("imageMeta", x.imageMeta);
        if (x.topicId >= 0 && topics.containsKey((long) x.topicId)) {
            o.put("topicId", x.topicId).put("topicContent", topics.get((long) x.topicId).getString("content"));
        }
        if (x.videoUrl != null) {
            o.put("timelineVideo", new Obj().put("id", x.id).put("timelineId", x.id).put("videoUrl", x.videoUrl).put("coverUrl", x.url)
                    .put("videoWidth", x.videoWidth).put("videoHeight", x.videoHeight).put("videoLength", x.videoLength));
        }
        if (x.songId != null || x.linkUrl != null) {
            o.put("timelineMusic", new Obj().put("songId", x.songId).put("songName", x.songName)
                    .put("singer", x.singer).put("linkUrl", x.linkUrl).put("imageUrl", x.imageUrl));
        }
        if (x.target != null) o.put("citation", x.target);
        Obj work = x.target != null && x.target.matches("\\d+") ? works.get(Long.parseLong(x.target)) : null;
        if (work != null) o.put(work.getInt("type") == 6 ? "timelineBook" : "timelineMovie", work);
        if (!x.comments.isEmpty()) o.put("hitOnContent", x.comments.get(x.comments.size() - 1).content);
        return o;
    }

    private JSONArray postList(long me, Predicate<Post> filter, int from, int size) {
        List<Post> list = new ArrayList<>();
        for (Post x : posts.values()) if (filter.test(x) && visible(me, x)) list.add(x);
        Collections.reverse(list);
        JSONArray out = new JSONArray();
        for (int i = from; i < list.size() && out.length() < size; i++) out.put(postJson(me, list.get(i)));
        return out;
    }

    /** A home feed answer, or the posts a reader says it still holds: they count as served, the feed hands them to uid no more. */
    private Obj served(long uid, Obj answer) {
        JSONArray items = answer.optJSONArray("data");
        for (int i = 0; items != null && i < items.length(); i++) {
            Post x = posts.get(items.optJSONObject(i).optLong("id"));
            if (x != null) x.served.add(uid);
        }
        return answer;
    }

    /**
     * {breakpoint, count, items}: breakpoint is the offset of the next page; past the end the page is empty, which
     * is where the app's lists stop (a page asked for from there is empty again, not the first one).
     */
    private Obj page(long me, Predicate<Post> filter, Map<String, String> p) {
        int from = intv(p, "breakpoint", 0), size = intv(p, "pageSize", 20);
        int total = 0;
        for (Post x : posts.values()) if (filter.test(x) && visible(me, x)) total++;
        JSONArray items = postList(me, filter, from, size);
        return pageOf(items, from, total);
    }

    private static Obj pageOf(JSONArray items, int from, int total) {
        String next = String.valueOf(from + items.length());
        return new Obj().put("breakpoint", next).put("count", total).put("items", items);
    }

    /** A page of recommendations gets the id the reader's feedback on it names. */
    private Obj recommended(long uid, Obj page) {
        long id = ++nextId;
        recommendations.put(id, new Obj().put("uid", uid));
        return page.put("recommendId", id);
    }

    private Obj feedback(long uid, long id, boolean great) {
        Obj r = recommendations.get(id);
        if (r == null || r.getLong("uid") != uid) return fail("no such recommendation");
        r.put("great", great);
        return ok(null);
    }

    /** A page for the screens that stop on an empty breakpoint (resonance, system messages): "" once it reaches the end. */
    private static Obj blankAtEnd(Obj page) {
        if (Integer.parseInt(page.getString("breakpoint")) >= page.getInt("count")) page.put("breakpoint", "");
        return page;
    }

    private static Obj pageOf(List<Obj> all, Map<String, String> p) {
        int from = intv(p, "breakpoint", 0), size = intv(p, "pageSize", 20);
        JSONArray items = new JSONArray();
        for (int i = from; i < all.size() && items.length() < size; i++) items.put(all.get(i));
        return pageOf(items, from, all.size());
    }

    private Obj publish(long uid, Map<String, String> p) {
        String content = str(p, "content");
        String url = str(p, "url");
        if (content.isEmpty() && url.isEmpty() && str(p, "videoUrl").isEmpty() && str(p, "linkUrl").isEmpty()) {
            return fail("nothing to publish");
        }
        Post x = new Post();
        x.id = ++nextId;
        x.uid = uid;
        x.createdTime = System.currentTimeMillis();
        x.type = intv(p, "type", 0);
        x.content = content;
        x.topicId = intv(p, "topicId", -1);
        x.location = p.get("location");
        x.target = p.get("target");
        x.url = address(p.get("url"));
        x.imageMeta = p.get("imageMeta");
        x.linkUrl = p.get("linkUrl");
        x.imageUrl = p.get("imageUrl");
        x.songId = p.get("songId");
        x.songName = p.get("songName");
        x.singer = p.get("singer");
        x.videoUrl = address(p.get("videoUrl"));
        x.videoWidth = intv(p, "videoWidth", 0);
        x.videoHeight = intv(p, "videoHeight", 0);
        x.videoLength = intv(p, "videoLength", 0);
        if (!url.isEmpty() && x.videoUrl == null) {
            for (String s : x.url.split(",")) if (!s.trim().isEmpty()) x.images.add(s.trim());
        }
        posts.put(x.id, x);
        if (x.topicId >= 0 && topics.containsKey((long) x.topicId)) {
            Obj t = topics.get((long) x.topicId);
            t.put("participateCount", t.optInt("participateCount") + 1);
        }
        return ok(postJson(uid, x));
    }

    private Obj deletePost(long uid, long id) {
        Post x = posts.get(id);
        if (x == null) return fail("no such post");
        if (x.uid != uid) return fail("not your post");
        posts.remove(id);
        return ok(null);
    }

    private Obj checkPosts(long uid, String ids) {
        JSONArray out = new JSONArray();
        for (String s : ids.split(",")) {
            try {
                Post x = posts.get(Long.parseLong(s.trim()));
                if (x != null && visible(uid, x)) out.put(postJson(uid, x));
            } catch (NumberFormatException ignored) {
            }
        }
        return ok(out);
    }

    private Obj postInfo(long uid, long id) {
        Post x = posts.get(id);
        if (x == null || !visible(uid, x)) return fail("this post was deleted");
        return ok(postJson(uid, x));
    }

    private Obj dynamicList(long me, long uid, Map<String, String> p) {
        User u = users.get(uid);
        if (u == null) return new Obj();
        int[] byKind = new int[5];
        for (Post x : posts.values()) {
            if (x.uid != uid || !visible(me, x)) continue;
            byKind[kind(x)]++;
        }
        // myCount: the viewer's own posts, otherCount: the owner's; a profile shows as many of theirs as you posted
        return new Obj().put("user", userJson(u)).put("myCount", count(x -> x.uid == me)).put("movieCount", byKind[2])
                .put("bookCount", byKind[3]).put("musicCount", byKind[1]).put("otherCount", count(x -> x.uid == uid && visible(me, x)))
                .put("timelines", page(me, x -> x.uid == uid, p));
    }

    /** 0 own pictures/video/text, 1 music, 2 film, 3 book (the app's DynamicTab ordinals), 4 links. */
    private static int kind(Post x) {
        if (x.songId != null) return 1;
        if (x.linkUrl != null) return 4;
        if (x.target != null) return x.type == 6 ? 3 : 2;
        return 0;
    }

    private Obj categoryList(long me, Map<String, String> p) {
        long uid = lng(p, "uid", me);
        int type = intv(p, "type", 0);
        return ok(page(me, x -> x.uid == uid && kind(x) == type, p));
    }

    private Obj aggregation(long me, Map<String, String> p) {
        Post base = posts.get(lng(p, "timelineId", 0));
        final String title;
        Predicate<Post> f;
        if (p.containsKey("topicId")) {
            int topic = intv(p, "topicId", -2);
            f = x -> x.topicId == topic;
            title = topics.containsKey((long) topic) ? topics.get((long) topic).getString("content") : "";
        } else if (p.containsKey("location")) {
            String loc = str(p, "location");
            f = x -> loc.equals(x.location);
            title = loc;
        } else {
            String target = !str(p, "target").isEmpty() ? str(p, "target") : base == null ? "" : String.valueOf(base.target);
            f = x -> target.equals(x.target) || target.equals(x.songId) || target.equals(x.linkUrl);
            title = target;
        }
        Set<Long> people = new HashSet<>();
        for (Post x : posts.values()) if (f.test(x)) people.add(x.uid);
        Obj timelines = page(me, f, p);
        return ok(new Obj().put("title", title).put("participateCount", people.size())
                .put("totalCount", timelines.getInt("count")).put("timelines", timelines));
    }

    private Obj parseLink(Map<String, String> p) {
        String link = str(p, "linkUrl");
        if (!link.matches("https?://[^/\\s]+.*")) return fail("not a link");
        String host = link.replaceFirst("https?://", "").replaceFirst("[/?#].*", "");
        // a song page of a music site (music.<site>/song?id=N) names a song; any other page is a plain link
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("[?&]id=(\\w+)").matcher(link);
        Obj song = host.startsWith("music.") && id.find() ? songs.get(id.group(1)) : null;
        if (host.startsWith("music.") && song == null) return fail("song not found");
        if (song != null) {
            return ok(new Obj().put("type", 1).put("source", 1).put("songId", song.getString("songId")).put("linkUrl", link)
                    .put("title", song.getString("songName")).put("content", song.getString("singer")).put("isVip", false));
        }
        return ok(new Obj().put("type", 0).put("linkUrl", link).put("title", host).put("content", link));
    }

    /** A song's audio, served under files/: silence of one to five seconds, by the song id. */
    private static long songSeed(String songId) {
        return Math.abs((long) songId.hashCode());
    }

    private long songMs(String songId) {
        return 1000 * (1 + songSeed(songId) % 5);
    }

    private String songUrl(String songId) {
        String key = "song-" + songSeed(songId) + ".wav";
        files.computeIfAbsent(key, k -> silence(songSeed(songId)));
        return address(key);
    }

    private Obj musicPlayUrl(Map<String, String> p) {
        String songId = str(p, "songId");
        for (Post x : posts.values()) {
            if (songId.equals(x.songId)) {
                return ok(new Obj().put("songId", songId).put("songName", x.songName).put("singer", x.singer)
                        .put("url", x.linkUrl).put("playUrl", songUrl(songId)));
            }
        }
        Obj song = songs.get(songId);
        if (song != null) return ok(new Obj().put("songId", songId).put("songName", song.getString("songName"))
                .put("singer", song.getString("singer")).put("playUrl", songUrl(songId)));
        return fail("song not found");
    }

    private Obj permissionInfo(User me, long uid) {
        return ok(new Obj().put("uid", uid).put("canSeeMe", !me.hideFrom.contains(uid))
                .put("canSeeHe", !me.hideTheirs.contains(uid)));
    }

    /** type 2: don't let him see mine; type 1: don't see his (UserOperationDialog). operate 1 on, 0 off. */
    private Obj setPermission(User me, Map<String, String> p) {
        Set<Long> set = intv(p, "type", 1) == 2 ? me.hideFrom : me.hideTheirs;
        long uid = lng(p, "uid", 0);
        if (intv(p, "operate", 0) == 1) set.add(uid); else set.remove(uid);
        return permissionInfo(me, uid);
    }

    // ------------------------------------------------------------------ topics and works

    private Obj topicList(String query, long uid) {
        JSONArray list = new JSONArray();
        boolean exact = false;
        List<Obj> all = new ArrayList<>(topics.values());
        all.sort((a, b) -> b.optInt("participateCount") - a.optInt("participateCount"));
        for (Obj t : all) {
            if (query == null || t.getString("content").contains(query)) list.put(t);
            if (query != null && t.getString("content").equals(query)) exact = true;
        }
        return ok(new Obj().put("list", list).put("canAdd", query != null && !query.trim().isEmpty() && !exact));
    }

    private Obj createTopic(long uid, String content) {
        if (content.trim().isEmpty()) return fail("topic is empty");
        for (Obj t : topics.values()) if (t.getString("content").equals(content)) return ok(t.getInt("topicId"));
        long id = ++nextId;
        topics.put(id, new Obj().put("topicId", id).put("content", content).put("citation", content)
                .put("participateCount", 0).put("isCustomizeTopic", true).put("creator", uid));
        return ok((int) id);
    }

    /**
     * The works catalogue, searched by name: type -1 asks for films, TV and variety shows (2 to 5), 6 for
     * books, 0 for all. guess answers the names, query a page of works, recommend the most posted about;
     * associate finds the topics and works a post's text names.
     */
    private Obj classification(long uid, String path, Map<String, String> p) {
        boolean associate = path.endsWith("associate");
        String text = str(p, associate ? "content" : "name").toLowerCase();
        int type = intv(p, "type", 0);
        List<Obj> items = new ArrayList<>();
        for (Obj w : works.values()) {
            int t = w.getInt("type");
            String name = w.getString("name").toLowerCase();
            boolean kind = type == 0 || t == type || (type == -1 && t >= 2 && t <= 5);
            if (kind && (associate ? text.contains(name) : name.contains(text))) {
                String id = String.valueOf(w.getLong("id"));
                items.add(w.put("participateCount", count(x -> id.equals(x.target))));
            }
        }
        if (associate) {
            JSONArray named = new JSONArray();
            for (Obj t : topics.values()) if (text.contains(t.getString("content").toLowerCase())) named.put(t);
            return ok(new Obj().put("topicList", named).put("timelineClassificationList", new JSONArray(items)));
        }
        if (path.endsWith("guess")) {
            JSONArray names = new JSONArray();
            for (Obj w : items) names.put(w.getString("name"));
            return ok(names);
        }
        if (path.endsWith("query")) return ok(pageOf(items, p));
        items.sort((a, b) -> b.optInt("participateCount") - a.optInt("participateCount"));
        return ok(new JSONArray(items));
    }

    // ------------------------------------------------------------------ likes, want to meet, comments

    private Obj wantMeet(long uid, long to, long timelineId) {
        if (!users.containsKey(to)) return fail("no such user");
        if (to == uid) return fail("can't want to meet yourself");
        Post x = posts.get(timelineId);
        if (x != null) x.likes.add(uid);
        if (!hasWant(uid, to) || x != null) {
            Want w = new Want();
            w.from = uid;
            w.to = to;
            w.timelineId = timelineId;
            w.time = System.currentTimeMillis();
            wants.add(w);
            addSysMessage(to, uid, 2, userName(uid) + " wants to meet you", timelineId);
        }
        return ok(new Obj().put("wantCount", wantCount(to)).put("isMutual", hasWant(to, uid)));
    }

    private Obj wantedList(long uid) {
        JSONArray items = new JSONArray();
        int unread = 0;
        for (int i = wants.size() - 1; i >= 0; i--) {
            Want w = wants.get(i);
            if (w.to != uid) continue;
            if (!w.read) unread++;
            items.put(new Obj().put("user", userJson(users.get(w.from))).put("timelineId", w.timelineId)
                    .put("createdTime", w.time));
        }
        return ok(new Obj().put("unReadWantedCount", unread).put("totalCount", items.length()).put("items", items));
    }

    private String userName(long uid) {
        User u = users.get(uid);
        return u == null || u.nickname == null ? String.valueOf(uid) : u.nickname;
    }

    private Obj linkup(long uid, Post x, long time, String content) {
        return new Obj().put("user", userJson(users.get(uid))).put("timelineId", x.id).put("createdTime", time)
                .put("content", content != null ? content : x.content)
                .put("pic", x.images.isEmpty() ? x.url : x.images.get(0)).put("cover", x.url)
                .put("timelineType", x.type);
    }

    private Obj likesOfPost(long me, Map<String, String> p) {
        Post x = posts.get(lng(p, "timelineId", 0));
        if (x == null || !visible(me, x)) return fail("this post was deleted");
        List<Obj> all = new ArrayList<>();
        for (Want w : wants) if (w.timelineId == x.id) all.add(linkup(w.from, x, w.time, null));
        Collections.reverse(all);
        return ok(pageOf(all, p));
    }

    private Obj likesOfMine(long me, Map<String, String> p) {
        List<Obj> all = new ArrayList<>();
        for (Want w : wants) {
            Post x = posts.get(w.timelineId);
            if (x != null && x.uid == me) {
                all.add(linkup(w.from, x, w.time, null));
                w.read = true;
            }
        }
        Collections.reverse(all);
        return ok(pageOf(all, p));
    }

    private Obj interactions(long me, Map<String, String> p) {
        long other = lng(p, "timelineUid", 0);
        List<Obj> all = new ArrayList<>();
        for (Post x : posts.values()) {
            if (x.uid != other || !visible(me, x)) continue;
            if (x.likes.contains(me)) all.add(linkup(me, x, x.createdTime, null));
            for (Comment c : x.comments) if (c.uid == me) all.add(linkup(me, x, c.createdTime, c.content));
        }
        return ok(pageOf(all, p));
    }

    private Obj hitOn(long uid, Map<String, String> p) {
        Post x = posts.get(lng(p, "timelineId", 0));
        if (x == null || !visible(uid, x)) return fail("this post was deleted");
        String content = str(p, "content");
        if (content.trim().isEmpty()) return fail("comment is empty");
        Comment c = new Comment();
        c.id = ++nextId;
        c.uid = uid;
        c.content = content;
        c.createdTime = System.currentTimeMillis();
        x.comments.add(c);
        if (x.uid != uid) addSysMessage(x.uid, uid, 3, content, x.id);
        return ok(new Obj().put("info", new Obj().put("id", c.id).put("messageId", "c" + c.id))
                .put("content", content).put("timestamp", c.createdTime));
    }

    private Obj comments(long me, Map<String, String> p) {
        Post x = posts.get(lng(p, "timelineId", 0));
        if (x == null || !visible(me, x)) return fail("this post was deleted");
        List<Obj> all = new ArrayList<>();
        for (int i = x.comments.size() - 1; i >= 0; i--) {
            Comment c = x.comments.get(i);
            if (users.get(me).blocks.contains(c.uid)) continue;
            all.add(new Obj().put("content", c.content).put("createdTime", c.createdTime)
                    .put("user", userJson(users.get(c.uid))));
        }
        return ok(pageOf(all, p));
    }

    private Obj remind(long uid, long to) {
        if (!users.containsKey(to)) return fail("no such user");
        addSysMessage(to, uid, 4, userName(uid) + " is waiting for your new post", 0);
        return ok(null);
    }

    // ------------------------------------------------------------------ blocks, privacy

    private Obj blockList(User me, Map<String, String> p) {
        List<Obj> all = new ArrayList<>();
        for (long b : me.blocks) if (users.containsKey(b)) all.add(userJson(users.get(b)));
        return ok(pageOf(all, p));
    }

    private Obj privacy(User u) {
        return ok(new Obj().put("uid", u.uid).put("enableMic", u.enableMic).put("enableResonance", u.enableResonance));
    }

    private Obj setPrivacy(User u, Map<String, String> p) {
        if (p.containsKey("enableMic")) u.enableMic = Boolean.parseBoolean(p.get("enableMic"));
        if (p.containsKey("enableResonance")) u.enableResonance = Boolean.parseBoolean(p.get("enableResonance"));
        return privacy(u);
    }

    // ------------------------------------------------------------------ chat

    private Obj chatJson(ChatMessage m) {
        Obj o = new Obj().put("from", userJson(users.get(m.from))).put("fromUid", m.from).put("toUid", m.to)
                .put("content", m.content).put("type", m.type).put("ctime", m.ctime).put("messageId", m.messageId)
                .put("image", m.image).put("isOrigin", m.isOrigin).put("group", false).put("isShow", true);
        if (m.extra != null) o.put("extra", Obj.parse(m.extra));
        return o;
    }

    private Obj sendChat(long uid, Map<String, String> p) {
        long to = lng(p, "uid", 0);
        User peer = users.get(to);
        if (peer == null) return fail("no such user");
        if (peer.blocks.contains(uid)) return fail("you can't send messages to this user");
        ChatMessage m = new ChatMessage();
        m.id = ++nextId;
        m.messageId = UUID.randomUUID().toString();
        m.from = uid;
        m.to = to;
        m.type = intv(p, "type", 1);
        m.content = str(p, "content");
        m.image = p.get("image");
        m.isOrigin = intv(p, "isOrigin", 0);
        m.ctime = System.currentTimeMillis();
        Obj extra = new Obj();
        for (String k : new String[]{"duration", "imageScale", "coverPic", "videoWidth", "videoHeight", "title", "singer", "source", "songId", "isVip"}) {
            if (p.containsKey(k)) extra.put(k, p.get(k));
        }
        m.extra = extra.length() == 0 ? null : extra.toString();
        chats.add(m);
        users.get(uid).removedChats.remove(to);
        peer.removedChats.remove(uid);
        ImDelivery d = server.imDelivery();
        if (d != null) d.deliver(String.valueOf(to), String.valueOf(uid), m.type, chatJson(m).toString());
        return ok(new Obj().put("info", new Obj().put("id", m.id).put("messageId", m.messageId))
                .put("content", m.content).put("timestamp", m.ctime));
    }

    private Obj chatList(long me, long other, long since) {
        JSONArray list = new JSONArray();
        for (ChatMessage m : chats) {
            boolean between = (m.from == me && m.to == other) || (m.from == other && m.to == me);
            // the page of history up to timestamp (the sync asks from now or from the newest kept message)
            if (between && (since <= 0 || m.ctime <= since)) {
                list.put(chatJson(m));
                if (m.to == me) m.read = true;
            }
        }
        return ok(new Obj().put("fromUser", userJson(users.get(other))).put("messageList", list));
    }

    private Obj sessions(long me) {
        Map<Long, ChatMessage> last = new LinkedHashMap<>();
        for (ChatMessage m : chats) {
            if (m.from == me) last.put(m.to, m);
            else if (m.to == me) last.put(m.from, m);
        }
        User self = users.get(me);
        JSONArray out = new JSONArray();
        for (Map.Entry<Long, ChatMessage> e : last.entrySet()) {
            if (self.removedChats.contains(e.getKey())) continue;
            int unread = 0;
            for (ChatMessage m : chats) if (m.from == e.getKey() && m.to == me && !m.read) unread++;
            out.put(new Obj().put("user", userJson(users.get(e.getKey()))).put("content", e.getValue().content)
                    .put("messageType", e.getValue().type).put("timestamp", e.getValue().ctime)
                    .put("unreadCount", unread).put("top", self.topChats.contains(e.getKey())));
        }
        return ok(out);
    }

    private Obj chatTop(long me, String path, boolean top) {
        long peer;
        try {
            peer = Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            return fail("no such user");
        }
        if (top) users.get(me).topChats.add(peer); else users.get(me).topChats.remove(peer);
        return ok(null);
    }

    private int messagesBetween(long a, long b) {
        int n = 0;
        for (ChatMessage m : chats) if ((m.from == a && m.to == b) || (m.from == b && m.to == a)) n++;
        return n;
    }

    private Obj goodFriends(long me) {
        JSONArray items = new JSONArray();
        for (User u : users.values()) {
            if (u.uid != me && hasWant(me, u.uid) && hasWant(u.uid, me)) items.put(userJson(u));
        }
        return ok(items);
    }

    private Obj relationScore(long me, long other) {
        int score = messagesBetween(me, other) + (hasWant(me, other) ? 10 : 0) + (hasWant(other, me) ? 10 : 0);
        return ok(new Obj().put("toUid", other).put("score", score).put("isFriendliness", hasWant(me, other) && hasWant(other, me)));
    }

    // ------------------------------------------------------------------ system messages

    private void addSysMessage(long to, long from, int type, String content, long timelineId) {
        Post x = posts.get(timelineId);
        sysMessages.computeIfAbsent(to, k -> new ArrayList<>()).add(new Obj().put("id", ++nextId)
                .put("type", type).put("content", content).put("user", userJson(users.get(from)))
                .put("timelineId", timelineId).put("pic", x == null || x.images.isEmpty() ? null : x.images.get(0))
                .put("createdTime", System.currentTimeMillis()).put("read", false));
    }

    private int unreadSys(long uid) {
        int n = 0;
        for (Obj m : sysMessages.getOrDefault(uid, Collections.emptyList())) if (!m.getBoolean("read")) n++;
        return n;
    }

    private Obj sysMessageList(long uid, Map<String, String> p) {
        List<Obj> all = new ArrayList<>(sysMessages.getOrDefault(uid, Collections.emptyList()));
        Collections.reverse(all);
        Obj page = blankAtEnd(pageOf(all, p));
        for (Obj m : all) m.put("read", true);
        return ok(page);
    }

    // ------------------------------------------------------------------ rooms

    private Obj subjectList() {
        JSONArray out = new JSONArray();
        for (Obj s : subjects.values()) {
            JSONArray avatars = new JSONArray();
            for (Room r : rooms.values()) {
                if (r.subjectId != s.getLong("id")) continue;
                for (long m : r.members) if (users.get(m).avatar != null && avatars.length() < 3) avatars.put(users.get(m).avatar);
            }
            out.put(Obj.parse(s.toString()).put("avatarList", avatars));
        }
        return ok(out);
    }

    private Obj roomBrief(Room r) {
        JSONArray avatars = new JSONArray();
        StringBuilder names = new StringBuilder();
        for (long m : r.members) {
            User u = users.get(m);
            avatars.put(u.avatar == null ? "" : u.avatar); // one entry a member, empty without a picture
            if (names.length() > 0) names.append(", ");
            names.append(userName(m));
        }
        Obj s = subjects.get(r.subjectId);
        return new Obj().put("roomId", r.id).put("subjectId", r.subjectId)
                .put("title", s == null ? "" : s.getString("title")).put("avatarList", avatars).put("usernames", names.toString());
    }

    private Room newRoom(long uid, long subjectId) {
        Room r = new Room();
        r.id = ++nextId;
        r.subjectId = subjectId;
        r.owner = uid;
        r.channelId = "room-" + r.id;
        r.createdTime = System.currentTimeMillis();
        rooms.put(r.id, r);
        return r;
    }

    private Obj createRoom(long uid, long subjectId) {
        if (!subjects.containsKey(subjectId)) return fail("no such subject");
        Room r = newRoom(uid, subjectId);
        r.members.add(uid);
        r.enterTime.put(uid, System.currentTimeMillis());
        return roomInfo(uid, r);
    }

    private Obj roomList(long uid, long subjectId) {
        JSONArray list = new JSONArray();
        int own = 0;
        for (Room r : rooms.values()) {
            if (r.owner == uid) own++;
            if (r.subjectId == subjectId && !r.banned.contains(uid)) list.put(roomBrief(r));
        }
        return ok(new Obj().put("canCreateCount", Math.max(0, 3 - own)).put("roomList", list));
    }

    private Obj recommendRooms(long uid) {
        JSONArray list = new JSONArray();
        for (Room r : rooms.values()) if (!r.members.isEmpty() && !r.banned.contains(uid)) list.put(roomBrief(r));
        return ok(list);
    }

    private Obj roomInfo(long uid, Room r) {
        if (r == null) return fail("the room was dismissed");
        JSONArray members = new JSONArray();
        for (long m : r.members) {
            Obj u = userJson(users.get(m));
            u.getJSONObject("meta").put("isTalk", r.talking.contains(m)).put("enterTime", r.enterTime.getOrDefault(m, 0L));
            members.put(u);
        }
        JSONArray friends = new JSONArray();
        for (long m : r.members) if (hasWant(uid, m) && hasWant(m, uid)) friends.put(m);
        return ok(new Obj().put("roomId", r.id).put("channelId", r.channelId).put("agoraToken", "agora-" + r.channelId + "-" + uid)
                .put("userList", members).put("friendUidList", friends).put("acquaintanceUidList", new JSONArray())
                .put("userType", r.owner == uid ? 1 : 0).put("userRole", r.owner == uid ? 1 : 0)
                .put("subject", subjects.get(r.subjectId)).put("currentTime", System.currentTimeMillis()));
    }

    private Obj joinRoom(long uid, Map<String, String> p) {
        Room r = rooms.get(lng(p, "roomId", -1));
        if (r == null) {
            long subjectId = lng(p, "subjectId", 0);
            if (!subjects.containsKey(subjectId)) return fail("no such subject");
            for (Room x : rooms.values()) if (x.subjectId == subjectId && !x.banned.contains(uid) && x.members.size() < 8) r = x;
            if (r == null) r = newRoom(uid, subjectId);
        }
        if (r.banned.contains(uid)) return fail("you can't join this room");
        boolean joined = r.members.add(uid);
        r.enterTime.put(uid, System.currentTimeMillis());
        if (joined) roomEvent(r, uid, 12001);
        return roomInfo(uid, r);
    }

    private Obj exitRoom(long uid, Room r) {
        if (r == null) return fail("the room was dismissed");
        r.members.remove(uid);
        r.talking.remove(uid);
        if (r.members.isEmpty()) rooms.remove(r.id);
        else roomEvent(r, uid, 12002);
        return ok(null);
    }

    private Obj dismissRoom(long uid, Room r) {
        if (r == null) return fail("the room was dismissed");
        if (r.owner != uid) return fail("only the owner can dismiss the room");
        rooms.remove(r.id);
        for (long m : r.members) if (m != uid) event(m, 12009, new Obj().put("roomId", r.id).put("content", "the room was closed"));
        return ok(null);
    }

    private Obj inviteRoom(long uid, long to, Room r) {
        if (r == null) return fail("the room was dismissed");
        if (!users.containsKey(to)) return fail("no such user");
        r.invited.add(to);
        ChatMessage m = new ChatMessage();
        m.id = ++nextId;
        m.messageId = UUID.randomUUID().toString();
        m.from = uid;
        m.to = to;
        m.type = 20;
        m.content = userName(uid) + " invites you to a voice room";
        m.extra = new Obj().put("roomId", r.id).put("subjectId", r.subjectId).toString();
        m.ctime = System.currentTimeMillis();
        chats.add(m);
        ImDelivery d = server.imDelivery();
        if (d != null) d.deliver(String.valueOf(to), String.valueOf(uid), m.type, chatJson(m).toString());
        return ok(new Obj().put("info", new Obj().put("id", m.id).put("messageId", m.messageId))
                .put("content", m.content).put("timestamp", m.ctime));
    }

    private Obj roomAdmin(long uid, Map<String, String> p, String what) {
        Room r = rooms.get(lng(p, "roomId", 0));
        long target = lng(p, "uid", 0);
        if (r == null) return fail("the room was dismissed");
        if (r.owner != uid) return fail("only the owner can do this");
        boolean wasTalking = r.talking.contains(target);
        switch (what) {
            case "ban": r.muted.add(target); r.talking.remove(target); break;
            case "unban": r.muted.remove(target); break;
            case "shut-up": r.muted.add(target); r.talking.remove(target); break;
            default: r.members.remove(target); r.talking.remove(target); r.banned.add(target); break;
        }
        if (what.equals("kick-out")) {
            event(target, 12008, new Obj().put("roomId", r.id).put("content", "you were moved out of the room"));
            roomEvent(r, target, 12002);
        } else {
            // the target hears of it (12005 mic closed, 12006 muted, 12007 unmuted); the room sees a mic it lost (12004)
            int type = what.equals("shut-up") ? 12005 : what.equals("ban") ? 12006 : 12007;
            String[] say = {"the owner closed your mic", "you were muted in this room", "you can speak again"};
            event(target, type, new Obj().put("roomId", r.id).put("content", say[type - 12005]));
            if (wasTalking && !r.talking.contains(target)) roomEvent(r, target, 12004);
        }
        return roomUser(uid, r, target);
    }

    private Obj talk(long uid, Room r, boolean up) {
        if (r == null || !r.members.contains(uid)) return fail("you are not in this room");
        if (up && r.muted.contains(uid)) return fail("you are muted in this room");
        if (up ? r.talking.add(uid) : r.talking.remove(uid)) roomEvent(r, uid, up ? 12003 : 12004);
        return ok(null);
    }

    /** Tells the room's other members through IM that uid joined (12001), left (12002) or talks (12003/12004). */
    private void roomEvent(Room r, long uid, int type) {
        Obj u = userJson(users.get(uid));
        u.getJSONObject("meta").put("isTalk", r.talking.contains(uid)).put("enterTime", r.enterTime.getOrDefault(uid, 0L));
        JSONArray friends = new JSONArray();
        for (long m : r.members) if (m != uid && hasWant(uid, m) && hasWant(m, uid)) friends.put(m);
        Obj content = new Obj().put("roomId", r.id).put("user", u).put("adminUid", r.owner)
                .put("leaveTime", System.currentTimeMillis()).put("friendUidList", friends).put("acquaintanceUidList", new JSONArray());
        for (long m : r.members) if (m != uid) event(m, type, content);
    }

    /** A server event of socket type type with JSON content, pushed to uid by the IM server. */
    private void event(long uid, int type, Obj content) {
        ImDelivery d = server.imDelivery();
        if (d != null) d.push(String.valueOf(uid), type, content.toString());
    }

    private Obj roomUser(long me, Room r, long uid) {
        if (r == null) return fail("the room was dismissed");
        return ok(new Obj().put("user", userJson(users.get(uid))).put("showKickOut", r.owner == me && uid != me)
                .put("isBanned", r.muted.contains(uid)).put("isInRoom", r.members.contains(uid)).put("isTalk", r.talking.contains(uid)));
    }

    private Obj publicSend(long uid, Map<String, String> p) {
        Room r = rooms.get(lng(p, "roomId", 0));
        if (r != null && r.muted.contains(uid)) return fail("you are muted in this room");
        String content = str(p, "content");
        if (content.trim().isEmpty()) return fail("message is empty");
        long now = System.currentTimeMillis();
        // type 2 is a member's message in the room's public chat, read with uid, name and timestamp
        Obj m = new Obj().put("id", ++nextId).put("subjectId", lng(p, "subjectId", 0)).put("roomId", lng(p, "roomId", 0))
                .put("content", content).put("user", userJson(users.get(uid))).put("createdTime", now)
                .put("type", 2).put("uid", uid).put("name", users.get(uid).nickname).put("timestamp", now);
        publicMessages.add(m);
        return ok(m);
    }

    /**
     * The room's sync, polled each second: without a breakpoint the latest 20 messages (the history on joining),
     * with one the messages after it; the breakpoint given back is the newest message's id.
     */
    private Obj publicSince(Map<String, String> p) {
        long subject = lng(p, "subjectId", 0), room = lng(p, "roomId", 0), after = lng(p, "breakpoint", -1), last = Math.max(after, 0);
        List<Obj> items = new ArrayList<>();
        for (Obj m : publicMessages) {
            if (m.getLong("subjectId") != subject || m.getLong("roomId") != room) continue;
            if (m.getLong("id") > after) items.add(m);
            last = Math.max(last, m.getLong("id"));
        }
        if (after < 0 && items.size() > 20) items = items.subList(items.size() - 20, items.size());
        return ok(new Obj().put("breakpoint", String.valueOf(last)).put("count", items.size()).put("items", new JSONArray(items)));
    }

    private Obj publicTop(Map<String, String> p) {
        long subject = lng(p, "subjectId", 0);
        List<Obj> all = new ArrayList<>();
        for (int i = publicMessages.size() - 1; i >= 0; i--) {
            if (publicMessages.get(i).getLong("subjectId") == subject) all.add(publicMessages.get(i));
        }
        return ok(pageOf(all, p));
    }

    // ------------------------------------------------------------------ match and voice calls

    private Obj match(long uid) {
        if (matchChannel.containsKey(uid)) return matchState(uid);
        for (long other : new ArrayList<>(matchQueue)) {
            if (other == uid || users.get(other).blocks.contains(uid) || users.get(uid).blocks.contains(other)) continue;
            matchQueue.remove(other);
            String channel = "match-" + (++nextId);
            matchChannel.put(uid, channel);
            matchChannel.put(other, channel);
            calls.put(channel, call(channel, other, uid, "answered"));
            event(other, 10009, matchState(other).getJSONObject("data"));
            event(uid, 10009, matchState(uid).getJSONObject("data"));
            return matchState(uid);
        }
        if (!matchQueue.contains(uid)) matchQueue.add(uid);
        return matchState(uid);
    }

    private Call call(String channel, long from, long to, String state) {
        Call c = new Call();
        c.channelId = channel;
        c.from = from;
        c.to = to;
        c.timestamp = System.currentTimeMillis();
        c.state = state;
        return c;
    }

    private Obj matchState(long uid) {
        String channel = matchChannel.get(uid);
        if (channel == null) return ok(new Obj().put("state", matchQueue.contains(uid) ? 1 : 0));
        Call c = calls.get(channel);
        long other = c.from == uid ? c.to : c.from;
        // how often the two were matched before this chat, and the interests both chose in the guide
        int times = 0;
        for (Call m : calls.values()) {
            if (m.channelId.startsWith("match-") && m != c && (m.from == uid && m.to == other || m.from == other && m.to == uid)) times++;
        }
        List<String> both = new ArrayList<>();
        List<String> mine = java.util.Arrays.asList(users.get(uid).interests.split(","));
        for (String id : users.get(other).interests.split(",")) {
            if (mine.contains(id) && interestNames.containsKey(id)) both.add(interestNames.get(id));
        }
        return ok(new Obj().put("state", 2).put("channelId", channel).put("agoraToken", "agora-" + channel + "-" + uid)
                .put("matchTimes", times).put("common", both.isEmpty() ? null : "You both like " + String.join(", ", both))
                .put("user", userJson(users.get(other))).put("isWantMeet", hasWant(uid, other))
                .put("list", postList(uid, x -> x.uid == other, 0, 3)));
    }

    private Obj matchDuration(Map<String, String> p) {
        Call c = calls.get(str(p, "channelId"));
        if (c == null) return fail("no such channel");
        return ok(new Obj().put("channelId", c.channelId).put("duration", (int) ((System.currentTimeMillis() - c.timestamp) / 1000)));
    }

    private Obj callVoice(long uid, long to) {
        User peer = users.get(to);
        if (peer == null) return fail("no such user");
        if (!peer.enableMic || peer.blocks.contains(uid)) return fail("this user can't take voice calls");
        Call c = call("call-" + (++nextId), uid, to, "calling");
        calls.put(c.channelId, c);
        event(to, 11001, new Obj().put("channelId", c.channelId).put("timestamp", c.timestamp).put("expiredSeconds", 60)
                .put("user", userJson(users.get(uid))));
        return ok(new Obj().put("channelId", c.channelId).put("timestamp", c.timestamp).put("expiredSeconds", 60)
                .put("user", userJson(peer)));
    }

    private Obj callState(long uid, String channel, String state) {
        Call c = calls.get(channel);
        if (c == null || (c.from != uid && c.to != uid)) return fail("no such call");
        if (state.equals("answered") && !c.state.equals("calling")) return fail("the call has ended");
        c.state = state;
        if (state.equals("answered")) {
            matchChannel.put(c.from, channel);
            matchChannel.put(c.to, channel);
        } else {
            matchChannel.remove(c.from, channel);
            matchChannel.remove(c.to, channel);
        }
        long other = c.from == uid ? c.to : c.from;
        // the other side hears of it: call set up (11002, with its RTC token and who answered) or cancelled / hung up (11003)
        event(other, state.equals("answered") ? 11002 : 11003, new Obj().put("channelId", channel).put("state", state)
                .put("agoraToken", "agora-" + channel + "-" + other).put("user", userJson(users.get(uid))));
        return ok(new Obj().put("channelId", channel).put("agoraToken", "agora-" + channel + "-" + uid)
                .put("user", userJson(users.get(other))).put("state", state)
                .put("duration", (int) ((System.currentTimeMillis() - c.timestamp) / 1000)));
    }

    // ------------------------------------------------------------------ share, upload, update

    private Obj shareInfo(long uid, Map<String, String> p) {
        String key = str(p, "targetKey");
        String base = server.baseUrl() + "h5/share?type=" + intv(p, "type", 0) + "&key=" + key;
        Post x = null;
        User u = null;
        try {
            x = posts.get(Long.parseLong(key));
            u = users.get(Long.parseLong(key));
        } catch (NumberFormatException ignored) {
        }
        String title = x != null ? userName(x.uid) + ": " + (x.content == null ? "" : x.content)
                : u != null ? userName(u.uid) : userName(uid);
        String image = x != null && !x.images.isEmpty() ? x.images.get(0) : u != null ? u.avatar : null;
        return ok(new Obj().put("title", title).put("desc", title).put("url", base).put("image", image)
                .put("source", intv(p, "source", 0)));
    }

    private Obj uploadToken(long uid, Map<String, String> p) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x & 0xff));
        uploadTokens.put(token.toString(), uid);
        String name = str(p, "fileName").replaceAll("[^A-Za-z0-9._-]", "_");
        String key = uid + "/" + (++nextId) + "-" + (name.isEmpty() ? "file" : name);
        return ok(new Obj().put("token", token.toString()).put("key", key)
                .put("uploadUrl", server.baseUrl() + "upload/" + key + "?token=" + token)
                .put("downloadDomain", server.baseUrl() + "files/"));
    }

    /** Publishes a build of an app: the update check then offers it, and its apk is served under files/. */
    synchronized void publishVersion(String appName, int versionCode, String versionName, String title,
                                     String desc, byte[] apk) {
        String key = "apk/" + appName + "-" + versionCode + ".apk";
        files.put(key, apk);
        versions.put(appName, new Obj().put("apk_id", versionCode).put("apk_name", appName)
                .put("app_packageName", appName).put("apk_versionCode", String.valueOf(versionCode))
                .put("apk_version", versionName).put("apk_versionName", versionName)
                .put("apk_updateTitle", title).put("apk_updateDesc", desc).put("forceUpdate", 0)
                .put("uri", "files/" + key));
    }

    private synchronized Obj versionInfo(Map<String, String> p) {
        // the build last published for the asking app (none published: an empty list); the app compares
        Obj o = new Obj().put("success", true).put("code", 0).put("message", "");
        JSONArray list = new JSONArray();
        Obj v = versions.get(str(p, "app_name"));
        if (v != null) {
            Obj copy = Obj.parse(v.toString());
            list.put(copy.put("uri", server.baseUrl() + v.getString("uri")));
        }
        return o.put("data", list);
    }
}
