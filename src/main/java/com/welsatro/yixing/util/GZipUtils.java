package com.welsatro.yixing.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 解压服务器返回的gzip数据
 */
public class GZipUtils {

	private static final int BUFFER = 1024;

	/**
	 * Unpacks gzip data in full; data that is not gzip throws IOException.
	 */
	public static byte[] decompress(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The constructor reads the gzip header, so data that is not gzip throws here, before the
		// try block.
		GZIPInputStream gis = new GZIPInputStream(bais);
		try {
			int count;
			byte[] buf = new byte[BUFFER];
			while ((count = gis.read(buf, 0, BUFFER)) != -1) {
				baos.write(buf, 0, count);
			}
		} finally {
			// Closing gis also closes bais; baos holds no resource.
			gis.close();
		}
		return baos.toByteArray();
	}
}
