package com.dorrolor.plus.smslibrary.providers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Static helpers that copy whole files through NIO channels.
 */
public class FileCopier {
	/**
	 * Copy the file using FileChannels.
	 * 
	 * @param old source file
	 * @param n destination file
	 * @throws java.io.IOException
	 */
	public static void copyFile(File old, File n) throws IOException {

		FileInputStream fis = new FileInputStream(old);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(n);
		} catch (IOException e) {
			fis.close();
			throw e;
		}

		copyStream(fis, fos);

	}

	public static void copyStream(FileInputStream fis, FileOutputStream fos)
			throws IOException {
		FileChannel src_channel = null;
		FileChannel dest_channel = null;

		try {
			src_channel = fis.getChannel();
			dest_channel = fos.getChannel();
			// Copies the full source, starting at byte 0, into the destination; a call may move
			// fewer bytes than asked, so it goes on from where the last one stopped.
			long size = src_channel.size();
			for (long done = 0; done < size;)
				done += src_channel.transferTo(done, size - done, dest_channel);
		} finally {
			if (src_channel != null) {
				try {
					src_channel.close();
				} catch (Throwable e) {
					// still close the destination before rethrowing
					if (dest_channel != null) {
						dest_channel.close();
					}
					// Rethrows the source's close failure; the destination has already been
					// closed, so the close below is skipped.
					throw e;
				}
			}
			if (dest_channel != null) {
				dest_channel.close();
			}
		}
	}

	
	}
