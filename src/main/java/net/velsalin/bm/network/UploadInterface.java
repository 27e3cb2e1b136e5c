/*
 * Callback that hands a single string result to its implementer.
 */
package net.velsalin.bm.network;

public interface UploadInterface {
	public void success(final String string);
}
