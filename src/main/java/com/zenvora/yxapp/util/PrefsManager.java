/*
 * Wraps one private SharedPreferences file as a process-wide singleton holding app flags, per-user
 * records and objects stored as JSON. Most accessors open the file afresh and write with apply(),
 * so writes reach disk asynchronously. The logged-in user is stored as JSON under user_info and
 * cached in the volatile userInfo field. getUid2 reads that cache, and many keys and record
 * strings are scoped by the uid it returns, which is -1 when no user is stored. Several records
 * are strings of #value# tokens tested with contains, and setUserInfo(null) also resets session
 * keys through clearUserSession.
 */
package com.zenvora.yxapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.bean.MetaBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.ThemeListBean;
import com.zenvora.yxapp.core.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.log.Logger;

public class PrefsManager {

	private static final String TAG = "d0";
	/**
	 * Every method reads and writes this one file in MODE_PRIVATE.
	 */
	private static final String PREFS_NAME = "com_zenvora_hepi_prefs";
	private static final String PUSH_ID = "push_id";
	private static final String REQUEST_IMEI = "request_imei";
	public static final String MUSIC_TOGGLE_STATE = "music_toggle_state";
	public static final String MATCH_TOGGLE_STATE = "match_toggle_state";

	/**
	 * Created lazily by getInstance and shared for the life of the process.
	 */
	private static PrefsManager instance;
	/**
	 * In-memory copy of the user_info entry; null until getUserInfo parses it or setUserInfo
	 * assigns it. It is volatile so an assignment on one thread is seen by readers on others.
	 */
	private volatile MyUserInfo userInfo;
	private HashMap<String, Object> cache;

	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each creating one.
	 */
	public static PrefsManager getInstance() {
		if (instance == null) {
			synchronized (PrefsManager.class) {
				if (instance == null) {
					instance = new PrefsManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The key is the bare uid text, so uid 42 writes key "42", and with no user the key is "-1".
	 */
	public void setUidFlag(boolean login) {
		AppContext
				.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(String.valueOf(getUid2()), login).apply();
	}

	/**
	 * Defaults to true, so a uid that was never written reads as set.
	 */
	public boolean isUidFlagSet() {
		return AppContext
				.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(String.valueOf(getUid2()), true);
	}

	public void markRecordShowFlip() {
		AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("recordShowFlip", true).apply();
	}

	/**
	 * clearUserSession removes this key, so it reads false again after setUserInfo(null).
	 */
	public boolean isRecordShowFlip() {
		return AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("recordShowFlip", false);
	}

	public void setInitDebug(boolean debug) {
		AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("init_debug", debug).apply();
	}

	public boolean isInitDebug() {
		return AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("init_debug", false);

	}

	/**
	 * A one-way flag: only markShowRulesDialog writes it, and logout does not clear it.
	 */
	public boolean isShowRulesDialog() {
		return AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("showRulesDialog", false);
	}

	public void markShowRulesDialog() {
		AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("showRulesDialog", true).apply();
	}

	/**
	 * The record is per uid and holds the token #uid#; a sync is reported as needed until
	 * addSyncConversation has appended that token.
	 */
	public boolean needsConversationSync() {
		long uid = getUid2();
		// With no user (uid -1), no sync is reported.
		if (uid < 0) {
			return false;
		}
		String record = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("record_sync_conversations_" + uid, "");
		// For uid 42, this stays true until the record contains "#42#".
		return record == null || !record.contains("#" + uid + "#");
	}

	public void addSyncConversation() {
		long uid = getUid2();
		if (uid < 0) {
			return;
		}
		SharedPreferences prefs = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String record = prefs.getString("record_sync_conversations_" + uid, "");
		SharedPreferences.Editor editor = prefs.edit();
		// Appends without checking for an existing token, so repeated calls store duplicates;
		// contains still matches them.
		editor.putString("record_sync_conversations_" + uid, record + "#" + uid
				+ "#").apply();
	}

	/**
	 * A null id or no logged-in user answers true, the same answer as a recorded message, so
	 * neither is ever reported as unsynced.
	 */
	public boolean isMessageSynced(String messageId) {
		if (messageId == null) {
			return true;
		}
		long uid = getUid2();
		if (uid < 0) {
			return true;
		}
		String record = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("record_sync_messages_" + uid, "");
		// Tokens are wrapped in # on both sides so ids don't match by prefix: "#1#" is not found
		// in "#12#".
		return record != null && record.contains("#" + messageId + "#");
	}

	public void addSyncMessage(String messageId) {
		long uid = getUid2();
		if (messageId == null || uid < 0) {
			return;
		}
		SharedPreferences prefs = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String record = prefs.getString("record_sync_messages_" + uid, "");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("record_sync_messages_" + uid, record + "#" + messageId
				+ "#").apply();
	}

	public void removeSyncMessage(String messageId) {
		long uid = getUid2();
		if (messageId == null || uid < 0) {
			return;
		}
		SharedPreferences prefs = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String record = prefs.getString("record_sync_messages_" + uid, "");
		// String.replace removes every literal occurrence, so duplicates left by repeated
		// addSyncMessage calls all go: "#a##b##a#" without a becomes "#b#".
		prefs.edit().putString("record_sync_messages_" + uid, record.replace("#" + messageId + "#", "")).apply();
	}

	/**
	 * All users share one block_conversations string, and each token is the uid followed by the
	 * id: uid 42 with "abc" stores "#42abc#".
	 */
	public void addBlockConversation(String conversationId) {
		if (TextUtils.isEmpty(conversationId)) {
			return;
		}
		long uid = getUid2();
		if (uid < 0) {
			return;
		}
		conversationId = uid + conversationId;
		SharedPreferences prefs = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String record = prefs.getString("block_conversations", "");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("block_conversations", record + "#" + conversationId
				+ "#").apply();
	}

	/**
	 * Tokens are stored as the uid followed by the conversation id, and this lookup adds no
	 * prefix, so a match needs the argument already in that form, for example "42abc".
	 */
	public boolean isConversationBlocked(String conversationId) {
		String record = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("block_conversations", "");
		return !TextUtils.isEmpty(record) && record.contains("#" + conversationId + "#");
	}

	public void removeBlockConversation(String conversationId) {
		if (TextUtils.isEmpty(conversationId)) {
			return;
		}
		long uid = getUid2();
		if (uid < 0) {
			return;
		}
		conversationId = uid + conversationId;
		SharedPreferences prefs = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String record = prefs.getString("block_conversations", "");
		// Writes only when the token is present, so an absent id causes no edit.
		if (record != null && record.contains("#" + conversationId + "#")) {
			record = record
					.replaceAll("#" + conversationId + "#", "");
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("block_conversations", record).apply();
		}
	}

	/**
	 * Empties the in-memory cache map if it exists, and stores both breakpoint entries as empty
	 * strings rather than removing the keys.
	 */
	public void clearBreakpoints() {
		HashMap<String, Object> cache = this.cache;
		if (cache != null) {
			cache.clear();
		}
		SharedPreferences.Editor editor = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("contact_breakpoint", "");
		editor.putString("group_contact_breakpoint", "");
		editor.apply();
	}

	public void resetWantMeetCount() {
		setWantMeetCount(0);
	}

	public void setWantMeetCount(int count) {
		AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("want_meet_count", count).apply();
	}

	public void setLastRequestTime(long time) {
		SharedPreferences.Editor editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong("last_request_time", time);
		editor.apply();
	}

	public void setMusicToggleState(boolean state) {
		AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(MUSIC_TOGGLE_STATE, state).apply();
	}

	/**
	 * Music defaults to on when never set, while the match toggle read by isMatchToggleState
	 * defaults to off.
	 */
	public boolean isMusicToggleState() {
		return AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(MUSIC_TOGGLE_STATE, true);
	}

	public void setCurrentMusic(String id) {
		AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("current_music", id).apply();
	}

	public void setMatchToggleState(boolean state) {
		AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(MATCH_TOGGLE_STATE, state).apply();
	}

	public boolean isMatchToggleState() {
		return AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(MATCH_TOGGLE_STATE, false);
	}

	public void setPushId(String pushId) {
		SharedPreferences.Editor editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(PUSH_ID, pushId);
		editor.apply();
	}

	public void setRequestImei(String imei) {
		SharedPreferences.Editor editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(REQUEST_IMEI, imei);
		editor.apply();
	}

	public String getRequestImei() {
		return AppContext
				.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(REQUEST_IMEI, null);
	}

	/**
	 * The key is per user, such as "42_ResonanceStatus", or "-1_ResonanceStatus" with no user, and
	 * it defaults to true.
	 */
	public boolean isResonanceStatus() {
		return AppContext
				.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(getUid2()  + "_ResonanceStatus", true);
	}

	// 共鸣探测开关
	public void setResonanceStatus(boolean state) {
		AppContext
				.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(getUid2()  + "_ResonanceStatus", state).apply();
	}

	public void setMatchStateChange(int state) {
		AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("match_state_change", state).apply();
	}

	public int getMatchStateChange() {
		return AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt("match_state_change", 0);
	}

	/**
	 * When nothing is stored, falls back to the JPush registration id and saves it through
	 * setPushId so later calls read it from prefs. If JPush also returns an empty id, "" is
	 * returned and nothing is written.
	 */
	public String getPushId() {
		SharedPreferences prefs = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String pushId = prefs.getString(PUSH_ID, "");
		if (TextUtils.isEmpty(pushId)) {
			String registrationId = JPushInterface.getRegistrationID(AppContext.getInstance().getAppContext());
			if (!TextUtils.isEmpty(registrationId)) {
				setPushId(registrationId);
				return registrationId;
			}
		}
		return pushId;
	}

	/**
	 * Never lowers a stored version: with 3 stored, passing 2 writes 3 again, while passing 5
	 * writes 5. With no stored key, the argument is written as given.
	 */
	public void setProtectGuideVersion(int version) {
		SharedPreferences prefs;
		prefs = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (hasProtectGuideVersion()) {
			int guideVersion = prefs.getInt("protect_guide_version", 0);
			if (guideVersion > version) {
				version = guideVersion;
			}
		}
		prefs.edit().putInt("protect_guide_version", version).apply();
	}

	public boolean hasProtectGuideVersion() {
		return AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.contains("protect_guide_version");
	}

	public int getProtectGuideVersion() {
		return AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt("protect_guide_version", 0);
	}

	/**
	 * Writes the protect_guide flag that isProtectGuideShown reads, not read_agreement.
	 */
	public void setAgreementAccepted() {
		SharedPreferences.Editor editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean("protect_guide", true);
		editor.apply();
	}

	public boolean isProtectGuideShown() {
		boolean guideShown = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("protect_guide", false);
		return guideShown;
	}

	public void setServerType(String type) {
		SharedPreferences.Editor editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("server_type", type);
		editor.apply();
	}

	/**
	 * Returns "rc" when no type has been stored.
	 */
	public String getServerType() {
		SharedPreferences editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return editor.getString("server_type", "rc");
	}

	/**
	 * host:port of a server on this machine, used for every host when the server type is "local".
	 */
	public void setLocalServer(String hostPort) {
		AppContext.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putString("local_server", hostPort).apply();
	}

	public String getLocalServer() {
		return AppContext.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("local_server", "127.0.0.1:8080");
	}

	/**
	 * 存储用户同意协议状态
	 */
	public void setReadAgreement(boolean agreement) {
		SharedPreferences.Editor editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean("read_agreement", agreement);
		editor.apply();
	}

	/**
	 * Only turns the flag on: once hasTimeline is true, this method never clears it. The changed
	 * object goes back through setUserInfo, which serialises it to prefs and keeps the same
	 * instance as the cache.
	 */
	public void markHasTimeline(boolean hasTimeline) {
		MyUserInfo myUserInfo = PrefsManager.getInstance().getUserInfo();
		if (myUserInfo != null && myUserInfo.getUser() != null
				&& myUserInfo.getUser().getMeta() != null) {
			MetaBean meta = myUserInfo.getUser().getMeta();
			if (!meta.isHasTimeline()) {
				meta.setHasTimeline(hasTimeline);
				PrefsManager.getInstance().setUserInfo(myUserInfo);
			}
		}
	}

	/**
	 * The same one-way update as markHasTimeline, applied to the interest flag.
	 */
	public void markHasInterest(boolean hasInterest) {
		MyUserInfo myUserInfo = PrefsManager.getInstance().getUserInfo();
		if (myUserInfo != null && myUserInfo.getUser() != null
				&& myUserInfo.getUser().getMeta() != null) {
			MetaBean meta = myUserInfo.getUser().getMeta();
			if (!meta.isHasInterest()) {
				meta.setHasInterest(hasInterest);
				PrefsManager.getInstance().setUserInfo(myUserInfo);
			}
		}
	}

	/**
	 * A null uid counts as first. Otherwise this returns true until "#uid#" appears in the shared
	 * first_record string.
	 */
	public boolean isFirstRecord(String uid) {
		if (uid == null) {
			return true;
		}
		String record = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("first_record", "");
		return record == null || !record.contains("#" + uid + "#");
	}

	/**
	 * Appends only while isFirstRecord is true, so each non-empty uid is stored once; an empty or
	 * null uid is ignored.
	 */
	public void addFirstRecord(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			if (!isFirstRecord(uid)) {
				return;
			}
			SharedPreferences prefs = AppContext.getInstance().getAppContext()
					.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String record = prefs.getString("first_record", "");
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("first_record", record + "#" + uid + "#").apply();
		}
	}

	/**
	 * Parses the stored JSON once, and after that returns the cached object without reading prefs.
	 * An empty store leaves the cache null, so every call rereads prefs until a user is saved.
	 */
	public MyUserInfo getUserInfo() {
		if (userInfo == null) {
			String data = AppContext.getInstance().getContext()
					.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
					.getString("user_info", "");
			if (!TextUtils.isEmpty(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A response envelope is unwrapped to its data text before parsing:
					// {"code":0,"data":{...}} becomes the inner object text.
					if (jsonObject.has("code")) {
						data = jsonObject.optString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If the text is not a JSON object, the exception is only printed and the raw text
				// is still handed to JsonUtils.
				userInfo = JsonUtils.fromJson(data, MyUserInfo.class);
			}
		}
		return userInfo;
	}

	/**
	 * A null argument means logout: session keys are reset, and putString with null removes
	 * user_info, so getUserInfo finds nothing afterwards.
	 */
	public void setUserInfo(MyUserInfo myUserInfo) {
		String data = null;
		if (null == myUserInfo) {
			clearUserSession();
		} else {
			data = JsonUtils.toJson(myUserInfo);
		}
		SharedPreferences.Editor editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("user_info", data);
		editor.apply();
		// The cache changes only after the stored copy, so a reader on another thread (an IM kick
		// logs out on the socket's thread) can't parse the old user back into it.
		userInfo = myUserInfo;
	}

	public String getToken2() {
		if (getUserInfo() != null) {
			return getUserInfo().getToken();
		}
		return null;
	}

	public long getUserId() {
		return getUid2();
	}

	public MyUserInfo userInfo() {
		return getUserInfo();
	}

	public boolean isBgmEnabled() {
		return isMusicToggleState();
	}

	public boolean isAutoPlayMusic() {
		return isMusicToggleState();
	}

	public boolean isMatching() {
		return isMatchToggleState();
	}

	/**
	 * -1 is the no-user value that the per-user record methods test with uid < 0. A stored user is
	 * expected to have a non-null getUser().
	 */
	public long getUid2() {
		if (getUserInfo() != null) {
			return getUserInfo().getUser().getUid();
		}
		return -1;
	}

	/**
	 * The stored format is the save time in milliseconds followed by #id for each non-negative id:
	 * [5, -1, 7] saved at time T gives "T#5#7". A null or empty list stores "", which clears the
	 * entry.
	 */
	public void saveMainTimelineIds(List<Long> ids) {
		SharedPreferences.Editor editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		StringBuilder idsStr = new StringBuilder();
		if (ids != null && !ids.isEmpty()) {
			idsStr.append(System.currentTimeMillis());
			for (long id : ids) {
				if (id < 0) {
					continue;
				}
				idsStr.append("#");
				idsStr.append(id);
			}
		}
		editor.putString("main_timeline_new", idsStr.toString());
		editor.apply();
	}

	/**
	 * Returns the ids joined by commas while the entry is less than 12 hours (43,200 seconds) old,
	 * so "T#5#7" gives "5,7". Older entries are cleared and null is returned. An entry holding
	 * only the timestamp also gives null but stays stored.
	 */
	public String getMainTimelineIds() {
		SharedPreferences editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String idsStr = editor.getString("main_timeline_new", "");
		String[] ids = null;
		if (!TextUtils.isEmpty(idsStr)) {
			ids = idsStr.split("#");
		}
		if (ids != null && ids.length > 1) {
			long time = System.currentTimeMillis() - Long.parseLong(ids[0]);
			if ((time / 1000) < 12 * 60 * 60) {
				// Dropping the leading "T#" first leaves only ids separated by #, and each # then
				// becomes a comma.
				return idsStr.replace(ids[0] + "#", "").replace("#", ",");
			} else {
				SharedPreferences.Editor edit = editor.edit();
				edit.putString("main_timeline_new", "");
				edit.apply();
			}

		}
		return null;
	}

	public void setAgoreType(int type) {
		SharedPreferences.Editor editor = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt("agore_type", type);
		editor.apply();
	}

	public void setAllCity(String allCity) {
		AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("all_city", allCity).apply();
	}

	public String getAllCity() {
		return AppContext
				.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("all_city", "");
	}

	/**
	 * Topics are stored as JSON objects joined by "#&#" and parsed back in stored order, with the
	 * newest first as addCommonUseTopic writes them. A missing or empty key gives a new empty
	 * list, so callers always receive a list they can change.
	 */
	public ArrayList<ChildTopicListBean> getCommonUseTopics() {
		SharedPreferences prefs = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (!prefs.contains("common_use_topic")) {
			return new ArrayList();
		}
		String topicStr = prefs.getString("common_use_topic", "");
		if (TextUtils.isEmpty(topicStr)) {
			return new ArrayList();
		}
		String[] topicStrs = topicStr.split("#&#");
		ArrayList<ChildTopicListBean> topicListBeens = new ArrayList<>();
		for (String topicStrOne : topicStrs) {
			ChildTopicListBean bean = JsonUtils.fromJson(
					topicStrOne, ChildTopicListBean.class);
			topicListBeens.add(bean);
		}
		Logger.d(
				TAG, "fetch topic = " + topicListBeens);
		return topicListBeens;
	}

	/**
	 * Keeps a most-recent-first list of at most five topics, matched by ChildTopicListBean equals.
	 * [A,B,C,D,E] plus F gives [F,A,B,C,D], and plus C gives [C,A,B,D,E]. A topic already first
	 * causes no write.
	 */
	public void addCommonUseTopic(ChildTopicListBean bean) {
		if (null == bean)
			return;
		List<ChildTopicListBean> topicListBeens = getCommonUseTopics();
		if (topicListBeens.contains(bean)) {
			if (topicListBeens.indexOf(bean) == 0) {
				return;
			}
			topicListBeens.remove(bean);
		} else {
			if (topicListBeens.size() == 5)
				topicListBeens.remove(4);
		}
		topicListBeens.add(0, bean);
		StringBuffer buffer = new StringBuffer();
		// The separator goes only between items, so one topic is stored as plain JSON with no
		// "#&#".
		for (int pos = 0; pos < topicListBeens.size(); pos++) {
			buffer.append(JsonUtils.toJson(topicListBeens.get(pos)));
			if (pos != topicListBeens.size() - 1) {
				buffer.append("#&#");
			}
		}
		SharedPreferences prefs = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String topics = buffer.toString();
		prefs.edit().putString("common_use_topic", topics).apply();
		Logger.d(TAG, "save topic " + topics);
	}

	public ThemeListBean getCurrentTheme() {
		String themeStr = AppContext.getInstance().getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("current_theme", "");
		ThemeListBean returnVal = null;
		if (!TextUtils.isEmpty(themeStr)) {
			returnVal = JsonUtils.fromJson(themeStr, ThemeListBean.class);
		}
		return returnVal;
	}

	/**
	 * Passing null stores null, which removes the key, so getCurrentTheme then returns null.
	 */
	public void setCurrentTheme(ThemeListBean themeListBean) {
		SharedPreferences.Editor editor = AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(
				"current_theme",
				themeListBean == null ? null : JsonUtils.toJson(themeListBean));
		editor.apply();
	}

	/**
	 * The key uses url.hashCode(), so URLs with equal hash codes share one entry, and a null url
	 * throws here. getImageInfo returns "" for an unknown URL and null only for a null one.
	 */
	public void setImageInfo(String url, String data) {
		AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("image_info_" + url.hashCode(), data).apply();
	}

	public String getImageInfo(String url) {
		if (url == null) {
			return null;
		}
		return AppContext.getInstance().getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("image_info_" + url.hashCode(), "");
	}

	/**
	 * Called only from setUserInfo(null). It resets the want-meet count, empties the saved
	 * timeline ids and removes recordShowFlip in one apply, separate from the later user_info
	 * edit.
	 */
	private void clearUserSession() {
		SharedPreferences.Editor prefs = AppContext
				.getInstance()
				.getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putInt("want_meet_count", 0);
		prefs.putString("main_timeline_new", "");
		prefs.remove("recordShowFlip");
		prefs.apply();
	}
}
