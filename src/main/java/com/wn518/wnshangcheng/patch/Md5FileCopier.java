/*
 * Copies a file while computing its MD5 in the same pass, then renames the copy to the MD5 hex
 * plus a suffix in the destination's folder. HotFixManager.addPatch uses the resulting name as the
 * patch's identity.
 */
package com.wn518.wnshangcheng.patch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5功能类
 *
 */
public class Md5FileCopier {
	private static final int BUFFER_SIZE = 512;

	// 拷贝文件并根据md5修改文件名
	public static File copyAndRenameByMd5(File dest, File source, String suffix)
			throws FixBugException {
		MessageDigest digest;
		BufferedInputStream input = null;
		OutputStream output = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			input = new BufferedInputStream(new FileInputStream(source));
			output = new BufferedOutputStream(new FileOutputStream(dest));

			int count;
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((count = input.read(buffer, 0, buffer.length)) > 0) {
				digest.update(buffer, 0, count);
				output.write(buffer, 0, count);
			}
			output.close();
			input.close();
			BigInteger bi = new BigInteger(1, digest.digest());
			String md5 = bi.toString(16);
			final File newFile = new File(dest.getParentFile(), md5 + suffix);
			// renameTo reports failure only by returning false, so it is turned into an
			// IOException and wrapped by the catch below.
			if (!dest.renameTo(newFile)) {
				throw new IOException("Rename failed: " + newFile);
			}
			return newFile;
		} catch (Exception e) {
			if (output != null) {
				try {
					output.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			throw new FixBugException("Exception", e);
		}
	}

}
