/*
 * Stores the server's /config JSON object in the private "config" preference file, one string per
 * key, and reads single entries back through small getters. saveConfig writes every key in one
 * editor commit, so the getters see new values only after it returns. Keys missing from a later
 * config keep their old values, because nothing is ever cleared. The static hasAlix builds its own
 * instance from a Context.
 */
package com.garrolio.app;

import java.util.Iterator;

import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务器下发的主题配置（/config），未设置的项返回 ""
 */
public class ConfigSharedPreferences {
	private SharedPreferences sp;

	public ConfigSharedPreferences(Context context) {
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** 保存 /config 的每一项 */
	public void saveConfig(JSONObject config) {
		SharedPreferences.Editor editor = sp.edit();
		Iterator<String> keys = config.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns numbers and booleans into their text form, so a JSON 1 is stored as
			// "1", which is the value hasAlix compares against.
			editor.putString(key, config.optString(key));
		}
		// commit writes synchronously, so the getters called right after on the same background
		// thread (as in LogoActivity) read the new values.
		editor.commit();
	}

	public void saveBrandShow(String brandShow) {
		sp.edit().putString("brandshow", brandShow).commit();
	}

	/** 是否使用支付宝支付 */
	public static boolean hasAlix(Context context) {
		// A missing key yields the empty default, so an unset flag counts as false.
		return "1".equals(new ConfigSharedPreferences(context).get("alix"));
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	public String getLoGo() {
		return get("logo");
	}

	public String getMoreimg() {
		return get("moreimg");
	}

	public String getBotStatus() {
		return get("botstatus");
	}

	public String getBotColor() {
		return get("botcolor");
	}

	public String getFootBg() {
		return get("footbg");
	}

	public String getCurrent() {
		return get("current");
	}

	public String getMidColor() {
		return get("midcolor");
	}

	public String getMidStatus() {
		return get("midstatus");
	}

	public String getAdHeight() {
		return get("adheight");
	}

	public String getBigBg() {
		return get("bigbg");
	}

	public String getPrevimg() {
		return get("previmg");
	}

	public String getHeadBg() {
		return get("headbg");
	}
}
