/* Stand-in for outside code that no registry serves (longevitysoft android plist parser): only what common/AreaActivity calls; the parsing itself is done by the served dd-plist. */
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSArray;

public class Array extends PListObject {

	private final NSArray array;

	Array(NSArray array) {
		this.array = array;
	}

	public int size() {
		return array.count();
	}

	public boolean isEmpty() {
		return array.count() == 0;
	}

	public PListObject get(int index) {
		return wrap(array.objectAtIndex(index));
	}
}
