/*
 * Uploads the files queued in the local "UpT" table to upload servers over raw sockets, one file
 * at a time. onStartCommand loads the pending list and starts a thread running an UploadTask.
 * uploadAll moves each file through numbered states (0 query the server, 4 resume, 3 send, 5
 * confirm, 30 interrupted, 10 done, -3 failed) and writes progress through LocalDbManager, so a
 * later run can resume a file. The static list, index, file handle and stop flags are shared
 * between the service, that thread and static callers such as stopUpload. Trends images may be
 * sent as a recompressed ".temp" copy, which is deleted when the file succeeds or fails.
 */
package com.solralix.tiger.upload;

import com.solralix.tiger.utils.ImageUtils;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ArrayList;

public class FileUploadService extends Service {

	public static String logTag = "upser";

	/**
	 * Static flags are shared by the service and the upload thread, with no synchronization;
	 * onDestroy resets them but sets stopped, so a running upload thread ends; a new start clears it.
	 */
	static int taskCount;
	static boolean started = false;
	static boolean interrupted = false;
	static boolean stopped = false;
	static boolean deleted = false;
	/**
	 * Taken from the start intent's trendsId extra, or -1 when that extra is missing; stays 0
	 * until a start intent arrives.
	 */
	public static int trendsId = 0;
	private static FileUploadService instance;

	/**
	 * Does nothing until onStartCommand has set started; after that it only raises stopped, which
	 * uploadAll and uploadBlock see at their next isInterrupted check.
	 */
	public static void stopUpload() {
		if (started) {
			Logger.debug(logTag, "stop");
			stopped = true;
		}
	}

	static ArrayList<XFile> uploadFiles;
	static int uploadIndex;
	static RandomAccessFile uploadFile;

