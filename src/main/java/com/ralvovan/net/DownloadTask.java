/*
 * Downloads a file over HTTP GET on a worker thread into the app's files directory under
 * UpdateManager.appName. It reports to the handler captured at construction: 231 carries the
 * percent in arg1, 232 marks completion, and 233 carries an errorMessage for a non-200 status or
 * any exception. UpdateHandler turns these into notification updates, installation or a failure
 * notice.
 */
package com.ralvovan.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralvovan.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;

class DownloadTask implements Runnable {
	final UpdateManager owner;
	private final String url;
	// Taken at the start: the manager's release() clears the shared handler while the download
	// may go on.
	private final Handler handler = UpdateManager.updateHandler;
	
	DownloadTask(UpdateManager owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpResponse response = new RequestClient().httpGet(
					owner.activity, url
					);
			
			Logger.logValue("UpdateManager", "response getStatusCode : ",
					response.getStatusLine().getStatusCode() );
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				
				// Reuses or creates the target file; the FileOutputStream below truncates it, so
				// an earlier download is overwritten, not appended to.
				File file = UpdateManager.getOrCreateFile(owner.activity.getFilesDir(), UpdateManager.appName);
				
				Logger.logHeaders(response.getAllHeaders());
				
				
				
				// Stays 0 when no Content-Length header exists or its value fails to parse; only
				// the first header matching case-insensitively is read.
				long contentLength = 0;
				
				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {
					if (HTTP.CONTENT_LEN.equalsIgnoreCase(header.getName())) {
						try {
							contentLength = Long.parseLong(header.getValue());
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
				
				
				FileOutputStream fos = new FileOutputStream(file);
				int bytesRead = 0;
				int count = 0;
				// pageCount accumulates across short reads, so progress is posted about once per
				// 102,400 bytes rather than per read. Example: with Content-Length 1,024,000, at
				// count 512,000 the percent is 512000 / 1024000 * 100 = 50.
				int bufferSize = 1024 * 100;
				int pageCount = 0;
				byte[] buffer = new byte[bufferSize];
				while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
					fos.write(buffer, 0, bytesRead);
					count += bytesRead;
					pageCount += bytesRead;
					if (bytesRead != 0 && pageCount >= buffer.length) {
						int progress = (int) ((float) count / (float) contentLength * 100);
						Logger.logValue("UpdateManager","count: " , count );
						Logger.logValue("UpdateManager","progress: " , progress );
						Logger.logValue("UpdateManager", "ava: " , contentLength );
						Message msg = Message.obtain();
						msg.what = 231;
						msg.arg1 = progress;
						handler.sendMessage(msg);
						pageCount = 0;
					}
				}

				// Sent once the read loop sees end of stream; UpdateHandler then checks and
				// installs the file.
				Message msg = Message.obtain();
				msg.what = 232;
				handler.sendMessage(msg);
				fos.flush();
				fos.close();
				is.close();
				
			} else {

				Message msg = Message.obtain();
				msg.what = 233;
				msg.getData().putString("errorMessage", "下载失败");
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			// Failures during the request or the copy end in the same 233 message as a non-200
			// status.
			e.printStackTrace();
			String message = e.getMessage();
			if(!TextUtils.isEmpty(message)) {
				String error = "request server exception reason: " + message;
			}
			
			Message msg = Message.obtain();
			msg.what = 233;
			msg.getData().putString("errorMessage", "下载失败");
			handler.sendMessage(msg);
		}
	
	}

}
