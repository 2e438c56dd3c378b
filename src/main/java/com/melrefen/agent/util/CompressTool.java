/*
 * Turns strings into Base64 text of their gzip-compressed UTF-8 bytes, and back. compress gzips
 * into memory and then encodes. unCompress first asks isCompressed whether the text starts with
 * the Base64 form of the stored header's first three bytes, and returns any other text unchanged.
 * When compression fails, or decompression throws an IOException, the input string is returned as
 * it was.
 */
package com.melrefen.agent.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CompressTool {
	private static final byte[] header = new byte[] { 0x1f, (byte) 0x8b, 0x08,
		0, 0, 0, 0, 0, 0, 0 };
	static Log log = LogFactory.getLog(CompressTool.class);

	/**
	 * Round-trip demo: compresses a mixed Chinese and ASCII string, adds and then removes a second
	 * Base64 layer, and decompresses it, printing each stage.
	 */
	public static void main(String[] args) {
		try {
			String msg = "中国 world1134";
			msg = compress(msg);
			System.out.println(msg);
			msg = new String(Base64.encodeBase64(msg.getBytes("UTF-8")),
				"UTF-8");
			System.out.println(msg);
			msg = new String(Base64.decodeBase64(msg.getBytes("UTF-8")),
				"UTF-8");
			System.out.println(msg);
			msg = unCompress(msg);
			System.out.println(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Three bytes encode to exactly four Base64 characters with no padding, so only the first four
	 * characters are compared; a null msg throws inside the try and yields false.
	 */
	public static boolean isCompressed(String msg) {
		try {
			// Base64 of gzip's magic and method: the header's last byte names the OS, which differs between JVMs
			String hd = new String(Base64.encodeBase64(Arrays.copyOf(header, 3)), "UTF-8");
			return msg.startsWith(hd);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static String compress(String msg){
		String nmsg = msg;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(msg.getBytes("UTF-8"));
			// close() must come before toByteArray(): it flushes the last deflate block and writes
			// the gzip trailer, and reading earlier would give a truncated stream.
			gzip.close();
			// Base64 keeps the compressed message on one line of text
			nmsg = new String(Base64.encodeBase64(out.toByteArray()), "UTF-8");
		} catch (Exception e) {
			log.error("zip compress failed");
		}
		return nmsg;
	}
	
	public static String unCompress(String msg) {
		String nmsg = msg;
		// Null and empty input are returned at once, before any decoding.
		if (nmsg == null || msg.length() == 0)
			return nmsg;
		if (!isCompressed(nmsg))
			return msg;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(Base64.decodeBase64(nmsg
				.getBytes("UTF-8")));
			GZIPInputStream gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n;
			// read returns -1 at end of stream, so a zero-length read does not end the loop.
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			// toString()使用平台默认编码，也可以显式的指定如下
			nmsg = out.toString("UTF-8");
		} catch (IOException e) {
			log.debug("not compress");
		}
		return nmsg;
	}

}
