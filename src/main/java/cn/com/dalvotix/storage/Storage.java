/*
 * Keeps app settings as static save and get pairs over one private SharedPreferences file named by
 * STORAGE, so every method shares the same key space. Each saver opens the file, edits one key and
 * commits synchronously on the calling thread. Each getter returns a fixed default when its key is
 * absent. The search history is the one compound value: a comma-joined string kept oldest first
 * and capped at fifteen entries. saveHistorySearch writes it, getHistorySearch parses it and
 * clearHistorySearch empties it.
 */
package cn.com.dalvotix.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

/**
 * All members are static, and every method except getHistorySearch calls
 * context.getSharedPreferences without a check, so a null context throws NullPointerException.
 */
public class Storage {
	/**
	 * Name of the preferences file that every method opens; renaming it would leave values saved
	 * under the old name unreachable.
	 */
	public final static String STORAGE = "storage";
	
	/**
	 * The key text, not the constant name, is what locates saved values, so changing the text
	 * loses the stored flag.
	 */
	public final static String isWelCome = "ist_welcome";
	
	public final static String UNIQUE_IDENTIFIER = "unique_identifier";

	/**
	 * Stored as a String rather than an int, so callers must compare it as text.
	 */
	public final static String VERSIONCODE = "version_code";
	
	public final static String HISTORY_SEARCH = "history_search";
	
	/**
	 * Default for most String getters and the value clearHistorySearch writes; getHistorySearch
	 * treats it as no history.
	 */
	public final static String EMPTY = "";

	/**
	 * Separator joining history entries inside the single HISTORY_SEARCH string.
	 */
	public final static String SPLIT = ",";
	
	public final static String REGION_NAME = "region_name";
	
	public final static String REGION_ID = "region_id";
	
	public final static String RENCENT_ADDRESS_ID_1 = "rencent_address_id_1";
	
	public final static String RENCENT_ADDRESS_ID = "rencent_address_id";

	public final static String ADDRESS_ID = "address_id";
	
	public final static String HAVE_ADDRESS = "have_address";

	public final static String PAY_METHOD_NAME = "pay_method_name";
	
	public final static String PAY_METHOD = "pay_method";
	
	public final static String BU_ADDRESS = "bu_address";
	
	public final static String BU_NAME = "bu_name";
	
	public final static String BU_ID = "bu_id";
	
	public final static String BU_CODE = "bu_code";
	
	public final static String BU_TEMPORARY_NAME = "bu_temporary_name";
	
	public final static String BU_TEMPORARY_ADDRESS = "bu_temporary_address";
	
	public final static String BU_TEMPORARY_ID = "bu_temporary_id";
	
	public final static String BU_TEMPORARY_CODE = "bu_temporary_code";
	
	public final static String BU_ADDRESS_AREA = "bu_address_area";
	
	public final static String BU_ADDRESS_AREAID = "bu_address_areaid";
	
	public final static String BU_ADDRESS_STREET = "bu_address_street";
	
	public final static String BU_ADDRESS_STREETID = "bu_address_street_id";
	
	public final static String TEMPORARY_REGION_NAME = "temporary_region_name";
	
	public final static String TEMPORARY_REGION_ID = "temporary_region_id";

	public final static String CITY_CODE = "city_code";
	
	public final static String IS_FIRST = "is_first";
	
	public static final String MINE_AND_MORE_COUPON_CLICK = "mine_and_more_coupon_clcik";
	
	public final static String IS_FIRST_START = "is_first_start";
	
	/**
	 * Key text "coupon" holds an int written by saveCouponShowRedPoint, not a boolean.
	 */
	public final static String ISSHOWREDPOINT = "coupon";

	//获取是否是第一次加载
	public static boolean getIsWelCome(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reads true until saveIsWelCome(context, false) is
		// called.
		return preferences.getBoolean(isWelCome, true);
	}
	//设置是否是第一次加载
	public static void saveIsWelCome(Context context,boolean ist_welcome){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean(isWelCome, ist_welcome);
		// commit() writes to disk before returning and its boolean result is ignored here, so a
		// failed write goes unnoticed.
		editor.commit();
	}
	
