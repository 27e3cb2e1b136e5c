/*
 * A MultipartEntity that reports upload progress. writeTo wraps the target stream in a
 * CountingOutputStream, which forwards each write and then calls the ProgressListener with the
 * running byte total.
 */
package net.velsalin.bm.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 可以报告上传进度的multipart请求体
 */
public class CustomMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter is made for each writeTo call, so writing the entity a second time
		// restarts the total at zero.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * 上传进度的回调，num为已写出的字节总数
	 */
	public interface ProgressListener {
		void transferred(long num);
	}

	/**
	 * 统计写出字节数的输出流
	 */
	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred = 0;

		public CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			// Counts len, not the array length. Example: writing 100 bytes from offset 20 of a
			// 4096-byte buffer adds 100 to the total.
			transferred += len;
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
