/*
 * Callback contract for MGridView: DataForm pairs a cell's bitmap with its path, and the two
 * methods are called from the add dialog's camera and gallery buttons.
 */
package net.velsalin.bm.component;

import android.graphics.Bitmap;

public interface MGridViewInterface {
	public static class DataForm{
		public Bitmap bitmap;
		public String path;
		
		public DataForm(Bitmap bitmap, String path) {
			super();
			this.bitmap = bitmap;
			this.path = path;
		}
		
		@Override
		public String toString() {
			return "DataForm [bitmap=" + bitmap + ", path=" + path + "]";
		}
	}
	
	void getPhotoPicture();
	void getLocalPicture();
}
