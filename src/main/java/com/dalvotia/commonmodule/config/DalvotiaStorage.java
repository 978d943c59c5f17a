/*
 * Keeps string values in memory, grouped by scope name and key, and saves the entries marked
 * permanent to a private app file as JSON. The static setData and getData go through
 * DalvotiaServiceConfig.mAppStorage to the private set and get methods. For the default scope, get
 * falls back to getDefault, which computes login, device, version, platform and channel values and
 * caches some of them. initGlobalInfo reads the file and passes it through fromJson into
 * ScopeInfo.fromJson. saveGlobalInfo goes the other way through toJson and ScopeInfo.toJson, which
 * keep only permanent entries.
 */
package com.dalvotia.commonmodule.config;

import android.content.Context;
import android.text.TextUtils;

import com.dalvotia.common.util.Log;
import com.dalvotia.common.util.StatisticsUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.ChannelUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Storage for user's information, grouped by scope and key
 */
public class DalvotiaStorage {
	private static String LOG_TAG = DalvotiaStorage.class.getName();

	/**
	 * Maps a scope name to its ScopeInfo. It stays null until set or fromJson first runs, so get
	 * and remove treat null as an empty table.
	 */
	private Hashtable<String, ScopeInfo> mTable;

	/**
	 * The name of the file in the app's private files directory; initGlobalInfo reads it and
	 * saveGlobalInfo writes it.
	 */
	private static final String CACHE_FILE = "dalvotia_local_storage.cache";

	/**
	 * Set by getInstance, but the static setData and getData read
	 * DalvotiaServiceConfig.mAppStorage instead of this field.
	 */
	private static DalvotiaStorage mInstance;

	/**
	 * When the referenced Context has been collected, initGlobalInfo and saveGlobalInfo do
	 * nothing, and getDefault passes the null on to the device helpers.
	 */
	private WeakReference<Context> mReference;

	/**
	 * Uses the context from the first call only; contexts passed on later calls are ignored.
	 */
	public static DalvotiaStorage getInstance(Context context) {
		if (mInstance == null)
			mInstance = new DalvotiaStorage(context);

		return mInstance;
	}

	public DalvotiaStorage(Context aContext) {
		mReference = new WeakReference<Context>(aContext);
	}