	/**
	 * Writes the state to the "UpT" table before the in-memory file, so the stored value is what a
	 * later run resumes from.
	 */
	private static void updateFileState(XFile file, int state) {
		LocalDbManager.getInstance().updateFileState("UpT",
				file, state);
		file.setUploadState(state);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	OutputStream outputStream;
	Socket socket;
	boolean trendsPic = false;

	final void startUploadThread() {
		uploadThread = new Thread(new UploadTask(this));
		uploadThread.start();
	}

	private final int bufferSize = 4096;
	private byte[] buffer = new byte[bufferSize];
	private boolean running = true;

	/**
	 * Sends bytes from start up to end of uploadFile in chunks of at most bufferSize, checking
	 * isInterrupted after each chunk. Example: start 0 and end 10000 send 4096, 4096 and 1808
	 * bytes, then length reaches 0 and the loop succeeds. An interruption returns false at once.
	 * After a full send, the method reads up to 256 bytes of server reply and closes the stream,
	 * file and socket; an IOException at that stage turns the result back to false.
	 */
	private boolean uploadBlock(long start, long end) {
		boolean success = false;
		long st_tmp = System.currentTimeMillis();
		int lastUploaded = uploadIndex;
		while (running) {
			long length = end - start;
			length = length > bufferSize ? bufferSize : length;
			if (length <= 0) {
				success = true;
				break;
			}

			try {
				uploadFile.read(buffer, 0, (int) length);
				outputStream.write(buffer, 0, (int) length);
				outputStream.flush();
				start += length;
				if (isInterrupted()) { // 中断了
					return success;
				}
				long st = System.currentTimeMillis();
				if (st - st_tmp > 2000) { // 2秒之后显示一次
					Logger.debug("upprogress", "uped:" + start);
					lastUploaded = uploadIndex;
					st_tmp = System.currentTimeMillis();
				}

			} catch (IOException e) {
				e.printStackTrace();
				Logger.debug(logTag, "up io exception");
				success = false;
				break;
			}
		}

		if (success) {
			try {
				Logger.debug(logTag, "upload file over:" + start);
				long s = System.currentTimeMillis();

				InputStream s_i = socket.getInputStream();
				byte[] buffer2 = new byte[256];
				s_i.read(buffer2, 0, buffer2.length);
				String ip = new String(buffer2);
				Logger.debug(logTag, "socket resp2:" + ip);

				outputStream.close();
				uploadFile.close();
				socket.close();
				long e = System.currentTimeMillis();

				Logger.debug(logTag, "socketclose:" + (e - s) + "ms");

			} catch (IOException e) {
				Logger.debug(logTag, "socket read exception");
				e.printStackTrace();
				success = false;
			}
		}
		return success;

	}

	/**
	 * Checks the user's upload network setting against the current network.
	 */
	boolean canUploadOnNetwork() {
		// With no saved setting, UPLOADDOWNLOAD_ALWAYS applies. No network reports 20 and refuses.
		// WIFI_3G refuses, without reporting, on any network that is neither Wi-Fi nor "3g".
		// WIFI_ONLY refuses off Wi-Fi and reports 21. In every other connected case the upload is
		// allowed.
		boolean allowed = false;
		int setting = getSharedPreferences(ApiUrls.getSettingKey(), MODE_PRIVATE).getInt(Constants.SPKEY_UPLOADDOWNLOAD_SETTING, Constants.UPLOADDOWNLOAD_ALWAYS);
		Logger.debug(logTag, "uploadSetting" + setting);
		if (NetworkHelper.getInstance().getNetworkType().equalsIgnoreCase("none")) {
			notifyUpState(20);
		} else {
			if (setting == Constants.UPLOADDOWNLOAD_WIFI_3G) {
				if (!NetworkHelper.getInstance().getNetworkType().equalsIgnoreCase("3g")
						&& !NetworkHelper.isWifi()) {
					return allowed;
				}
			} else if (setting == Constants.UPLOADDOWNLOAD_WIFI_ONLY && !NetworkHelper.isWifi()) {
				notifyUpState(21);
				return allowed;
			}
			allowed = true;
		}
		return allowed;
	}

	/**
	 * Writes "<path>.temp" as a quality-65 JPEG of the sampled bitmap, e.g. "/x/a.jpg" gives
	 * "/x/a.jpg.temp". An existing temp file returns true without being rebuilt, which lets
	 * uploadAll call this twice for one file. A null or empty path, an undecodable image or a
	 * write error gives false.
	 */
	static boolean createCompressedTemp(String path) {
		boolean cancompress = true;
		if (path == null || TextUtils.isEmpty(path)) {
			return false;
		}
		String t = path + ".temp";
		File tempf = new File(t);
		if (!tempf.exists()) {
			try {
				Bitmap bmpTemp = ImageUtils.decodeSampledBitmap(path);
				if (bmpTemp == null) {
					cancompress = false;
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmpTemp.compress(Bitmap.CompressFormat.JPEG, 65, baos);
					FileOutputStream fos = new FileOutputStream(t);
					fos.write(baos.toByteArray());
					fos.close();
				}
			} catch (IOException e) {
				cancompress = false;
			}
		}
		return cancompress;

	}

	public static int getMaxTaskCount() {
		return 999;
	}

	/**
	 * Uploads the pending files one after another, starting at uploadIndex.
	 */
	void uploadAll() {
		// A continue inside this do-while jumps to the loop condition, so ++uploadIndex still runs
		// and the next file is tried; a return leaves the remaining files unsent.
		notifyUpState(3);
		do {
			Logger.debug(logTag, "index:" + uploadIndex);
			notification.updateProgress(uploadIndex + 1, uploadFiles.size());
			XFile file = uploadFiles.get(uploadIndex);
			int uploadState = file.getUploadState();
			Logger.debug(logTag, "state " + uploadState);
			// States -2, -1 and 10 skip the file, 10 being what onFileSucceeded writes. For -3,
			// the in-memory failure mark, and -4, the value stored in the database is used
			// instead.
			if (uploadState != -2 && uploadState != -1 && uploadState != 10) {
				if (uploadState == -3 || uploadState == -4) {
					uploadState = LocalDbManager.getInstance().getFileState("UpT", file);
					Logger.debug(logTag, "dbstate " + uploadState);
					file.setUploadState(uploadState);
				}
				if (file.isValid(getApplicationContext())) {
					String filePath = file.getFilePath(getApplicationContext());
					File sourceFile = new File(filePath);
					// For trends images, size, name and fingerprint describe the ".temp" copy when
					// it can be made, otherwise the original. The open step below makes the same
					// choice, so getSize matches the bytes actually sent.
					if (trendsPic && file.getType() == XFile.FILETYPE_IMAGE) {
						sourceFile = new File(filePath + ".temp");
						if (!sourceFile.exists()) {
							if (createCompressedTemp(filePath)) {
								sourceFile = new File(filePath + ".temp");
							} else {
								sourceFile = new File(filePath);
							}
						}
					}
					MediaInfoLoader.loadMediaInfo(getApplicationContext().getContentResolver(), file);
					file.setSize(sourceFile.length());
					file.setFileName(sourceFile.getName());
					if (file.getFingerprint() == null) {
						file.setFingerprint(UploadUtils.computeSha1(sourceFile));
					}
					if (file.getType() == XFile.FILETYPE_SOUND) {
						if (sourceFile.getName().endsWith("3gp")) {
							file.setSuffix("3ga");
						} else {
							file.setSuffix("mp4");
						}
					} else if (file.getType() == XFile.FILETYPE_IMAGE) {
						file.setSuffix("jpg");
					}
				}
				uploadFile = null;
				if (file.isValid(getApplicationContext())) {
					try {
						String filePath = file.getFilePath(getApplicationContext());
						if (trendsPic && file.getType() == XFile.FILETYPE_IMAGE && createCompressedTemp(filePath)) {
							File tempFile = new File(filePath + ".temp");
							uploadFile = new RandomAccessFile(tempFile, "r");
						} else {
							File sourceFile = new File(filePath);
							uploadFile = new RandomAccessFile(sourceFile, "r");
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						onFileFailed();
						continue;
					}
				}
				// uploadFile is cleared before each file is opened, so only a handle opened for
				// this file can get past this check.
				if (uploadFile == null) {
					Logger.debug(logTag, "openfile failed");
					onFileFailed();
				} else {
					if (isInterrupted()) {
						uploadState = 30;
					}
					UploadInfo info;
					// State 0 asks the server first. Status 1 or 2 stores the info and counts the
					// file as done without sending bytes. Status 5 stops the whole run and marks
					// storage full. Status -3 fails the file and removes it from the queue. A
					// missing server address fails the file. Otherwise the info is stored and the
					// file goes on to state 3 from offset 0.
					if (uploadState == 0) {
						info = UploadUtils.queryUploadInfo(file);
						if (info == null) {
							onFileFailed();
							continue;
						}
						Logger.debug(logTag, "prepare ret:" + info.getStatus());
						if (info.getStatus() == 1 || info.getStatus() == 2) {
							LocalDbManager.getInstance().updateFileUploadInfo("UpT", file, info);
							file.setMid(Long.parseLong(info.getNetFID()));
							onFileSucceeded();
							continue;
						}
						if (info.getStatus() == 5) {
							stopUpload();
							UploadNotification.markSpaceFull();
							notifyUpState(23);
							return;
						}
						if (info.getStatus() == -3) {
							onFileFailed();
							LocalDbManager.getInstance().removeFile("UpT", file);
							continue;
						}
						if (info.getServerIP() == null) {
							onFileFailed();
							continue;
						}
						LocalDbManager.getInstance().updateFileUploadInfo("UpT", file, info);
						uploadState = 3;
					} else {
						// Other states reuse upload info saved by an earlier run; if none is
						// found, the file is removed from the queue.
						info = LocalDbManager.getInstance().loadUploadInfo(file.getmFullUriString());
					}
					if (info != null) {
						file.setMid(Long.parseLong(info.getNetFID()));
						if (isInterrupted()) {
							uploadState = 30;
						}
						long offset;
						// Example: if the server reports 8192 bytes received, the file is seeked
						// to 8192 and sending resumes there. A result of -1 or a failed seek fails
						// the file.
						if (uploadState == 4) {
							// resume a partly uploaded file
							offset = UploadUtils.queryUploadedBytes(info, file.getSuffix());
							Logger.debug(logTag, "STATE_TO_CONTINUE " + offset);
							if (offset == -1L) {
								onFileFailed();
								continue;
							}
							try {
								uploadFile.seek(offset);
							} catch (IOException e) {
								e.printStackTrace();
								onFileFailed();
								continue;
							}
							updateFileState(file, 3);
							if (isInterrupted()) {
								uploadState = 30;
							} else {
								uploadState = 3;
							}
						} else {
							offset = 0L;
						}
						// State 4 is stored before any bytes go out, so a run that stops
						// mid-transfer leaves the file marked for resuming. A failed connect
						// clears the saved upload info for the file.
						if (uploadState == 3) {
							Logger.debug(logTag, "connectServer: " + info.getServerIP() + ":" + info.getPort());
							socket = UploadUtils.openSocket(info);
							Logger.debug(logTag, "connect return");
							boolean connected;
							if (socket == null) {
								LocalDbManager.getInstance().clearUploadInfo("UpT", file);
								connected = false;
							} else {
								outputStream = UploadUtils.openUploadStream(socket, file, info, offset);
								Logger.debug(logTag, "uploadStream return");
								connected = outputStream != null;
							}
							if (!connected) {
								Logger.debug(logTag, " connectServer fail");
								onFileFailed();
								continue;
							}
							updateFileState(file, 4);
							if (uploadBlock(offset, file.getSize())) {
								updateFileState(file, 5);
								if (isInterrupted()) {
									uploadState = 30;
								} else {
									uploadState = 5;
								}
							} else {
								if (!isInterrupted()) {
									onFileFailed();
									continue;
								}
								uploadState = 30;
							}
						}
						// Server reply 510, 520 or 530 stores state 4, so a later run resumes the
						// file. Any other code but 200 fails the file, and 200 marks it done.
						if (uploadState == 5) {
							Logger.debug(logTag, "endupload");
							int result = UploadUtils.notifyUploadOver(info, file);
							Logger.debug(logTag, "endupload ret:" + result);
							if (result == 510 || result == 520 || result == 530) {
								LocalDbManager.getInstance().updateFileState("UpT", file, 4);
								onFileFailed();
								Logger.debug(logTag, "file damaged,upload again");
								continue;
							}
							if (result != 200) {
								Logger.debug(logTag, "endUpload false");
								onFileFailed();
								continue;
							}
							onFileSucceeded();
							if (isInterrupted()) {
								uploadState = 30;
							}
						}
						// Only interrupted or stopped end the run here; deleted alone is cleared
						// and the loop moves on to the next file.
						if (uploadState == 30) {
							Logger.debug(logTag, "STATE_HANDLE_INTERRUPT");
							if (deleted) {
								Logger.debug(logTag, "delete false");
								deleted = false;
							}
							if (interrupted || stopped) {
								return;
							}
						}
					} else {
						LocalDbManager.getInstance().removeFile("UpT", file);
					}
				}
			}
		} while (++uploadIndex < uploadFiles.size());
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(logTag, "start upload service " + started);
		
		// Only the first start call sets things up; later calls are ignored while its upload
		// thread runs. started is set here and cleared in onDestroy.
		if (!started || uploadThread == null || !uploadThread.isAlive()) {
			super.onStartCommand(intent, flags, startId);
			started = true;
			stopped = false;
			if (intent != null) {
				trendsPic = intent.getBooleanExtra("isTrendsPic", false);
				// When getAvailableStorageMb reports under 50, ".temp" compression is turned off
				// for this run.
				if (SolraLixTigerApp.getInstance().getAvailableStorageMb()<50) {
					trendsPic = false;
				}
				trendsId = intent.getIntExtra("trendsId", -1);
			}
			instance = this;
			uploadFiles = LocalDbManager.getInstance().loadPendingFiles("UpT");

			taskCount = 0;

			notification = new UploadNotification(instance);
			startUploadThread();
		}
		return Service.START_NOT_STICKY;

	}

	boolean fileUploaded = false;
	UploadNotification notification;
	private Thread uploadThread;

	/**
	 * Marks the current file done (state 10) in both the table and memory. If every file under its
	 * local thread id is uploaded, its zipai goes to state 3, is submitted, and moves to 5 only if
	 * the submit succeeds. The ".temp" copy is then removed.
	 */
	final void onFileSucceeded() {
		updateFileState(uploadFiles.get(uploadIndex), 10);
		uploadFiles.get(uploadIndex).setUploadState(10);
		fileUploaded = true;
		int localID = uploadFiles.get(uploadIndex).getLocalThreadID();
		LocalDbManager db = LocalDbManager.getInstance();
		boolean canSubmit=db.isAllUploaded(localID);
		if (canSubmit) {
			db.updateZipaiState(localID,3);
			boolean isSuccess = UploadUtils.submitZipai(localID);
			if (isSuccess) {
				db.updateZipaiState(localID,5);
			}
		}
		deleteTempFile();
	}
	
	private void deleteTempFile(){
		String filePath = uploadFiles.get(uploadIndex).getFilePath(getApplicationContext());
		File file = new File(filePath+".temp");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Marks the current file -3 in memory only; this method leaves the stored state unchanged. It
	 * also drops the file's ".temp" copy. Only when the failing file is the last in the list does
	 * it notify trends with the zipai's foreignkey and raise stopped.
	 */
	final void onFileFailed() {
		int idx = uploadIndex;

		if (uploadFiles.size() > uploadIndex) {
			uploadFiles.get(uploadIndex).setUploadState(-3);
		}
		deleteTempFile();
		if (uploadIndex + 1 == uploadFiles.size()) {
			Log.w("FileUploadService", "file upload service failed....");
			fileUploaded = false;
			int localThreadID = uploadFiles.get(uploadIndex).getLocalThreadID();
			UploadUtils.notifyTrends(LocalDbManager.getInstance().loadZipai(localThreadID).foreignkey);
			stopUpload();
		}
	}
	
	static boolean isInterrupted() {
		return interrupted || deleted || stopped;
	}

	/**
	 * The pending list is emptied only if stopped was already set before destruction; the static
	 * reference is dropped either way. State 25 is then reported and the notification cancelled.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (uploadThread != null) {
			uploadThread.interrupt();
		}
		if (uploadFiles != null && stopped) {
			uploadFiles.clear();
		}
		uploadFiles = null;

		notifyUpState(25);

		stopped = true;
		interrupted = false;
		deleted = false;
		started = false;
		Logger.debug(logTag, "upload release");

		notification.cancel();
	}

	public static void addFeedback(String msg, String extra) {
		Logger.debug(logTag, msg + extra);
	}

	/**
	 * Only logs the code; the state numbers passed here trigger nothing else in this class.
	 */
	static void notifyUpState(int state) {
		Logger.debug(logTag, "upState:" + state);
	}

	/**
	 * Bound to the looper of the thread that creates the service. Message codes mirror file
	 * states: -3 fails the current file, 10 completes it, and 3 starts a new upload thread.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -3:
				onFileFailed();
				break;
			case 10:
				onFileSucceeded();
				break;
			case 3:
				startUploadThread();
				break;

			default:
				break;
			}
		}
	};

}
