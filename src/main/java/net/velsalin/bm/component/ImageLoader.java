/*
 * Offers two static helpers: one decodes a local image file shrunk by a power of two to about a
 * target size, and one saves a bitmap as a new JPEG file in a folder.
 */
package net.velsalin.bm.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片的压缩读取与保存
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/**
	 * 按指定大小压缩读取本地图片
	 * @param filePath 图片文件路径
	 * @param px 目标边长（像素），压缩后宽高都不小于它
	 * @return 解码失败时为null
	 */
	public static Bitmap decodeSampledBitmapFromResource(String filePath, int px) {
		// 先只读取宽高
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// 2的幂次缩小，直到再缩一半就有一边小于px
		int inSampleSize = 1;
		// If px is zero or negative, the image is decoded at full size.
		if (px > 0) {
			// With a 4000x3000 image and px 500, the sample size goes 1, 2, 4 and stops there
			// because 3000/8 is 375; the result is 1000x750.
			while (options.outWidth / (inSampleSize * 2) >= px
					&& options.outHeight / (inSampleSize * 2) >= px) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 将图片以JPEG保存为目录下的一个新文件
	 * @param dir 保存的目录
	 * @param bm 图片
	 * @return 新文件的路径，失败时为null
	 */
	public static String saveBitmap(String dir, Bitmap bm) {
		if (dir == null || bm == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			// createTempFile adds a random part to the name, so each call makes a new file; a
			// missing folder raises IOException, and null is returned.
			File file = File.createTempFile("img", ".jpg", new File(dir));
			out = new FileOutputStream(file);
			if (!bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				out.close();
				// out is cleared after closing so that finally does not close it a second time.
				out = null;
				file.delete();
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			MLog.e(TAG, e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					MLog.e(TAG, e.getMessage());
				}
			}
		}
	}
}
