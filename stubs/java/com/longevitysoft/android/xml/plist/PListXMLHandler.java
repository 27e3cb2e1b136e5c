/* Stand-in for outside code that no registry serves (longevitysoft android plist parser): only what common/AreaActivity calls; the parsing itself is done by the served dd-plist. */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

/** Holds the property list the parser read last. */
public class PListXMLHandler {

	private PList plist;

	void setPlist(PList plist) {
		this.plist = plist;
	}

	public PList getPlist() {
		return plist;
	}
}
