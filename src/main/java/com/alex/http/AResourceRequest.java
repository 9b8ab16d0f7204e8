package com.alex.http;

import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Downloads into fileName plus ".temp" inside the resource directory and renames it once complete;
 * it acts as its own stream handler.
 */
public class AResourceRequest extends AGetRequest implements AHandleable{
	
	private String fileName;
	private String filePath;
	private String tempFilePath;
	private InputStream inputStream;
	
	private byte[] buffer = new byte[1024 * 8];
	private int readCount = -1;
	
	private boolean stopped = false;
	long totalLength;
	long downloadedLength = 0;
	ADownloadListener downloadListener;

	public AResourceRequest(long requestId, String url, String fileName, AHttpListener listener, ADownloadListener downloadListener) {
		super(requestId, url, listener, null, null);
		// Registers itself so that AHttpRequest.run passes the response stream to handle.
		setHandleable(this);
		this.downloadListener = downloadListener;
		this.fileName = fileName;
	}

	@Override
	public int getContentType() {
		return TYPE_STREAM;
	}

	@Override
	public AHandledResult handle(long requestId, InputStream input,	Bundle extras) {
		this.inputStream = input;
		
		// setResouceDir must be called first; with a null path these File constructors throw.
		File file = new File(filePath);
		File tempFile = new File(tempFilePath);
		
		if(!file.exists()){
			//不存在申请空间
			try {
				if(!tempFile.exists())
					tempFile.createNewFile();
				else{
					// An existing temp file holds a partial download, and writing resumes at its
					// length.
					this.downloadedLength = tempFile.length();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			this.downloadedLength = tempFile.length();
		}
		
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(tempFilePath, "rw");
			// Pair this with setBeginDown at the same offset so the server's bytes land at the
			// matching position.
			raf.seek(downloadedLength);
			long offset = downloadedLength;
				
				totalLength = mResponse.getEntity().getContentLength();
				long curTime = System.currentTimeMillis();
				
				while((readCount = inputStream.read(buffer)) != -1){
					if(stopped == true)
						break;
					raf.write(buffer, 0, readCount);
					downloadedLength += readCount;
					
					// report progress at most every 100 ms
					long nowTime = System.currentTimeMillis();
					if(nowTime > curTime){
						curTime = nowTime + 100;
						if(downloadListener != null)
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									downloadListener.updateDownloadData(mRequestId, mExtras, downloadedLength, totalLength);
								}
							});
					}
				}
				
				// Complete only when the reply was read to its end (a stop breaks off the loop first)
				// and, where its length is known, all of it came: a 206 reply's length counts only
				// the bytes after the resumed offset.
				if(readCount == -1 && (totalLength < 0 || this.downloadedLength - offset >= totalLength)){
					tempFile.renameTo(file);
					inputStream.close();
				}
				inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}

	@Override
	public AHandledResult handle(long requestId, String input, Bundle extras) {
		return null;
	}
	
	public void setBeginDown(String beginPosition){
		StringBuffer sb = new StringBuffer();
		// Example: beginPosition "1024" gives "bytes=1024-", which asks for byte 1024 to the end.
		sb.append("bytes=").append(beginPosition).append("-");
		mHttpGet.addHeader("RANGE", sb.toString());
	}

	public void setResouceDir(String resourceDir){
		StringBuffer stringBuffer = new StringBuffer();
		// resourceDir needs its trailing separator: "dir/" plus "a.bin" gives "dir/a.bin" and
		// "dir/a.bin.temp".
		stringBuffer.append(resourceDir).append(fileName);
		this.filePath = stringBuffer.toString();
		stringBuffer.append(".temp");
		this.tempFilePath = stringBuffer.toString();
	}
	
	/**
	 * Checked after each read, so the loop ends after the current chunk and the temp file is kept
	 * for a later resume.
	 */
	public void stop(){
		stopped = true;
	}
	
}
