/*
 * Keeps a flat set of app settings in one private SharedPreferences file named by STORAGE. These
 * include the yhId, yhName and yhAddr values, province, city and district codes and names,
 * coordinates, default store, cookies, cart count and a few flags. Every method opens that file
 * from the Context it is given, so all of them share one store, and a value written by any save
 * method is what later get calls for the same key return. Each save writes one key and commits;
 * each get reads one key and returns EMPTY when it is absent, except the copy-JS flag, which
 * defaults to true. No call order is required between methods.
 */
package cn.com.dalvotix.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Timer;

/**
 * Has only static members. Each key string below is the name under which data is persisted, so
 * changing a key's value strands whatever installed copies already saved under the old name.
 */
public class StorageYhId {
	/**
	 * File name passed with MODE_PRIVATE by every method, so the data stays private to the app;
	 * changing it would make every getter start from its default again.
	 */
	public final static String STORAGE="storageyhid";
	public final static String YHID="yhId";
	public final static String YHNAME ="yhName" ;
	public final static String YHADDR="yhAddr";
	/**
	 * A separate key from PROVINCE_CODE, so the DEFAULT_PROVINCE_CODE methods and the
	 * PROVINCE_CODE methods keep two independent values and writing one never updates the other;
	 * CITYCODE/CITY_CODE, DISTRICTCODE/DISTRICT_CODE, PROVINCENAME/PROVINCE, CITYNAME/CITY and
	 * DISTRICTNAME/DISTRICT are split the same way.
	 */
	public final static String PROVINCECODE="provincecode";
	public final static String PROVINCENAME="provincename";
	public final static String CITYCODE="citycode";
	public final static String CITYNAME="cityname";
	/**
	 * Same string as DEFAULTSTOREID, so getDefaultStoreID/saveDefaultStoreID and
	 * getDEFAULT_STOREID/saveDEFAULT_STOREID all use one entry: saving "12" through either setter
	 * makes both getters return "12".
	 */
	public final static String defaultstoreid="defaultstoreid";
	public final static String DISTRICTCODE="districtcode";
	public final static String DISTRICTNAME="districtname";
	public final static String DEFAULTSTOREID="defaultstoreid";
	public final static String DEFAULTSTORENAME="defaultstorename";
	public final static String PROVINCE_CODE = "privince_code";
	public final static String CITY_CODE = "city_code";
	public final static String DISTRICT_CODE = "district_code";
	public final static String FORMATTED_ADDRESS = "formatted_address";
	public final static String ADDRESS = "address";
	public final static String PROVINCE = "privince";
	public final static String CITY = "city";
	public final static String DISTRICT = "district";
	public final static String COOKIES = "cookies";
	/**
	 * Default for every String getter, so a caller cannot tell a key that was never saved from one
	 * saved as an empty string.
	 */
	public final static String EMPTY = "";
	public final static String SHOPINGCART_NUM = "shoppingcart_num";
	public final static String detail_address = "detail_address";
	public final static String LNG = "lng";
	public final static String LAT = "lat";
	public final static String ADD_ADDRESS_DETAIL = "address_detail";
	public final static String YHID_IS_NULL = "yhid_is_null";
	public final static String HISTORY_ADDRESS_ID = "history_address_id";
	public final static String IS_FIRST_COPY_JS = "is_first_coy_js";
	public final static String GO_MAINACTIVITY = "go_home";
	/**
	 * Constructing a Timer starts its background thread, so this single shared timer and its
	 * thread exist from the moment the class is first loaded.
	 */
	public static final Timer timer = new Timer();

