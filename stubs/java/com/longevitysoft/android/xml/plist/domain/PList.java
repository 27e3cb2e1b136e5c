/* Stand-in for outside code that no registry serves (longevitysoft android plist parser): only what common/AreaActivity calls; the parsing itself is done by the served dd-plist. */
package com.longevitysoft.android.xml.plist.domain;

public class PList {

	private final PListObject root;

	public PList(PListObject root) {
		this.root = root;
	}

	/** The list's top value (AreaActivity casts it to Array). */
	public PListObject getRootElement() {
		return root;
	}
}
