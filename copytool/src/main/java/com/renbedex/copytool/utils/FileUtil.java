package com.renbedex.copytool.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Replaces the characters that a file name can't hold on Windows, macOS or Linux.
	 */
	public static String validateFileName(String fileName) {
		// For example a:b?.csv becomes a_b_.csv.
		return fileName.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * Overwrites any existing file at path; the stream is closed even if the write fails.
	 */
	public static void writeByte(byte[] bytes, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
