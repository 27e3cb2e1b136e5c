package libcore.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for outside code that no registry serves: the libcore.io.DiskLruCache that
 * io/MDiskLruCache uses, with only the members it calls, written from that caller.
 * Each entry is one file in the cache folder named exactly after its key (StoryPath.getSDListFileName
 * lists that folder to find saved results again). No journal: the least recently used entries (by
 * file time) are dropped once the folder holds more than maxSize bytes.
 */
public final class DiskLruCache {

	private final File directory;
	private final long maxSize;
	/** Keys with an edit under way; edit(key) answers null for them. */
	private final Set<String> editing = new HashSet<String>();

	private DiskLruCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
	}

	/**
	 * Opens the cache in directory, creating the folder if needed. Only one value per entry is kept
	 * (the callers use index 0); appVersion is not stored.
	 */
	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		return new DiskLruCache(directory, maxSize);
	}

	/** The entry's snapshot, or null if there is none. Reading marks it as recently used. */
	public synchronized Snapshot get(String key) throws IOException {
		File file = new File(directory, key);
		if (!file.isFile()) {
			return null;
		}
		byte[] data = readFully(file);
		file.setLastModified(System.currentTimeMillis());
		return new Snapshot(data);
	}

	/** An editor for the key, or null while another edit of the same key is open. */
	public synchronized Editor edit(String key) throws IOException {
		if (editing.contains(key)) {
			return null;
		}
		editing.add(key);
		return new Editor(key);
	}

	/** Drops least recently used entries until the folder is back within maxSize. */
	public synchronized void flush() throws IOException {
		trimToSize();
	}

	private synchronized void completeEdit(Editor editor, byte[] data) throws IOException {
		try {
			OutputStream out = new FileOutputStream(new File(directory, editor.key));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} finally {
			editing.remove(editor.key);
		}
		trimToSize();
	}

	private void trimToSize() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && size > maxSize; i++) {
			if (!editing.contains(files[i].getName())) {
				size -= files[i].length();
				files[i].delete();
			}
		}
	}

	private static byte[] readFully(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ((len = in.read(b)) != -1) {
				buffer.write(b, 0, len);
			}
			return buffer.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The values of one entry, read when get was called. */
	public final class Snapshot {
		private final byte[] data;

		private Snapshot(byte[] data) {
			this.data = data;
		}

		public InputStream getInputStream(int index) {
			return new ByteArrayInputStream(data);
		}

		/** Nothing to release: the values were read into memory by get. */
		public void close() {
		}
	}

	/**
	 * Edits one entry. What is written to newOutputStream is kept in memory (the caller need not
	 * close it) and becomes the entry's file on commit.
	 */
	public final class Editor {
		private final String key;
		private final ByteArrayOutputStream value = new ByteArrayOutputStream();

		private Editor(String key) {
			this.key = key;
		}

		public OutputStream newOutputStream(int index) {
			return value;
		}

		public void commit() throws IOException {
			completeEdit(this, value.toByteArray());
		}

		/** Drops what was written; the key can be edited again. */
		public void abort() {
			synchronized (DiskLruCache.this) {
				editing.remove(key);
			}
		}
	}
}