	//获取唯一标识
		public static String getUniqueIdentifier(Context context){
			SharedPreferences preferences = 
					context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
			// Returns EMPTY when nothing was saved, so callers must check for an empty string, not
			// null.
			return preferences.getString(UNIQUE_IDENTIFIER, EMPTY);
		}
		//保存唯一标识
		public static void saveUniqueIdentifier(Context context,String unique_identifier){
			SharedPreferences preferences = 
					context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString(UNIQUE_IDENTIFIER, unique_identifier);
			editor.commit();
		}
		
		public static String getVersion(Context context){
			SharedPreferences preferences = 
					context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
			// "-1" is returned when no version was ever saved, letting callers tell a first run
			// from a stored version.
			return preferences.getString(VERSIONCODE, "-1");
		}
		
		public static void saveVersion(Context context,String versionCode){
			SharedPreferences preferences = 
					context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString(VERSIONCODE, versionCode);
			editor.commit();
		}
	
	public static void clearHistorySearch(Context context){
		SharedPreferences preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Writes EMPTY instead of removing the key; either way getHistorySearch returns null and
		// the next saveHistorySearch takes its first-entry path.
		editor.putString(HISTORY_SEARCH, EMPTY);
		editor.commit();
	}
	
	/**
	 * Returns the entries oldest first, or null when context is null or nothing is stored.
	 * String.split drops trailing empty strings, so a stored "a,b," yields two entries.
	 */
	public static String[] getHistorySearch(Context context){
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
			String string = preferences.getString(HISTORY_SEARCH, EMPTY);
			// TextUtils.isEmpty is true for both null and "", so either stored state gives the
			// null result below.
			if(!TextUtils.isEmpty(string)){
				String[] strings = string.split(SPLIT);
				return strings;
			}
		}
		return null;
	}
	
	/**
	 * Adds result as the newest entry, moving it to the end if it already exists. Once the list
	 * reaches fifteen entries, the oldest are dropped so the count stays at fifteen.
	 */
	public static void saveHistorySearch(Context context, String result){
		// A null or empty result writes nothing. Unlike getHistorySearch, context is not checked
		// for null here.
		if(!TextUtils.isEmpty(result)){
			SharedPreferences preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			// Reads the raw stored string. The rebuilt-array branches use the parsed copy, but the
			// plain append branch extends this string directly.
			String string = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE).getString(HISTORY_SEARCH, EMPTY);
			// The first entry is stored without a separator, so it later splits into a one-element
			// array.
			if(TextUtils.isEmpty(string)){
				editor.putString(HISTORY_SEARCH, result);
				editor.commit();
			}else{
				// Parses the same stored string again into entries so they can be compared and
				// rebuilt.
				String[] strings = getHistorySearch(context);
				if(strings != null){
					int length = strings.length;
					// The match is exact and case-sensitive through String.equals, so "Tea" and
					// "tea" count as different entries.
					boolean isSame = false;
					for (String string2 : strings) {
						if(result.equals(string2)){
							isSame = true;
							break;
						}
					}
					// Under the cap, a new entry grows the list by one, so fourteen entries become
					// fifteen at most.
					if(length>=1 && length<=14){
						if(isSame){
							// Rebuilds the list without every copy of result and then appends it,
							// so "a,b,c" with "b" becomes "a,c,b" and the count is unchanged.
							StringBuffer buffer = new StringBuffer();
							for (String string2 : strings) {
								if(!result.equals(string2)){
									buffer.append(string2);
									buffer.append(SPLIT);
								}
							}
							buffer.append(result);
							// trim() only strips surrounding whitespace. No trailing separator can
							// remain because result is appended last.
							editor.putString(HISTORY_SEARCH, buffer.toString().trim());
							editor.commit();
						}else{
							// Appends to the raw string, so "a,b" with "c" becomes "a,b,c".
							editor.putString(HISTORY_SEARCH, string+SPLIT+result);
							editor.commit();
						}
					}else if(length>=15){
						// A repeated entry only moves to the end, so the count stays the same and
						// nothing needs dropping.
						if(isSame){
							StringBuffer buffer = new StringBuffer();
							for (String string2 : strings) {
								if(!result.equals(string2)){
									buffer.append(string2);
									buffer.append(SPLIT);
								}
							}
							buffer.append(result);
							editor.putString(HISTORY_SEARCH, buffer.toString().trim());
							editor.commit();
						}else{
							StringBuffer buffer = new StringBuffer();
							// Keeping only the newest 14 drops the oldest entries before appending. For
							// example, 15 entries plus a new "x" keeps entries 2 to 15 and then
							// "x", which is still 15.
							for (int i = length - 14; i < length; i++) {
								buffer.append(strings[i]);
								buffer.append(SPLIT);
							}
							// The new entry goes after the fourteen kept ones, making it the
							// newest.
							buffer.append(result);
							editor.putString(HISTORY_SEARCH, buffer.toString().trim());
							editor.commit();
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * Region name and id are saved by separate calls, each with its own commit, so the two can
	 * disagree if only one is written.
	 */
	public static void saveRegionName(Context context,String region_name){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(REGION_NAME, region_name);
		editor.commit();
	}
	
	public static String getRegionName(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		// EMPTY when no region was saved.
		return preferences.getString(REGION_NAME, EMPTY);
	}
	
	public static void saveRegionId(Context context,String region_id){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(REGION_ID, region_id);
		editor.commit();
	}
	
	public static String getRegionId(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(REGION_ID, EMPTY);
	}
	
	/**
	 * The key text keeps the spelling "rencent". The _1 key and the plain key are separate
	 * entries, and writing one leaves the other untouched.
	 */
	public static void saveRecentAddressId1(Context context,String recent_address_id){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(RENCENT_ADDRESS_ID_1, recent_address_id);
		editor.commit();
	}
	
	public static String getRecentAddressId1(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(RENCENT_ADDRESS_ID_1, EMPTY);
	}
	
	public static void saveRecentAddressId(Context context,String recent_address_id){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(RENCENT_ADDRESS_ID, recent_address_id);
		editor.commit();
	}
	
	public static String getRecentAddressId(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(RENCENT_ADDRESS_ID, EMPTY);
	}
	
	/**
	 * Stored independently of HAVE_ADDRESS, so callers must update both themselves if they need to
	 * stay consistent.
	 */
	public static void saveAddressId(Context context,String address_id){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(ADDRESS_ID, address_id);
		editor.commit();
	}
	
	public static String getAddressId(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(ADDRESS_ID, EMPTY);
	}
	
	public static void saveHaveAddress(Context context,boolean have_address){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean(HAVE_ADDRESS, have_address);
		editor.commit();
	}
	
	public static boolean getHaveAddress(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		// Defaults to false when never saved.
		return preferences.getBoolean(HAVE_ADDRESS, false);
	}
	
	public static void savePayMethodName(Context context,String pay_method_name){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(PAY_METHOD_NAME, pay_method_name);
		editor.commit();
	}
	
	public static String getPayMethodName(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		// The default is a non-empty prompt string, so an unset name can't be detected by
		// emptiness; getPayMethod's EMPTY default is the checkable one.
		return preferences.getString(PAY_METHOD_NAME, "请选择支付方式");
	}
	
	public static void savePayMethod(Context context,String pay_method){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(PAY_METHOD, pay_method);
		editor.commit();
	}
	
	public static String getPayMethod(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		// EMPTY when no pay method was saved.
		return preferences.getString(PAY_METHOD, EMPTY);
	}
	
	public static void saveBuAddress(Context context,String bu_address){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_ADDRESS, bu_address);
		editor.commit();
	}
	
	public static String getBuAddress(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(BU_ADDRESS, EMPTY);
	}
	
	public static void saveBuName(Context context,String bu_name){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_NAME, bu_name);
		editor.commit();
	}
	
	public static String getBuName(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		// Defaults to the same prompt string as getTemporaryBuName, so an unset name is not empty.
		return preferences.getString(BU_NAME, "请选择自提门店");
	}
	
	public static void saveBuId(Context context,String bu_id){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_ID, bu_id);
		editor.commit();
	}
	
	public static String getBuId(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(BU_ID, EMPTY);
	}
	
	/**
	 * The parameter is named bu_address but is stored under the area key. The area-id, street and
	 * code savers below reuse that parameter name for their own keys in the same way.
	 */
	public static void saveBuAddressArea(Context context,String bu_address){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_ADDRESS_AREA, bu_address);
		editor.commit();
	}
	
	public static String getBuAddressArea(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(BU_ADDRESS_AREA, EMPTY);
	}
	
	public static void saveBuAddressAreaId(Context context,String bu_address){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_ADDRESS_AREAID, bu_address);
		editor.commit();
	}
	
	public static String getBuAddressAreaId(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(BU_ADDRESS_AREAID, EMPTY);
	}
	
	public static void saveBuAddressStreet(Context context,String bu_address){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_ADDRESS_STREET, bu_address);
		editor.commit();
	}
	
	/**
	 * Street name and street id are separate keys, each defaulting to EMPTY.
	 */
	public static String getBuAddressStreet(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(BU_ADDRESS_STREET, EMPTY);
	}
	
	public static void saveBuCode(Context context,String bu_address){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_CODE, bu_address);
		editor.commit();
	}
	
	/**
	 * EMPTY when no code was saved.
	 */
	public static String getBuCode(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(BU_CODE, EMPTY);
	}
	
	/**
	 * TEMPORARY_REGION_* keys are separate from REGION_*, so saving one set never changes the
	 * other.
	 */
	public static void saveTemporaryRegionName(Context context,String region_name){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(TEMPORARY_REGION_NAME, region_name);
		editor.commit();
	}
	
	public static String getTemporaryRegionName(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(TEMPORARY_REGION_NAME, EMPTY);
	}
	
	public static void saveTemporaryRegionId(Context context,String region_id){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(TEMPORARY_REGION_ID, region_id);
		editor.commit();
	}
	
	public static String getTemporaryRegionId(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(TEMPORARY_REGION_ID, EMPTY);
	}
	
	/**
	 * The parameter is named region_id but is stored under the street-id key.
	 */
	public static void saveBuAddressStreetId(Context context,String region_id){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_ADDRESS_STREETID, region_id);
		editor.commit();
	}
	
	public static String getBuAddressStreetId(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(BU_ADDRESS_STREETID, EMPTY);
	}
	
	/**
	 * BU_TEMPORARY_* keys are independent of the matching BU_* keys. Copying between the two sets
	 * is left to callers.
	 */
	public static void saveTemporaryBuName(Context context,String bu_name){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_TEMPORARY_NAME, bu_name);
		editor.commit();
	}
	
	public static String getTemporaryBuName(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		// Shares getBuName's prompt default, so an unset temporary name is not empty.
		return preferences.getString(BU_TEMPORARY_NAME, "请选择自提门店");
	}
	
	public static void saveTemporaryBuAddress(Context context,String bu_address){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_TEMPORARY_ADDRESS, bu_address);
		editor.commit();
	}
	
	public static String getTemporaryBuAddress(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(BU_TEMPORARY_ADDRESS, EMPTY);
	}
	
	public static void saveTemporaryBuId(Context context,String bu_id){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_TEMPORARY_ID, bu_id);
		editor.commit();
	}
	
	public static String getTemporaryBuId(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(BU_TEMPORARY_ID, EMPTY);
	}
	
	/**
	 * The parameter is named bu_address but is stored under the temporary code key.
	 */
	public static void saveTemporaryBuCode(Context context,String bu_address){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(BU_TEMPORARY_CODE, bu_address);
		editor.commit();
	}
	
	public static String getTemporaryBuCode(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getString(BU_TEMPORARY_CODE, EMPTY);
	}
	
	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException when it unboxes for
	 * putBoolean.
	 */
	public static void saveIsFirstInstall(Context context,Boolean bu_address){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean(IS_FIRST, bu_address);
		editor.commit();
	}
	
	public static boolean getIsFirstInstall(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		// Defaults to true until saveIsFirstInstall stores false.
		return preferences.getBoolean(IS_FIRST, true);
	}
	
	/**
	 * Stores an int under the "coupon" key. A value of another type saved under that key would
	 * make getInt throw ClassCastException.
	 */
	public static void saveCouponShowRedPoint(Context context, int redpointNum){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(ISSHOWREDPOINT, redpointNum);
		editor.commit();
	}
	
	public static int getCouponShowRedPoint(Context context){
		SharedPreferences preferences = 
				context.getSharedPreferences(STORAGE ,Context.MODE_PRIVATE);
		// -1 marks a count that was never saved, distinct from a stored 0.
		return preferences.getInt(ISSHOWREDPOINT, -1);
	}
}
