/* Stand-in for outside code that no registry serves (longevitysoft android plist parser): only what common/AreaActivity calls; the parsing itself is done by the served dd-plist. */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.InputStream;

/** Parses a property list and gives the result to its handler. */
public class PListXMLParser {

	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public PListXMLHandler getHandler() {
		return handler;
	}

	/** Reads the whole stream; a malformed list throws. */
	public void parse(InputStream in) throws Exception {
		handler.setPlist(new PList(PListObject.wrap(PropertyListParser.parse(in))));
	}
}
