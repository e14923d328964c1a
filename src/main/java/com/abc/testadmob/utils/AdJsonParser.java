/*
 * Loads the ad configuration, a JSON document, into one shared AdObject. It tries the copy cached
 * in the app's files directory first, then the bundled "adxml" asset, then asks the server for a
 * newer one. getAdObject drives that order, and parserJsonXml turns each candidate string into an
 * AdObject. Per-country or per-language entries are picked by getThisCountryIndex and
 * getThisLanguageIndex from Constant.country and Constant.language. A server copy with a different
 * version overwrites the cache and resets the stored chaping, shortcut and update indices to 0.
 */
package com.abc.testadmob.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonParser {
	/**
	 * Shared result for every caller; it stays null until a local config parses, so a failed load
	 * is retried in full on the next getAdObject call.
	 */
	public static AdObject adObject;
	/**
	 * Only feeds the log line below, counting how many times the locked initialisation block is
	 * entered.
	 */
	private static int count = 0;
	public static final String JSON_XML_NAME = "adxml";
	public static final String XML_CONFIG = "config";
	public static final String ARRAY_SPLIT = ",";
	public static final String VERSION = "version";
	public static final String UPAPP = "upapp";
	public static final String AD_ATTRiBUTE = "ad_attribute";
	public static final String AD_NAME = "adname";
	public static final String APK_PATH = "apkpath";
	public static final String AD_TYPE = "adtype";
	public static final String PACKAGE_NAME = "packagename";
	public static final String UPDATEMSG = "updatemsg";
	public static final String DESTORY_COUNT = "destory_count";
	public static final String CHAPING_OPEN = "chaping_open";
	public static final String CHAPING_ICON = "chaping_icon";
	public static final String SHORTCUT_CREATE_TIME = "shortcut_create_time";
	public static final String SHORTCUT_ICON = "shortcut_icon";
	public static final String SHORTCUT_NAME = "shortcut_name";
	public static final String SHORTCUT_OPEN = "shortcut_open";
	public static final String DESTORY_LINK = "destory_link";
	public static final String DISPLAY_LIST = "displaylist";
	public static final String SHORTCUT = "shortcut";
	public static final String UPDATE = "update";
	public static final String CHAPING = "chaping";
	public static final String CHAPING_ADS = "ads";
	public static final String CHAPING_TIMES = "times";
	public static final String LIST = "list";
    public static final String COUNTRY = "country";
    public static final String CONTENT = "content";

    /**
     * Fallback updatemsg for an attribute whose updatemsg array has no entry matching the device.
     */
    public static final String DEFAULT_VALUE_UPDATEMSG = "null_null_null_null";

    public static final String AD_TYPE_UC = "uc_oversea";
    public static final String AD_NAME_UC = "uc_oversea";
    public static final String AD_TYPE_PLAY_LINK = "link";
    public static final String AD_TYPE_APK = "apk";
    public static final String AD_TYPE_ADMOB = "admob";

    public static final int OPEN_APK_NO = 0;
    public static final int OPEN_APK_OK = 1;
    public static final String COUNTRY_ALL = "ALL";
    public static final String DEFAULT_VALUE_NULL = "null";
    public static final String COUNTRY_SUPPORT = "support";
    public static final String COUNTRY_UNSUPPORT = "unsupport";

	/**
	 * Uses double-checked locking: the outer null test skips the lock once loaded, and the inner
	 * test stops a second waiting thread from loading again. Returns null only when neither the
	 * cache nor the asset parses; a server failure never changes the result.
	 */
	public static AdObject getAdObject(Context context) {
		if (adObject == null) {
			synchronized (AdJsonParser.class) {
				if (adObject == null) {
					Log.e("AdmobOne", "======================================= count = " + (count++));
					
					
					Log.d("lcy", "获取配置开始======================================");
					/*
					 * 1、从应用私有目录读取缓存的配置如果有的话
					 */
					
					try {
						Log.d("lcy", "读取本地缓存的配置");
						String str = getFromFile(context);
						// On first run there is no cached file, so FileReader throws; that, or
						// unparseable JSON, is caught here and leaves adObject null so the asset
						// copy is tried.
						adObject = parserJsonXml(str);
					} catch (Exception e) {
						Log.e("AdmobOne", "parserJsonXml e = " + e.getMessage());
						e.printStackTrace();
					}

					/*
					 * 2、从当前的assets文件夹中读取默认的配置文件
					 */
					if (adObject == null) {
						try {
							Log.d("lcy", "读取本地缓存的配置失败");
							String str = getFromAssets(context);
							adObject = parserJsonXml(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					/*
					 * 3、本地配置都读取失败，直接返回
					 */
					if (adObject == null) {
						Log.d("lcy","读取本地默认配置失败，直接返回");
						// Nothing is stored, so the next call repeats the whole sequence,
						// including both local reads.
						return null;
					}

					/*
					 * 4、从服务器获取最新的广告配置，失败不影响程序的执行
					 */
					String serverString = null;
					AdObject adObject_server = null;

					try {
						// This runs while holding the class lock, so any other thread that found
						// adObject null waits for the whole server round trip.
						serverString = NetWork.getInstance(context).postXmlConfig();
						Log.d("lcy", "serverString = " + serverString);
						// A null or malformed server reply throws here and is caught below, which
						// keeps adObject_server null so the local config stays in use.
						adObject_server = parserJsonXml(serverString);
					} catch (Exception e) {
						Log.d("lcy", "获取网络的配置，失败");
						e.printStackTrace();
					}

					/*
					 * 5、解析成功且版本不同时，保存并使用服务器的配置
					 */
					if (serverString != null && adObject_server != null && adObject.versionCode != adObject_server.versionCode) {
						try {
							// If the write throws, the index resets are skipped, but this process
							// still switches to the server copy below; the old file stays cached
							// for the next launch.
							saveNewJsonXml(serverString,context);
							// 恢复显示广告索引为0 是显示的第一个广告
							SharedPreferUtils.saveChapingIndex(context, 0);
							SharedPreferUtils.saveShortcutIndex(context, 0);
							SharedPreferUtils.saveUpdateIndex(context, 0);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Assigned last, so other threads' unlocked null test cannot see the local
						// object replaced halfway through these steps.
						adObject = adObject_server;
						Log.d("lcy", "决定需要使用网络的配置");
					} else {
						Log.d("lcy", "获取网络的配置，失败，或者版本不用更新，需要采用本地的配置了");
					}
					Log.d("AdmobOne", "AdJsonParser AdObject getAdObject end");
					Log.d("lcy", "获取配置结束======================================");
				}

			}
		}
		return adObject;
	}


	/**
	 * Reads the bundled "adxml" asset and joins its lines with no separator, so newlines are
	 * dropped; unlike getFromFile, lines are not trimmed.
	 */
	private static String getFromAssets(Context context) throws IOException {
		InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(JSON_XML_NAME));
		BufferedReader bufReader = new BufferedReader(inputReader);
		String line = "";
		String result = "";
		while ((line = bufReader.readLine()) != null)
			result += line;
		bufReader.close();
		return result;
	}

	/**
	 * Being static synchronized, this takes the same class lock as getAdObject's loading block.
	 * Each call deletes and rewrites the fixed file updata.apk at the root of external storage, so
	 * it replaces the previous copy, and copies the asset in 10 KB chunks.
	 */
	public static synchronized File getApkFileFromAssets(Context context, String apkPath) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "updata.apk");
		if (file.exists()) {
			file.delete();
		}

		file.createNewFile();
		InputStream inStream = context.getResources().getAssets().open(apkPath);
		FileOutputStream fs = new FileOutputStream(file);
		byte[] buffer = new byte[1024 * 10];
		int byteread = 0;
		while ((byteread = inStream.read(buffer)) != -1) {
			fs.write(buffer, 0, byteread);
		}
		fs.close();
		inStream.close();
		return file;
	}

	/**
	 * Any missing required key throws JSONException, which callers treat as a failed source. The
	 * lists are created first so they are empty rather than null when the display-list lookup
	 * returns early.
	 */
	private static AdObject parserJsonXml(String jsonXml) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonXml);

		AdObject adObject = new AdObject();
		adObject.attribute = new HashMap<String, AdObject.Attribute>();
		adObject.chapingList = new ArrayList<String>();
		adObject.chapingTimes = new ArrayList<Integer>();
		adObject.shortcutList = new ArrayList<String>();
		adObject.destoryLink = new ArrayList<String>();
		adObject.updateLink = new ArrayList<String>();

		// 拼装config里面的配置
		JSONObject jsonConfig = jsonObject.getJSONObject(XML_CONFIG);
		adObject.versionCode = jsonConfig.getInt(VERSION);
		adObject.upapp = jsonConfig.getString(UPAPP);

		// 拼装广告的属性
		JSONArray arrayAttribute = jsonObject.getJSONArray(AD_ATTRiBUTE);
		for (int i = 0; i < arrayAttribute.length(); i++) {
			JSONObject object = arrayAttribute.getJSONObject(i);
			String adName = object.getString(AD_NAME);

			// Defaults kept when no entry in the matching array fits the device.
			String apkpath = DEFAULT_VALUE_NULL;
			String updatemsg = DEFAULT_VALUE_UPDATEMSG;
			String chaping_icon = DEFAULT_VALUE_NULL;
			String shortcut_name = DEFAULT_VALUE_NULL;
			String destory_link = DEFAULT_VALUE_NULL;

			int flag;
			// 如果是新的UC-OVERSEA包，需要封装成不同语言不同的类型
			if (adName.equals(AD_NAME_UC)) {
				JSONArray apkpathArray = object.getJSONArray(APK_PATH);
				flag = getThisLanguageIndex(apkpathArray);
				if (flag != -1) {
					apkpath = apkpathArray.getJSONObject(flag).getString(CONTENT);
				}
				
				JSONArray updatemsgArray = object.getJSONArray(UPDATEMSG);
				flag = getThisLanguageIndex(updatemsgArray);
				if (flag != -1) {
					updatemsg = updatemsgArray.getJSONObject(flag).getString(CONTENT);
				}
				
				JSONArray iconArray = object.getJSONArray(CHAPING_ICON);
				flag = getThisLanguageIndex(iconArray);
				if (flag != -1) {
					chaping_icon = iconArray.getJSONObject(flag).getString(CONTENT);
				}

				JSONArray shortcutArray = object.getJSONArray(SHORTCUT_NAME);
				flag = getThisLanguageIndex(shortcutArray);
				if (flag != -1) {
					shortcut_name = shortcutArray.getJSONObject(flag).getString(CONTENT);
				}

				JSONArray destoryArray = object.getJSONArray(DESTORY_LINK);
				flag = getThisLanguageIndex(destoryArray);
				if (flag != -1) {
					destory_link = destoryArray.getJSONObject(flag).getString(CONTENT);
				}

			} else {
				JSONArray apkpathArray = object.getJSONArray(APK_PATH);
				flag = getThisCountryIndex(apkpathArray);
				if (flag != -1) {
					apkpath = apkpathArray.getJSONObject(flag).getString(CONTENT);
				}

				JSONArray updatemsgArray = object.getJSONArray(UPDATEMSG);
				flag = getThisCountryIndex(updatemsgArray);
				if (flag != -1) {
					updatemsg = updatemsgArray.getJSONObject(flag).getString(CONTENT);
				}

				JSONArray iconArray = object.getJSONArray(CHAPING_ICON);
				flag = getThisCountryIndex(iconArray);
				if (flag != -1) {
					chaping_icon = iconArray.getJSONObject(flag).getString(CONTENT);
				}

				JSONArray shortcutArray = object.getJSONArray(SHORTCUT_NAME);
				flag = getThisCountryIndex(shortcutArray);
				if (flag != -1) {
					shortcut_name = shortcutArray.getJSONObject(flag).getString(CONTENT);
				}

				JSONArray destoryArray = object.getJSONArray(DESTORY_LINK);
				flag = getThisCountryIndex(destoryArray);
				if (flag != -1) {
					destory_link = destoryArray.getJSONObject(flag).getString(CONTENT);
				}
			}

			// Keyed by adname, so a later attribute with the same adname replaces an earlier one.
			adObject.attribute.put(
					adName,
					new AdObject.Attribute(apkpath, object.getString(AD_TYPE), object.getString(AD_NAME), object
							.getString(PACKAGE_NAME), updatemsg, destory_link, object.getInt(DESTORY_COUNT), object
							.getInt(CHAPING_OPEN), chaping_icon, object.getString(SHORTCUT_CREATE_TIME), object
							.getString(SHORTCUT_ICON), shortcut_name, object.getInt(SHORTCUT_OPEN)));
		}

		// 拼装广告显示列表，总是使用第一项
		JSONArray arrayDisplay = jsonObject.getJSONArray(DISPLAY_LIST);
		// Only element 0 of displaylist is read; an empty displaylist throws JSONException and
		// fails the whole parse.
		int indextoday = 0;

        JSONArray thisdayArray = arrayDisplay.getJSONArray(indextoday);
        
        // Each element of the first displaylist entry is an object with country and content
        // fields; the first one that fits the device is used.
        int thisdayObject = getThisCountryIndex(thisdayArray);
        // 没有适用于本国家的显示列表：不显示广告，其余配置照常使用
        if (thisdayObject == -1) {
            // Returning here keeps the attribute map and version but leaves all five ad lists
            // empty.
            return adObject;
        }
        JSONObject thisObject = thisdayArray.getJSONObject(thisdayObject);
        thisObject = thisObject.getJSONObject(CONTENT);

		Log.d("lcy", "解析配置的字符串开始===============================");
		Log.d("lcy", "jsonXml = " + jsonXml);
		Log.d("lcy", "启动次数 = " + Constant.startTime);
		Log.d("lcy", "arrayDisplay.length() = " + arrayDisplay.length());
		Log.d("lcy", "indextoday = " + indextoday);
		Log.d("lcy", "indextoday = " + indextoday);
		Log.d("lcy", "thisdayObject = " + thisdayObject);
		Log.d("lcy", "使用的本地配置的广告的具体内容 = " + thisObject.toString());

		// 搜索插屏广告配置
		JSONObject chapingObject = thisObject.getJSONObject(CHAPING);
		JSONArray chapingAds = chapingObject.getJSONArray(CHAPING_ADS);
		for (int i = 0; i < chapingAds.length(); i++) {
			adObject.chapingList.add(chapingAds.getString(i));
		}

		JSONArray chapingTimes = chapingObject.getJSONArray(CHAPING_TIMES);
		for (int i = 0; i < chapingTimes.length(); i++) {
			adObject.chapingTimes.add(chapingTimes.getInt(i));
		}

		// 封装当日广告配置中，除了chaping（插屏以为）外的其余广告列表
		JSONArray destorylinkArray = thisObject.getJSONArray(DESTORY_LINK);
		for (int i = 0; i < destorylinkArray.length(); i++) {
			adObject.destoryLink.add(destorylinkArray.getString(i));
		}

		JSONArray shortcutArray = thisObject.getJSONArray(SHORTCUT);
		for (int i = 0; i < shortcutArray.length(); i++) {
			adObject.shortcutList.add(shortcutArray.getString(i));
		}

		JSONArray updateArray = thisObject.getJSONArray(UPDATE);
		for (int i = 0; i < updateArray.length(); i++) {
			adObject.updateLink.add(updateArray.getString(i));
		}

		Log.d("lcy", "chapingList  = " + adObject.chapingList.toString());
		Log.d("lcy", "chapingTimes = " + adObject.chapingTimes.toString());
		Log.d("lcy", "destoryLink  = " + adObject.destoryLink.toString());
		Log.d("lcy", "shortcutList = " + adObject.shortcutList.toString());
		Log.d("lcy", "updateLink = " + adObject.updateLink.toString());

		return adObject;
	}

	/**
	 * Overwrites the whole cache file that getFromFile reads back at the next start.
	 */
	private static void saveNewJsonXml(String jsonxml,Context context) throws IOException {
		String filename = context.getFilesDir().getAbsolutePath().toString() + File.separator + JSON_XML_NAME;
		FileOutputStream out = new FileOutputStream(filename);
		out.write(jsonxml.getBytes());
		out.close();
	}

	/**
	 * Trims each line and joins them with no separator; a missing file throws
	 * FileNotFoundException from FileReader.
	 */
	private static String getFromFile(Context context) throws IOException {
		String fileName = context.getFilesDir().getAbsolutePath().toString() + File.separator + JSON_XML_NAME;
		File file = new File(fileName);
		BufferedReader bf = new BufferedReader(new FileReader(file));
		String line = "";
		String result = "";
		while (line != null) {
			line = bf.readLine();
			if (line == null)
				break;

			result += line.trim();
		}
		bf.close();
		return result;
    }

    /**
     * The country field is a comma-separated list whose first token picks the mode: ALL matches
     * anything, support matches if the list holds Constant.country, unsupport matches unless it
     * does. The loop stops at the first matching element, and an unknown mode is skipped. Example
     * with country "CN" and elements [unsupport,CN] then [ALL]: element 0 is set then cleared,
     * element 1 matches, result 1; with "US" the result is 0.
     */
    public static int getThisCountryIndex(JSONArray array) throws JSONException {
        int indexObject = -1;
        for (int i = 0; i < array.length() && indexObject == -1; i++) {
            String[] countrys = array.getJSONObject(i).getString(COUNTRY).split(ARRAY_SPLIT);
            if (countrys[0].equals(COUNTRY_ALL)) {
                indexObject = i;
            } else if (countrys[0].equals(COUNTRY_SUPPORT)) {
                for (int j = 0; j < countrys.length; j++) {
                    if (countrys[j].equals(Constant.country)) {
                        indexObject = i;
                        break;
                    }
                }
            } else if (countrys[0].equals(COUNTRY_UNSUPPORT)) {
                // Set first and cleared on a hit, so an unsupport list matches every country it
                // does not name.
                indexObject = i;
                for (int j = 0; j < countrys.length; j++) {
                    if (countrys[j].equals(Constant.country)) {
                        indexObject = -1;
                        break;
                    }
                }
            }

        }
        return indexObject;
    }

    /**
     * Same modes and first-match order as getThisCountryIndex, but a token matches when
     * Constant.language begins with it, not when it equals it.
     */
    public static int getThisLanguageIndex(JSONArray array) throws JSONException {
        int indexObject = -1;
        for (int i = 0; i < array.length() && indexObject == -1; i++) {
            String[] languages = array.getJSONObject(i).getString(COUNTRY).split(ARRAY_SPLIT);
            if (languages[0].equals(COUNTRY_ALL)) {
                indexObject = i;
            } else if (languages[0].equals(COUNTRY_SUPPORT)) {
                for (int j = 0; j < languages.length; j++) {
                    // indexOf equal to 0 means a prefix match; if Constant.language were "en-US",
                    // a token "en" would match, while "US" would not.
                    if (Constant.language.indexOf(languages[j]) == 0) {
                        indexObject = i;
                        break;
                    }
                }
            } else if (languages[0].equals(COUNTRY_UNSUPPORT)) {
                indexObject = i;
                for (int j = 0; j < languages.length; j++) {
                    if (Constant.language.indexOf(languages[j]) == 0) {
                        indexObject = -1;
                        break;
                    }
                }
            }
        }
        return indexObject;
	}
}
