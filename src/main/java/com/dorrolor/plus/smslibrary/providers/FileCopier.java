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
	 * @param source source file
	 * @param dest destination file
	 * @throws java.io.IOException
	 */
	public static void copyFile(File source, File dest) throws IOException {

		FileInputStream fis = new FileInputStream(source);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(dest);
		} catch (IOException e) {
			fis.close();
			throw e;
		}

		copyStream(fis, fos);

	}

	public static void copyStream(FileInputStream fis, FileOutputStream fos)
			throws IOException {
		FileChannel sourceChannel = null;
		FileChannel destChannel = null;

		try {
			sourceChannel = fis.getChannel();
			destChannel = fos.getChannel();
			// Copies the full source, starting at byte 0, into the destination; a call may move
			// fewer bytes than asked, so it goes on from where the last one stopped.
			long size = sourceChannel.size();
			for (long done = 0; done < size;)
				done += sourceChannel.transferTo(done, size - done, destChannel);
		} finally {
			if (sourceChannel != null) {
				try {
					sourceChannel.close();
				} catch (Throwable e) {
					// still close the destination before rethrowing
					if (destChannel != null) {
						destChannel.close();
					}
					// Rethrows the source's close failure; the destination has already been
					// closed, so the close below is skipped.
					throw e;
				}
			}
			if (destChannel != null) {
				destChannel.close();
			}
		}
	}

	
	}