	/**
	 * Returns true until something is stored, so on a fresh install the first call gives true and
	 * stays true until saveIsFirstCopyJS(context, false) is called.
	 */
	public static boolean getIsFirstCopyJS(Context context) {
		// Android caches the preferences object per file name within a process, so reopening it in
		// every method only touches disk on the first load.
		SharedPreferences settings = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE);
		return settings.getBoolean(IS_FIRST_COPY_JS, true);
	}
	
	public static void saveIsFirstCopyJS(Context context, boolean is_first_coy_js) {
		Editor editor = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean(IS_FIRST_COPY_JS, is_first_coy_js);
		// commit writes to storage before returning, blocking the calling thread until the write
		// finishes, so a caller can rely on the value being persisted once this method returns.
		editor.commit();
	}
	public static String getHistoryAddressId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE);
		return settings.getString(HISTORY_ADDRESS_ID, EMPTY);
	}
	
	/**
	 * Passing null removes the key, as SharedPreferences treats a null String that way, so the
	 * next getHistoryAddressId returns EMPTY.
	 */
	public static void saveHistoryAddressId(Context context, String history_address_id) {
		Editor editor = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE).edit();
		editor.putString(HISTORY_ADDRESS_ID, history_address_id);
		editor.commit();
	}

	public static String getYHID_IS_NULL(Context context) {
		SharedPreferences settings = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE);
		return settings.getString(YHID_IS_NULL, EMPTY);
	}
	
	/**
	 * Writes only the YHID_IS_NULL key; it neither reads nor changes the YHID entry.
	 */
	public static void saveYHID_IS_NULL(Context context, String yhid_is_null) {
		Editor editor = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE).edit();
		editor.putString(YHID_IS_NULL, yhid_is_null);
		editor.commit();
	}

	public static String getADD_ADDRESS_DETAIL(Context context) {
		SharedPreferences settings = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE);
		return settings.getString(ADD_ADDRESS_DETAIL, EMPTY);
	}

	public static void saveADD_ADDRESS_DETAIL(Context context, String address_detail) {
		Editor editor = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE).edit();
		editor.putString(ADD_ADDRESS_DETAIL, address_detail);
		editor.commit();
	}
	
	/**
	 * Coordinates are kept as text and never parsed here; "31.2" is returned exactly as saved, and
	 * EMPTY if none was stored.
	 */
	public static String getLAT(Context context) {
		SharedPreferences settings = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE);
		return settings.getString(LAT, EMPTY);
	}

	/**
	 * Latitude and longitude are committed by separate calls, so they do not change together; a
	 * read made between saveLAT and saveLNG sees the new latitude with the previous longitude.
	 */
	public static void saveLAT(Context context, String lat) {
		Editor editor = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE).edit();
		editor.putString(LAT, lat);
		editor.commit();
	}
	
	public static String getLNG(Context context) {
		SharedPreferences settings = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE);
		return settings.getString(LNG, EMPTY);
	}

	public static void saveLNG(Context context, String lng) {
		Editor editor = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE).edit();
		editor.putString(LNG, lng);
		editor.commit();
	}
	
	/**
	 * Reads the same entry as getDEFAULT_STOREID through the alias constant.
	 */
	public static String getDefaultStoreID(Context context){
		SharedPreferences settings = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE);
		return settings.getString(defaultstoreid, EMPTY);
	}
	
	/**
	 * The parameter has the same name as the key constant, which is why the put below qualifies
	 * the key with the class name.
	 */
	public static void saveDefaultStoreID(Context context, String defaultstoreid){
		Editor editor = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE).edit();
		// Without the class qualifier the parameter would be used as the key, so saving "12" would
		// store "12" under the key "12" instead of under defaultstoreid.
		editor.putString(StorageYhId.defaultstoreid, defaultstoreid);
		editor.commit();
	}
	
	public static String getDetail_ADDRESS(Context context){
		SharedPreferences settings = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE);
		return settings.getString(detail_address, EMPTY);
	}
	
	public static void saveDetail_ADDRESS(Context context, String detail_address){
		Editor editor = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE).edit();
		// Class-qualified for the same shadowing reason as saveDefaultStoreID: the bare name would
		// be the address text itself.
		editor.putString(StorageYhId.detail_address, detail_address);
		editor.commit();
	}
	
	/**
	 * The count is stored as a String and never converted, so callers wanting a number must parse
	 * it and handle EMPTY when nothing was saved.
	 */
	public static void saveSHOPINGCART_NUM(Context context, String num) {
		Editor editor = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE).edit();
		editor.putString(SHOPINGCART_NUM, num);
		editor.commit();
	}
	
	public static String getSHOPINGCART_NUM(Context context) {
		SharedPreferences settings = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE);
		return settings.getString(SHOPINGCART_NUM, EMPTY);
	}
	
	/**
	 * Stores the whole cookie string as one value; each save replaces the previous string rather
	 * than merging with it.
	 */
	public static void saveCookies(Context context, String cookies) {
		Editor editor = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE).edit();
		editor.putString(COOKIES, cookies);
		editor.commit();
	}

	public static String getCookies(Context context) {
		SharedPreferences settings = context.getSharedPreferences(STORAGE,
				Context.MODE_PRIVATE);
		return settings.getString(COOKIES, EMPTY);
	}

	/**
	 * Writes the same key as saveDefaultStoreID, so whichever of the two runs last decides what
	 * both getters return.
	 */
	public static void saveDEFAULT_STOREID(Context context,String storeId){
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(DEFAULTSTOREID, storeId);
		editor.commit();
	}
	
	public static String getDEFAULT_STOREID(Context context){
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(DEFAULTSTOREID, EMPTY);
	}

	/**
	 * The store name is a separate key from the store id, so the two can disagree if only one of
	 * them is saved.
	 */
	public static void saveDEFAULT_STORENAME(Context context,String storeName){
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(DEFAULTSTORENAME, storeName);
		editor.commit();
	}
	
	public static String getDEFAULT_STORENAME(Context context){
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(DEFAULTSTORENAME, EMPTY);
	}

	/**
	 * Uses DISTRICTCODE, not DISTRICT_CODE, so this value is independent of saveDISTRICT_CODE.
	 */
	public static void saveDEFAULT_DISTRICT_CODE(Context context, String districtCode) {
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(DISTRICTCODE, districtCode);
		editor.commit();
	}
	
	public static String getDEFAULT_DISTRICT_CODE(Context context){
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(DISTRICTCODE, EMPTY);
	}

	public static void saveDEFAULT_DISTRICT_NAME(Context context, String districtName) {
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(DISTRICTNAME, districtName);
		editor.commit();
	}
	
	public static String getDEFAULT_DISTRICT_NAME(Context context) {
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(DISTRICTNAME, EMPTY);
	}

	/**
	 * Uses PROVINCECODE; getPROVINCE_CODE reads a different key and will not see this value.
	 */
	public static void saveDEFAULT_PROVINCE_CODE(Context context, String provinceCode) {
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(PROVINCECODE, provinceCode);
		editor.commit();
	}
	
	public static String getDEFAULT_PROVINCE_CODE(Context context){
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(PROVINCECODE, EMPTY);
	}

	public static void saveDEFAULT_PROVINCE_NAME(Context context, String provinceName){
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(PROVINCENAME, provinceName);
		editor.commit();
	}
	
	public static String getDEFAULT_PROVINCE_NAME(Context context){
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(PROVINCENAME, EMPTY);
	}

	/**
	 * Stores under CITYNAME, separate from the CITY key used by saveCityName.
	 */
	public static void saveDEFAULT_CITY_NAME(Context context, String cityName){
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(CITYNAME, cityName);
		editor.commit();
	}
	
	public static String getDEFAULT_CITY_NAME(Context context){
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(CITYNAME, EMPTY);
	}

	public static void saveDEFAULT_CITY_CODE(Context context, String cityCode){
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(CITYCODE, cityCode);
		editor.commit();
	}
	
	public static String getDEFAULT_CITY_CODE(Context context){
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(CITYCODE, EMPTY);
	}

	/**
	 * ADDRESS and FORMATTED_ADDRESS are distinct keys, and neither save derives one from the
	 * other; each string is stored verbatim.
	 */
	public static void saveADDRESS(Context context, String addr) {
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(ADDRESS, addr);
		editor.commit();
	}
	
	public static String getADDRESS(Context context) {
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(ADDRESS, EMPTY);
	}
	
	public static void saveFORMATTED_ADDRESS(Context context, String formatteAddr) {
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(FORMATTED_ADDRESS, formatteAddr);
		editor.commit();
	}
	
	public static String getFORMATTED_ADDRESS(Context context){
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(FORMATTED_ADDRESS, EMPTY);
	}

	/**
	 * Uses DISTRICT_CODE, independent of the DEFAULT_DISTRICT_CODE pair's DISTRICTCODE key.
	 */
	public static void saveDISTRICT_CODE(Context context, String districtCode) {
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(DISTRICT_CODE, districtCode);
		editor.commit();
	}

	public static String getDISTRICT_CODE(Context context){
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(DISTRICT_CODE, EMPTY);
	}
	
	public static void saveCITY_CODE(Context context, String cityCode) {
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(CITY_CODE, cityCode);
		editor.commit();
	}

	public static String getCITY_CODE(Context context){
		SharedPreferences settings = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(CITY_CODE, EMPTY);
	}
	
	/**
	 * Stored under PROVINCE_CODE, which differs from PROVINCECODE, so getDEFAULT_PROVINCE_CODE
	 * keeps returning its own value.
	 */
	public static void savePROVINCE_CODE(Context context, String provinceCode) {
		SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(PROVINCE_CODE, provinceCode);
		editor.commit();
	}

	public static String getPROVINCE_CODE(Context context){
		SharedPreferences settings = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(PROVINCE_CODE, EMPTY);
	}

	/**
	 * yhAddr is a separate key from ADDRESS, FORMATTED_ADDRESS and detail_address; saving it
	 * changes none of them.
	 */
	public static void saveYHADDR(Context context,String yhAddr){
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(YHADDR, yhAddr);
		editor.commit();
	}
	
	public static String getYHADDR(Context context) {
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(YHADDR, EMPTY);
	}
	
	public static void saveYHNAME(Context context,String yhnName){
		SharedPreferences.Editor editor=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(YHNAME, yhnName);
		editor.commit();
	}
	
	public static String getYHNAME(Context context) {
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(YHNAME, EMPTY);
	}

	/**
	 * Saving EMPTY or null both make getYHID return EMPTY afterward; the YHID_IS_NULL flag is a
	 * separate key this method leaves alone.
	 */
	public static void saveYHID(Context context,String yhId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(YHID, yhId);
		editor.commit();
	}
	
	public static String getYHID(Context context) {
		SharedPreferences settings=context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(YHID, EMPTY);
	}
	
	/**
	 * Uses the DISTRICT key, independent of DISTRICTNAME used by saveDEFAULT_DISTRICT_NAME.
	 */
	public static void saveDistrictName(Context context, String district) {
		SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(DISTRICT, district);
		editor.commit();
	}
	
	public static String getDistrictName(Context context){
		SharedPreferences settings = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(DISTRICT, EMPTY);
	}
	
	/**
	 * Uses the CITY key, independent of CITYNAME used by saveDEFAULT_CITY_NAME.
	 */
	public static void saveCityName(Context context, String cityName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(CITY, cityName);
		editor.commit();
	}
	
	public static String getCityName(Context context){
		SharedPreferences settings = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(CITY, EMPTY);
	}
	
	/**
	 * Uses the PROVINCE key, independent of PROVINCENAME used by saveDEFAULT_PROVINCE_NAME.
	 */
	public static void saveProvinceName(Context context, String provinceName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).edit();
		editor.putString(PROVINCE, provinceName);
		editor.commit();
	}
	
	/**
	 * Returns only what saveProvinceName stored, or EMPTY; it never falls back to the DEFAULT
	 * province name.
	 */
	public static String getProvinceName(Context context){
		SharedPreferences settings = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return settings.getString(PROVINCE, EMPTY);
	}
}
