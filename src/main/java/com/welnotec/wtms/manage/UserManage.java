/*
 * Keeps the app's per-user settings, login details and screen filters in one private
 * SharedPreferences file named "UserManage", reached through a single shared instance. getInstance
 * must run with a Context before any getter or setter, because every accessor reads the static
 * preferences field that only getInstance fills. Each getter supplies its own default when its key
 * is absent, and each setter writes one key and commits it at once. Beyond plain key access, it
 * can switch audio routing between speakerphone and in-call mode and store a string map as JSON
 * under any key.
 */
package com.welnotec.wtms.manage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManage {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static UserManage instance;

	/**
	 * Static, so it is opened once from whichever Context reaches getInstance first; Contexts
	 * passed in later calls are not used to reopen it.
	 */
	private static SharedPreferences sharedPreferences;
	private static long prelongTim = 0;
	public static final int ADNIMI = 1;
	public static final int PRINCIPA = 2;
	private UserManage() {
	}


	/**
	 * The two null checks are independent: the instance and the preferences file are each created
	 * only if still missing, and the same object comes back on every call.
	 */
	public static UserManage getInstance(Context context) {
		if (instance == null) {
			instance = new UserManage();
		}
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(
					"UserManage", Context.MODE_PRIVATE);
		}
		return instance;
	}


	public boolean getAutoLogin(){
		return sharedPreferences.getBoolean("autoLogin", false);
	}

	/**
	 * commit writes synchronously and its boolean result is dropped; every setter in this class
	 * follows this edit, put, commit pattern for a single key.
	 */
	public void setAutoLogin(boolean T){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("autoLogin", T);
		editor.commit();
	}

	/**
	 * An empty string stands for "not set" here and in most string getters below, so callers
	 * cannot tell a stored "" from a missing key.
	 */
	public String getBaseUrl(){
		return sharedPreferences.getString("baseUrl", "");
	}

	public void setBaseUrl(String baseUrl){
		Editor editor = sharedPreferences.edit();
		editor.putString("baseUrl", baseUrl);
		editor.commit();
	}
	public String getServerIp(){
		return sharedPreferences.getString("serverIp", "");
	}

	public void setServerIp(String serverIp){
		Editor editor = sharedPreferences.edit();
		editor.putString("serverIp", serverIp);
		editor.commit();
	}

	public String getServerPort(){
		return sharedPreferences.getString("serverPort", "");
	}

	public void setServerPort(String serverPort){
		Editor editor = sharedPreferences.edit();
		editor.putString("serverPort", serverPort);
		editor.commit();
	}



	public boolean getClearState(){
		return sharedPreferences.getBoolean("clearState", false);
	}

	public void setClearState(boolean clearState){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("clearState", clearState);
		editor.commit();
	}

	/**
	 * The getter and setPickCount differ in wording but share the key "pickCount"; the count is
	 * kept as text and reads "0" until first set.
	 */
	public String getPickedCount(){
		return sharedPreferences.getString("pickCount", "0");
	}

	public void setPickCount(String pickCount) {
		Editor editor = sharedPreferences.edit();
		editor.putString("pickCount", pickCount);
		editor.commit();
	}

	public String getOneBatchPickedCount(){
		return sharedPreferences.getString("oneBatchPickCount", "0");
	}

	public void setOneBatchPickCount(String oneBatchPickCount) {
		Editor editor = sharedPreferences.edit();
		editor.putString("oneBatchPickCount", oneBatchPickCount);
		editor.commit();
	}

	/**
	 * Stored as an int, unlike the pick counts, and reads 0 when unset.
	 */
	public int getPickType(){
		return sharedPreferences.getInt("pickType", 0);
	}

	public void setPickType(int pickType) {
		Editor editor = sharedPreferences.edit();
		editor.putInt("pickType", pickType);
		editor.commit();
	}

	public String getWarehouseCode() {
		return sharedPreferences.getString("warehouseCode", "");
	}

	public void setWarehouseCode(String warehouseCode) {
		Editor editor = sharedPreferences.edit();
		editor.putString("warehouseCode", warehouseCode);
		editor.commit();
	}

	public String getWharf(){
		return sharedPreferences.getString("wharf", "");
	}

	public void setWharf(String wharf){
		Editor editor = sharedPreferences.edit();
		editor.putString("wharf", wharf);
		editor.commit();
	}
	public String getDriver(){
		return sharedPreferences.getString("driver", "");
	}

	public void setDriver(String driver){
		Editor editor = sharedPreferences.edit();
		editor.putString("driver", driver);
		editor.commit();
	}

	public String getTempWarehouse(){
		return sharedPreferences.getString("tempWarehouse", "");
	}

	public void setTempWarehouse(String tempWarehouse){
		Editor editor = sharedPreferences.edit();
		editor.putString("tempWarehouse", tempWarehouse);
		editor.commit();
	}

	public String getTempWaveWarehouse(){
		return sharedPreferences.getString("tempWaveWarehouse", "");
	}

	public void setTempWaveWarehouse(String tempWarehouse){
		Editor editor = sharedPreferences.edit();
		editor.putString("tempWaveWarehouse", tempWarehouse);
		editor.commit();
	}
	public String getCustomerName(){
		return sharedPreferences.getString("customerName", "");
	}

	public void setCustomerName(String customerName){
		Editor editor = sharedPreferences.edit();
		editor.putString("customerName", customerName);
		editor.commit();
	}
	/**
	 * Unlike the other filters, the default is a fixed label rather than "", so an unset type
	 * reads as that label.
	 */
	public String getStockInType(){
		return sharedPreferences.getString("stockInType", "全部类型");
	}

	public void setStockInType(String stockInType){
		Editor editor = sharedPreferences.edit();
		editor.putString("stockInType", stockInType);
		editor.commit();
	}
	/**
	 * Also falls back to a fixed label instead of "" when nothing is stored.
	 */
	public String getRefundType(){
		return sharedPreferences.getString("refundType", "全部");
	}

	public void setRefundType(String refundType){
		Editor editor = sharedPreferences.edit();
		editor.putString("refundType", refundType);
		editor.commit();
	}

	/**
	 * Kept under its own key, separate from "inventorySn" below, so setting one leaves the other
	 * unchanged.
	 */
	public String getRepeatInventorySn(){
		return sharedPreferences.getString("repeatInventorySn", "");
	}

	public void setRepeatInventorySn(String InventorySn){
		Editor editor = sharedPreferences.edit();
		editor.putString("repeatInventorySn", InventorySn);
		editor.commit();
	}

	public String getInventorySn(){
		return sharedPreferences.getString("inventorySn", "");
	}

	public void setInventorySn(String InventorySn){
		Editor editor = sharedPreferences.edit();
		editor.putString("inventorySn", InventorySn);
		editor.commit();
	}
	public String getWaveStockOutPlanDetailId(){
		return sharedPreferences.getString("waveStockOutPlanDetailId", "");
	}

	public void setWaveStockOutPlanDetailId(String waveStockOutPlanDetailId){
		Editor editor = sharedPreferences.edit();
		editor.putString("waveStockOutPlanDetailId", waveStockOutPlanDetailId);
		editor.commit();
	}
	public String getProductModel(){
		return sharedPreferences.getString("productModel", "");
	}

	public void setProductModel(String model){
		Editor editor = sharedPreferences.edit();
		editor.putString("productModel", model);
		editor.commit();
	}
	public String getRoute(){
		return sharedPreferences.getString("route", "");
	}

	public void setRoute(String route){
		Editor editor = sharedPreferences.edit();
		editor.putString("route", route);
		editor.commit();
	}

	public String getGather(){
		return sharedPreferences.getString("gather", "");
	}

	public void setGather(String gather){
		Editor editor = sharedPreferences.edit();
		editor.putString("gather", gather);
		editor.commit();
	}

	public String getQFrom(){
		return sharedPreferences.getString("qFrom", "");
	}

	public void setQFrom(String qFrom){
		Editor editor = sharedPreferences.edit();
		editor.putString("qFrom", qFrom);
		editor.commit();
	}

	public String getQTo(){
		return sharedPreferences.getString("qTo", "");
	}

	public void setQTo(String qTo){
		Editor editor = sharedPreferences.edit();
		editor.putString("qTo", qTo);
		editor.commit();
	}

	public String getDateStart(){
		return sharedPreferences.getString("dateStart", "");
	}

	public void setDateStart(String dateStart){
		Editor editor = sharedPreferences.edit();
		editor.putString("dateStart", dateStart);
		editor.commit();
	}

	public String getDateEnd(){
		return sharedPreferences.getString("dateEnd", "");
	}

	public void setDateEnd(String dateEnd){
		Editor editor = sharedPreferences.edit();
		editor.putString("dateEnd", dateEnd);
		editor.commit();
	}

	/** Clears the stored query filters that the stock screens' load-more reads back. */
	public void clearQueryFilters(){
		// Makes eight separate commits, one per key, and writes "", which equals each getter's
		// default, so after clearing these read exactly as if never set.
		setCustomerName("");
		setProductModel("");
		setRoute("");
		setGather("");
		setQFrom("");
		setQTo("");
		setDateStart("");
		setDateEnd("");
	}

	/**
	 * Defaults to "0" rather than "", so an unset state reads as zero.
	 */
	public String getStockState(){
		return sharedPreferences.getString("stockState", "0");
	}

	public void setStockState(String stockState){
		Editor editor = sharedPreferences.edit();
		editor.putString("stockState", stockState);
		editor.commit();
	}

	public String getUserPhone() {
		return sharedPreferences.getString("userPhone", "");
	}

	public void setUserPhone(String userPhone) {
		Editor editor = sharedPreferences.edit();
		editor.putString("userPhone", userPhone);
		editor.commit();
	}
	public String getWarehouseName() {
		return sharedPreferences.getString("warehouseName", "");
	}

	public void setWarehouseName(String warehouseName) {
		Editor editor = sharedPreferences.edit();
		editor.putString("warehouseName", warehouseName);
		editor.commit();
	}


	public String getAlOutWarehouseName() {
		return sharedPreferences.getString("alOutWarehouseName", "");
	}

	public void setAlOutWarehouseName(String warehouseName) {
		Editor editor = sharedPreferences.edit();
		editor.putString("alOutWarehouseName", warehouseName);
		editor.commit();
	}
	public String getAlInWarehouseName() {
		return sharedPreferences.getString("alInWarehouseName", "");
	}

	public void setAlInWarehouseName(String warehouseName) {
		Editor editor = sharedPreferences.edit();
		editor.putString("alInWarehouseName", warehouseName);
		editor.commit();
	}

	public String getAlInWarehouseId() {
		return sharedPreferences.getString("alInWarehouseId", "");
	}

	/**
	 * The setter's name has a capital L, but it writes the same "alInWarehouseId" key that
	 * getAlInWarehouseId reads.
	 */
	public void setALInWarehouseId(String id) {
		Editor editor = sharedPreferences.edit();
		editor.putString("alInWarehouseId", id);
		editor.commit();
	}

	public String getAlOutWarehouseId() {
		return sharedPreferences.getString("alOutWarehouseId", "");
	}

	public void setAlOutWarehouseId(String id) {
		Editor editor = sharedPreferences.edit();
		editor.putString("alOutWarehouseId", id);
		editor.commit();
	}


	public String getUserName() {
		return sharedPreferences.getString("userName", "");
	}

	public void setUserName(String userName) {
		Editor editor = sharedPreferences.edit();
		editor.putString("userName", userName);
		editor.commit();
	}
	public String getRoleName() {
		return sharedPreferences.getString("roleName", "");
	}

	public void setRoleName(String roleName) {
		Editor editor = sharedPreferences.edit();
		editor.putString("roleName", roleName);
		editor.commit();
	}
	public String getPassword() {
		return sharedPreferences.getString("password", "");
	}

	public void setPassword(String password) {
		Editor editor = sharedPreferences.edit();
		editor.putString("password", password);
		editor.commit();
	}
	public String getSecret() {
		return sharedPreferences.getString("secret", "");
	}

	public void setSecret(String secret) {
		Editor editor = sharedPreferences.edit();
		editor.putString("secret", secret);
		editor.commit();
	}

	public String getHeadPortrait() {
		return sharedPreferences.getString("headPortrait", "");
	}

	public void setHeadPortrait(String headPortrait) {
		Editor editor = sharedPreferences.edit();
		editor.putString("headPortrait", headPortrait);
		editor.commit();
	}
	public String getUserId() {
		return sharedPreferences.getString("userId", "");
	}


	public void setUserId(String userId) {
		Editor editor = sharedPreferences.edit();
		editor.putString("userId", userId);
		editor.commit();
	}
	public String getTokenId() {
		// Returns null, not "", when no token is stored, so callers must check for null before
		// using it.
		return sharedPreferences.getString("tokenId", null);
	}


	public void setTokenId(String tokenId) {
		Editor editor = sharedPreferences.edit();
		editor.putString("tokenId", tokenId);
		editor.commit();
	}
	//是否是第一次进入APP
	public boolean getGuide() {
		// Defaults to true, so a fresh install reads true until setGuide(false) is called.
		return sharedPreferences.getBoolean("guide", true);
	}


	public void setGuide(boolean state) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("guide", state);
		editor.commit();
	}
	//登录状态
	public boolean getLoginState(){
		return sharedPreferences.getBoolean("loginState", false);
	}
	/**
	 * The setter's name is spelled differently from the getter, but both use the "loginState" key.
	 */
	public void setLoginSate(boolean t){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("loginState", t);
		editor.commit();
	}
	//是否记住密码
	public boolean getLoginRemember(){
		return sharedPreferences.getBoolean("loginRemember", false);
	}
	public void setLoginRemember(boolean t){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("loginRemember", t);
		editor.commit();
	}
	//是否有声音
	public void setVoice(boolean t){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("voice", t);
		editor.commit();
	}
	public boolean getVoice(){
		// Defaults to true, so sound is on until turned off.
		return  sharedPreferences.getBoolean("voice", true);
	}
	//是否震动
	public void setShock(boolean b){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("shock", b);
		editor.commit();
	}
	public boolean getShock(){
		// Defaults to true, like the sound flag.
		return  sharedPreferences.getBoolean("shock", true);
	}
	//免提
	public void notiSpeaker(Context context,boolean temp) {
		// MODE_IN_COMMUNICATION is set before either branch, so the false branch briefly enters
		// that mode and then replaces it with MODE_IN_CALL.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		// On true, the microphone is unmuted and the loudspeaker turned on; on false, the
		// loudspeaker goes off and volume keys are bound to the voice-call stream.
		if (temp) {
			audioManager.setMicrophoneMute(false);
			audioManager.setSpeakerphoneOn(true);
		} else {
			audioManager.setSpeakerphoneOn(false);
			// When temp is false, the context must be an Activity, because it is cast to one on
			// the next line and a non-Activity Context fails there with a ClassCastException.
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			((Activity) context).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		}
	}
	/**
	 * Puts all map entries into one JSONObject and wraps it in a one-element array, so a map {a=1,
	 * b=2} is stored as [{"a":"1","b":"2"}] and an empty map as [{}]; it replaces any earlier
	 * value under the key.
	 */
	public void putHashMapData(String key, Map<String,String> datas) {
		JSONArray mJsonArray = new JSONArray();
		Iterator<Map.Entry<String, String>> iterator = datas.entrySet().iterator();
		JSONObject object = new JSONObject();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			try {
				// A failing entry is skipped silently and the rest are still stored.
				object.put(entry.getKey(),entry.getValue());
			} catch (JSONException e) {

			}

		}
		mJsonArray.put(object);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		//上面存的是一个JSONArray
		editor.putString(key, mJsonArray.toString());
		editor.commit();
	}

	/**
	 * Returns a new HashMap on each call and merges every object in the stored array into it; if
	 * two objects share a name, the later one wins.
	 */
	public Map<String, String> getHashMapData(String key) {
		Map<String, String> datas = new HashMap<String, String>();
		// A missing key yields "", which JSONArray cannot parse, so the catch below returns an
		// empty map, as it also does for any text that is not a JSON array.
		String result = sharedPreferences.getString(key, "");
		try {
			//将字符串转换成JSONArray对象
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				//一个JSONObject对象（名-值 组）
				JSONObject itemObject = array.getJSONObject(i);
				// names() returns null for an object with no entries, which is what an empty map
				// was stored as, so this check turns [{}] into an empty result.
				JSONArray names = itemObject.names();
				if (names != null) {
					for (int j = 0; j < names.length(); j++) {
						String name = names.getString(j);
						// getString turns non-string JSON values into their text form, so every
						// value comes back as a String.
						String value = itemObject.getString(name);
						datas.put(name, value);
					}
				}
			}
		} catch (JSONException e) {

		}
		return datas;
	}


}
