/*
 * Plain data holders for ad configuration: the outer object carries a version code, a map of
 * Attribute records and several lists, while the nested classes describe one ad, a shortcut, a
 * startup dialog and an interstitial delay. Attribute and ADStartup are the only classes whose
 * constructors do more than assign. Attribute turns a comma list into an int array and derives an
 * overseasType tag from adtype. ADStartup splits a localized message string into a map.
 */
package com.abc.testadmob.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class AdObject {
	public int versionCode;
	public String upapp;
	public HashMap<String, Attribute> attribute;
	public ArrayList<String> shortcutList;
	public ArrayList<String> destoryLink;
	public ArrayList<String> updateLink;
	public ArrayList<String> chapingList;
	public ArrayList<Integer> chapingTimes;
	
	public static final class Attribute {
		public String apkpath;
		public String adtype;
		public String adname;
		public String packagename;
		public String updatemsg;
		public String destory_link;
		public int destory_count;
		public int chaping_open;
		public String chaping_icon;
		public int[] shortcut_create_time;
		public String shortcut_icon;
		public String shortcut_name;
		public int shortcut_open;
		
		String overseasType;
		
		/**
		 * shortcut_create_time and adtype must be non-null. Each comma-separated item must parse
		 * as an int, so "3,7" gives {3, 7}, while a non-numeric item throws NumberFormatException.
		 */
		public Attribute(String apkpath, String adtype, String adname, String packagename, String updatemsg, String destory_link,
				int destory_count, int chaping_open, String chaping_icon, String shortcut_create_time,
				String shortcut_icon, String shortcut_name, int shortcut_open) {
			this.apkpath = apkpath;
			this.adtype = adtype;
			this.adname = adname;
			this.packagename = packagename;
			this.updatemsg = updatemsg;
			this.destory_link = destory_link;
			this.destory_count = destory_count;
			this.chaping_open = chaping_open;
			this.chaping_icon = chaping_icon;
			String [] t = shortcut_create_time.split(",");
			this.shortcut_create_time = new int[t.length];
			for (int i = 0; i < t.length; i++) {
				this.shortcut_create_time[i] = Integer.valueOf(t[i]);
			}
			this.shortcut_icon = shortcut_icon;
			this.shortcut_name = shortcut_name;
			this.shortcut_open = shortcut_open;
			// Any adtype other than link, apk or admob leaves overseasType null.
			if (adtype.equals("link")) {
				overseasType = "overseas_link";
			} else if (adtype.equals("apk")) {
				overseasType = "overseas_apk";
			} else if (adtype.equals("admob")) {
				overseasType = "overseas_admob";
			}
		}
	}
	
	public static final class ADShortcut {
		public String adType;
		public int[] createTimes;
		public String icon;
		public String name;
		public ADShortcut(String adType, int[] createTimes, String icon, String name) {
			this.adType = adType;
			this.createTimes = createTimes;
			this.icon = icon;
			this.name = name;
		}
	}
	
	public static final class ADStartup {
		public String adtype;
		public String updatemsg;
		public HashMap<String, String> updatemsgMap;
		public ADStartup(String adtype, String updatemsg, String updatemsgLocal) {
			this.adtype = adtype;
			this.updatemsg = updatemsg;
			// A null or empty updatemsgLocal leaves updatemsgMap null, so readers must check for
			// null. Each entry is split at its first underscore, so "en_Hello_there" maps "en" to
			// "Hello_there". An entry with no underscore gives index -1, and substring then
			// throws.
			if (updatemsgLocal != null && !updatemsgLocal.equals("")) {
				updatemsgMap = new HashMap<String, String>();
				// entries are separated by '@', each as "<key>_<message>"
				String [] strs = updatemsgLocal.split("@");
				for (int i = 0; i < strs.length; i++) {
					int index = strs[i].indexOf("_");
					updatemsgMap.put(strs[i].substring(0, index), strs[i].substring(index + 1, strs[i].length()));
				}
			} else {
				updatemsgMap = null;
			}
		}
	}
	
	public static final class AdChaPing {
		public String adType;
		public long delayTime;
		public AdChaPing(String adType, long delayTime) {
			this.adType = adType;
			this.delayTime = delayTime;
		}
	}

}
