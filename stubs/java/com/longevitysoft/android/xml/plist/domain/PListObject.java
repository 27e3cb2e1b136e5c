/* Stand-in for outside code that no registry serves (longevitysoft android plist parser): only what common/AreaActivity calls; the parsing itself is done by the served dd-plist. */
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

/** One value of a property list: an Array, a Dict, or (any other kind) its text as a String. */
public abstract class PListObject {

	public static PListObject wrap(NSObject object) {
		if (object == null) {
			return null;
		}
		if (object instanceof NSArray) {
			return new Array((NSArray) object);
		}
		if (object instanceof NSDictionary) {
			return new Dict((NSDictionary) object);
		}
		return new String(object.toString());
	}
}
