/*
 * Holds the latest version number, the update link and the force-update flag, the flag kept as a
 * string.
 */
package net.velsalin.bm.javabean;

public class VersionData {
	
	public int lastVersion;
	public String updateurl;
	public String forceupdate;
	@Override
	public String toString() {
		return "VersionData [lastVersion=" + lastVersion + ", updateurl="
				+ updateurl + ", forceupdate=" + forceupdate + "]";
	}
	
	

}
