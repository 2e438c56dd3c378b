package com.melrefen.agent.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class GenerateID {
	/* the same name always gives the same id */
	public static long generate(String name) {
		CRC32 crc = new CRC32();
		crc.update(name.getBytes(StandardCharsets.UTF_8));
		return crc.getValue();
	}
}