	/**
	 * Initialize global user's info from the cache file
	 */
	public void initGlobalInfo() {
		Context pContext = mReference.get();
		FileInputStream pInputStream = null;
		if (pContext != null) {
			try {
				// Scans fileList first, so a cache that was never saved makes the method return
				// quietly instead of failing inside openFileInput.
				boolean isFileExists = false;
				String[] files = pContext.fileList();
				if (files != null && files.length > 0) {
					int length = files.length;
					for (int i = 0; i < length; i++) {
						String file = files[i];
						if (file.equals(CACHE_FILE)) {
							isFileExists = true;
							break;
						}
					}
				}
				if (!isFileExists) {
					return;
				}
				// read from cache file
				pInputStream = pContext.openFileInput(CACHE_FILE);
				// Reads the whole file into one buffer sized by available() and decodes it with
				// the platform default charset.
				byte[] aBytes = new byte[pInputStream.available()];
				pInputStream.read(aBytes);
				String strContent = new String(aBytes);
				// create json
				JSONObject pJSONObject = new JSONObject(strContent);
				// load
				fromJson(pJSONObject);
			} catch (FileNotFoundException e) {
				// Every failure is printed or logged and then swallowed, so the table is left as
				// it was or partly loaded.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				Log.e(LOG_TAG, ToolUtil.getStackTraceString(e));
				e.printStackTrace();
			} finally {
				if (pInputStream != null) {
					try {
						pInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	public void saveGlobalInfo() {
		Context pContext = mReference.get();
		if (pContext != null) {
			FileOutputStream pOutputStream = null;
			try {
				JSONObject pJSONObject = toJson();
				// toJson returns null only when nothing was ever set or loaded, and in that case
				// the existing file is left untouched.
				if (pJSONObject != null) {
					// MODE_PRIVATE truncates the file, so the file ends up holding exactly the
					// permanent entries now in memory.
					pOutputStream = pContext.openFileOutput(CACHE_FILE, Context.MODE_PRIVATE);
					pOutputStream.write(pJSONObject.toString().getBytes());
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (pOutputStream != null) {
					try {
						pOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 删除数据 根据Scope
	 * 
	 * @param strKey
	 *            默认数据类型
	 */
	public void deleteData(String strScope, String strKey) {
		remove(strScope, strKey);
	}

	/**
	 * 删除数据 默认域
	 * 
	 * @param strKey
	 *            默认数据类型
	 */
	public void deleteData(String strKey) {
		deleteData(GlobalInfoScope.SCOPE_DEFAULT, strKey);
	}

	/**
	 * Remove user's info
	 * 
	 * @param strScope  Scope
	 * @param strKey   Key
	 */
	private void remove(String strScope, String strKey) {

		// An empty key or a missing table makes removal a no-op. An empty or null scope means the
		// default scope.
		if (TextUtils.isEmpty(strKey))
			return;
		if (mTable == null)
			return;

		if (TextUtils.isEmpty(strScope)) {
			strScope = GlobalInfoScope.SCOPE_DEFAULT;
		}

		ScopeInfo pScopeInfo = mTable.get(strScope);
		if (pScopeInfo != null) {

			// Removing a cached default key, such as the device id, lets the next get compute it
			// again through getDefault.
			pScopeInfo.delete(strKey);

		}
	}

	/**
	 * 存储数据
	 * 
	 * @param strScope
	 *            域
	 * @param strKey
	 *            数据类型
	 * @param strVal
	 *            用户数据
	 * @param bPermanent
	 *            是否储存于文件
	 */
	public static void setData(String strScope, String strKey, String strVal, boolean bPermanent) {
		// When DalvotiaServiceConfig.mAppStorage is null, writes are dropped and getData returns null
		// without any error.
		DalvotiaStorage pStorage = DalvotiaServiceConfig.mAppStorage;
		if (pStorage != null) {
			pStorage.set(strScope, strKey, strVal, bPermanent);
		}
	}

	/**
	 * 存储数据，域为默认
	 * 
	 * @param strKey
	 *            数据类型
	 * @param strVal
	 *            用户数据
	 * @param bPermanent
	 *            是否储存于文件
	 */
	public static void setData(String strKey, String strVal, boolean bPermanent) {
		DalvotiaStorage pStorage = DalvotiaServiceConfig.mAppStorage;
		if (pStorage != null) {
			// A null scope becomes the default scope inside set.
			pStorage.set(null, strKey, strVal, bPermanent);
		}
	}

	/**
	 * 根据数据类型和域存储数据
	 */
	private void set(String strScope, String strKey, String strVal, boolean bPermanent) {
		// check scope, if null, go to default.
		if (strScope == null) {
			// Only null is mapped to the default scope here. An empty string becomes its own
			// scope, unlike in remove.
			strScope = GlobalInfoScope.SCOPE_DEFAULT;
		}
		// create table
		if (mTable == null) {
			mTable = new Hashtable<String, ScopeInfo>();
		}
		ScopeInfo pScopeInfo = mTable.get(strScope);
		// create table item
		if (pScopeInfo == null) {
			pScopeInfo = new ScopeInfo();
		}
		// record
		pScopeInfo.put(strKey, strVal, bPermanent);
		// The scope is registered even when ScopeInfo.put rejects an empty key. The result is then
		// a scope with no map, which toJson skips.
		mTable.put(strScope, pScopeInfo);
	}

	/**
	 * 获取储存数据
	 * 
	 * @param strScope
	 *            域
	 * @param strKey
	 *            类型
	 * @return 数据
	 */
	public static String getData(String strScope, String strKey) {
		DalvotiaStorage pStorage = DalvotiaServiceConfig.mAppStorage;
		if (pStorage != null) {
			return pStorage.get(strScope, strKey);
		}
		return null;
	}

	/**
	 * 获取储存数据
	 * 
	 * @param strKey
	 *            数据类型
	 * @return 数据
	 */
	public static String getData(String strKey) {
		return getData(null, strKey);
	}

	/**
	 * Get specified user's information
	 * 
	 * @param strScope
	 *            Scope name
	 * @param strKey
	 *            getting key
	 * @return return corresponding value.
	 */
	private String get(String strScope, String strKey) {
		// check scope name
		if (strScope == null) {
			strScope = GlobalInfoScope.SCOPE_DEFAULT;
		}
		// look up scope
		ScopeInfo pScopeInfo = null;
		if (mTable != null) {
			pScopeInfo = mTable.get(strScope);
		}
		// get
		String strValue;
		// In the default scope a stored key wins even if its value is null; only an absent key
		// falls back to getDefault. In other scopes, getData("CPS", "x") gives "" when there is no
		// CPS scope, and null when CPS exists without x.
		if (strScope.equals(GlobalInfoScope.SCOPE_DEFAULT)) {
			if ((pScopeInfo != null) && pScopeInfo.containsKey(strKey)) {
				strValue = pScopeInfo.get(strKey);
			} else {
				strValue = getDefault(strKey);
			}
		} else {
			if (pScopeInfo != null) {
				strValue = pScopeInfo.get(strKey);
			} else {
				strValue = "";
			}
		}
		// return value
		return strValue;
	}

	/**
	 * Get default value
	 * 
	 * @param strKey
	 */
	private String getDefault(String strKey) {
		// An empty key, or any key without a default below, gives "".
		if (TextUtils.isEmpty(strKey)) {
			return "";
		}
		String strValue = "";
		boolean bSaveIt = false;
		// The uid, skey, token and site id are read from LoginUtils on every lookup and never
		// cached, so they follow the current login.
		if (strKey.equals(GlobalInfoKey.KEY_UID)) {
			strValue = String.valueOf(LoginUtils.getLoginUid());
		} else if (strKey.equals(GlobalInfoKey.KEY_SKEY)) {
			strValue = LoginUtils.getLoginSkey();
		} else if (strKey.equals(GlobalInfoKey.KEY_TOKEN)) {
			strValue = LoginUtils.getLoginToken();
		} else if (strKey.equals(GlobalInfoKey.KEY_SITEID)) {
			strValue = String.valueOf(LoginUtils.getSiteId());
		} else if (strKey.equals(GlobalInfoKey.KEY_DEVICEID)) {
			strValue = StatisticsUtils.getDeviceUid(mReference.get());
			// The device id, version, platform and channel are cached as temporary entries in the
			// default scope. Later gets find them through containsKey, and saveGlobalInfo never
			// writes them to the file.
			bSaveIt = true;
		} else if (strKey.equals(GlobalInfoKey.KEY_VERSION)) {
			strValue = String.valueOf(DeviceInfo.getVersionCode(mReference.get()));
			bSaveIt = true;
		} else if (strKey.equals(GlobalInfoKey.KEY_PLATFORM)) {
			strValue = "Android";
			bSaveIt = true;
		} else if (strKey.equals(GlobalInfoKey.KEY_CHANNEL)) {
			strValue = ChannelUtil.getChannel();
			bSaveIt = true;
		}
		// check if store it
		if (bSaveIt && !TextUtils.isEmpty(strKey) && !TextUtils.isEmpty(strValue)) {
			// This writes through DalvotiaServiceConfig.mAppStorage, not necessarily through this
			// instance. If that field is null the value is simply not cached.
			setData(GlobalInfoScope.SCOPE_DEFAULT, strKey, strValue, false);
		}
		// return value

		return strValue;
	}

	/**
	 * Take the data to JSON
	 * 
	 * @return the table as JSON, or null if there is no table
	 */
	private JSONObject toJson() {
		if (mTable == null) {
			return null;
		}

		// create
		Iterator<String> mTableIter = mTable.keySet().iterator();
		JSONObject jsonTable = new JSONObject();
		JSONObject jsonMap = new JSONObject();

		try {
			while (mTableIter.hasNext()) {
				String mTablekey = mTableIter.next();
				ScopeInfo mScopeInfo = mTable.get(mTablekey);
				if (mScopeInfo != null) {
					// A scope whose map was never created returns null and is left out of the
					// output. A scope holding only temporary entries is written as {}.
					jsonMap = mScopeInfo.toJson();
					// push
					if (jsonMap != null) {
						jsonTable.put(mTablekey, jsonMap);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// return
		return jsonTable;

	}

	/**
	 * load json object into mTable
	 * 
	 * @param pJSONObject
	 * @return result
	 */
	private boolean fromJson(JSONObject pJSONObject) {
		if (pJSONObject == null) {
			return false;
		}

		if (mTable == null) {
			mTable = new Hashtable<String, ScopeInfo>();
		}

		ScopeInfo pScopeInfo;

		JSONObject pObject;

		Iterator<String> keyIter = pJSONObject.keys();

		try {
			while (keyIter.hasNext()) {
				String strScope = keyIter.next();
				// Each top-level value must be a JSON object. A JSONException ends the loop with
				// the earlier scopes already loaded, and the method still returns true.
				pObject = (JSONObject) pJSONObject.get(strScope);
				if (pObject != null) {
					pScopeInfo = new ScopeInfo();
					pScopeInfo.fromJson(pObject);
					mTable.put(strScope, pScopeInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Holds the entries of one scope. Its map is created on the first put or fromJson.
	 */
	private final class ScopeInfo {

		HashMap<String, ValueInfo> mMap;

		/**
		 * An empty key is rejected with false. Putting an existing key again replaces both the
		 * value and the permanent flag.
		 */
		boolean put(String strKey, String strVal, boolean bPermanent) {
			if (TextUtils.isEmpty(strKey)) {
				return false;
			}

			// create map
			if (mMap == null) {
				mMap = new HashMap<String, ValueInfo>();
			}

			// save to map;
			ValueInfo entity = new ValueInfo(strVal, bPermanent);
			mMap.put(strKey, entity);
			return true;
		}

		void delete(String strKey) {
			if (mMap != null) {
				mMap.remove(strKey);
			}

		}

		boolean containsKey(String strKey) {
			if (mMap != null) {
				return mMap.containsKey(strKey);
			}

			return false;
		}

		/**
		 * Returns null for an empty key, an absent key or a stored null, so callers can't tell
		 * these three cases apart.
		 */
		String get(String strKey) {
			if (TextUtils.isEmpty(strKey)) {
				return null;
			}
			if (mMap != null) {
				ValueInfo entity = mMap.get(strKey);
				if (entity != null) {
					return entity.mValue;
				}
			}

			return null;
		}

		/**
		 * JSON object
		 * 
		 * @return 返回{"key1":"value1","key2":"value2", ...}格式的数据
		 */
		JSONObject toJson() {
			// Returns null only when nothing was ever put, which makes DalvotiaStorage.toJson omit
			// this scope.
			if (mMap == null) {
				return null;
			}
			// create
			HashMap<String, String> aStrMap = new HashMap<String, String>();

			// collect
			Iterator<String> it = mMap.keySet().iterator();
			while (it.hasNext()) {
				String strKey = it.next();
				ValueInfo entity = mMap.get(strKey);
				if (entity != null) {
					// Temporary entries are left out here, which is the only thing that keeps them
					// off disk.
					if (entity.mPermanent) {
						aStrMap.put(strKey, entity.mValue);
					}
				}
			}
			// create list
			JSONObject aObject = new JSONObject(aStrMap);

			// clearup
			aStrMap.clear();
			return aObject;
		}

		/**
		 * 
		 * @param aObject
		 *            将数据放入到本地存储区域
		 * @return 是否成功
		 */
		boolean fromJson(JSONObject aObject) {
			if (aObject == null) {
				return false;
			}
			// create map
			if (mMap == null) {
				mMap = new HashMap<String, ValueInfo>();
			}

			String strKey;
			String strValue;
			Iterator<String> keyIter = aObject.keys();
			ValueInfo entity;
			while (keyIter.hasNext()) {
				try {
					strKey = keyIter.next();
					// Each value must be a JSON string. A JSONException for one key is logged and
					// the loop goes on with the next key.
					strValue = (String) aObject.get(strKey);
					// Loaded entries are marked permanent, so the next saveGlobalInfo writes them
					// back even if they were never set again.
					entity = new ValueInfo(strValue, true);
					mMap.put(strKey, entity);
				} catch (JSONException e) {
					Log.e(LOG_TAG, e);
				}
			}
			return true;
		}

		void cleanup() {
			if (mMap != null) {
				mMap.clear();
			}
		}
	}

	/**
	 * Pairs a value with the flag that decides whether it is saved to the file. The constructor
	 * arguments overwrite the field initializers.
	 */
	private final class ValueInfo {

		ValueInfo(String strValue, boolean bPermanent) {
			mValue = strValue;
			mPermanent = bPermanent;
		}

		String mValue = "";
		boolean mPermanent = false;
	}

	/**
	 * Of these keys, only KEY_UID, KEY_SKEY, KEY_TOKEN, KEY_SITEID, KEY_DEVICEID, KEY_VERSION,
	 * KEY_PLATFORM and KEY_CHANNEL have computed defaults in getDefault. The others give "" when
	 * absent from the default scope.
	 */
	public final class GlobalInfoKey {

		public static final String KEY_UID = "uid";
		public static final String KEY_SKEY = "skey";
		public static final String KEY_TOKEN = "token";
		public static final String KEY_SITEID = "siteid";
		public static final String KEY_WAP_BACK = "wapBack";
		public static final String KEY_DEVICEID = "devid";
		public static final String KEY_VERSION = "version";
		public static final String KEY_PLATFORM = "platform";
		public static final String KEY_SOURCE = "src";
		public static final String KEY_CPS_TKD = "cps_tkd";
		public static final String KEY_CPS_COOKIES = "cps_cookies";
		public static final String KEY_CART_RELOAD = "reload_cart";
		public static final String KEY_MINE_RELOAD = "reload_mine";
		public static final String KEY_CHANNEL = "channel";
		public static final String KEY_RECHARGE_PAYTYPE = "rechagrge_paytype";
		public static final String KEY_RECHARGE_NUM = "rechagrge_number";
	}

	/**
	 * Only SCOPE_DEFAULT gets the getDefault fallback in get. Any other scope returns only what
	 * was stored.
	 */
	public final class GlobalInfoScope {

		public static final String SCOPE_DEFAULT = "default";
		public static final String SCOPE_CPS = "CPS";
		public static final String SCOPE_WAP = "WAP";
	}
}
