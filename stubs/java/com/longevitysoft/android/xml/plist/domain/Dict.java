/* Stand-in for outside code that no registry serves (longevitysoft android plist parser): only what common/AreaActivity calls; the parsing itself is done by the served dd-plist. */
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSDictionary;

public class Dict extends PListObject {

	private final NSDictionary dict;

	Dict(NSDictionary dict) {
		this.dict = dict;
	}

	/** The text under key, or null if the key is missing. */
	public String getConfiguration(java.lang.String key) {
		return (String) wrap(dict.objectForKey(key));
	}

	/** The array under key, or null if the key is missing. */
	public Array getConfigurationArray(java.lang.String key) {
		return (Array) wrap(dict.objectForKey(key));
	}
}
