/*
 * Reads a whole file into memory and returns its contents as Base64 text, or "" if reading fails.
 */
package com.brinovio.vrPano.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileBase64Encoder {
	
	public FileBase64Encoder(){
		
	}
	
	//encode the specified file to base64 string
	public String encodeFileToBase64(String filePath){
		String encodedFileStr = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// try-with-resources closes the stream even if a read throws; the loop copies up to
			// 1024 bytes at a time until read returns -1.
			try (FileInputStream fis = new FileInputStream(new File(filePath))) {
				byte[] buf = new byte[1024];
				int len=0;
				while((len=fis.read(buf))!= -1){
					baos.write(buf,0,len);
				}
			}
			// Base64.DEFAULT inserts a line break after every 76 output characters.
			encodedFileStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodedFileStr;
	}

}
