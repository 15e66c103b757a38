/*
 * Downloads an SDK zip package and installs it once its MD5 matches. startDownload picks the Wi-Fi
 * or mobile URL and takes the platform id and version from the file name. It then creates a .tmp
 * file under Env.rootPath and starts a MultiThreadDownloader cached by the URL string.
 * onDownloadFinished must be called later with that same URL string; it relies on packageInfo and
 * tmpFilePath as the latest startDownload left them, checks the MD5, records the version in
 * ConfigStore and renames the .tmp file to the final zip. saveConfig, loadConfig and clearConfig
 * share the ConfigStore key names, so they must be changed together.
 */
package com.fentenix.mpay.downmgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fentenix.mpay.dispatch.PaySdkLoader;
import com.fentenix.mpay.secmgr.CardKeyStore;
import com.fentenix.mpay.secmgr.ConfigStore;
import com.fentenix.mpay.secmgr.SdkFiles;
import com.fentenix.mpay.tools.Env;
import com.fentenix.mpay.tools.Logger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class DownloadManager {
	private static DownloadManager instance;
	/**
	 * Shared by startDownload and onDownloadFinished: holds the platform id, version, file name,
	 * MD5 and final zip path of the latest download, and is what saveConfig persists after a good
	 * MD5.
	 */
	private SdkInfo packageInfo = new SdkInfo();//每次下载前的准备信息
	public MultiThreadDownloader currentTask;
	private Long startTime;
	/**
	 * Downloaders keyed by the raw urlstr passed to startDownload (both URLs joined by &);
	 * onDownloadFinished looks a task up with that same string.
	 */
	private Map tasks = new HashMap();
	private String tmpFilePath;
	public DownloadListener downloadListener = null;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static DownloadManager getInstance(){
		if(instance == null){
			instance = new DownloadManager();
		}
		return instance;
	}
	
	
	/**
	 * 选择URL，据当前网络的状态
	 * @param urls  "http://xxxxx.zip&http://xxxxxx.zip"   gprs&wifi
	 */
	public static String selectUrl(String urls)  {
		String[] zip_urls = null;
		
		String url = "";
		
		zip_urls = urls.split("&");
		
		if(zip_urls.length != 2){
			url = "";
		}else{
			Context context = PaySdkLoader.getInstance().appContext;
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			boolean isgprs = true;
			if(activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
				isgprs = false;
			}
			if(isgprs){//当前是移动网络，选择GPRS的URL
				Logger.log("当前网络为：GPRS" , "network:gprs");
				url = zip_urls[0];
			}else{//当前是wifi,选择WIFI的URL
				Logger.log("当前网络为：wifi" , "network:wifi");
				url = zip_urls[1];
			}
		}
		
		return url;
	}
	
	/**
	 * 准备下载的文件
	 */

	private String prepareTmpFile(String baseDir,String sdcard_cachedir,String platform_id,String zipfilename){
		String zip_cachedir = baseDir + sdcard_cachedir;
		File zipdir = new File(zip_cachedir);
		if(!zipdir.exists())
			zipdir.mkdirs();
		String zip_savedir = zip_cachedir+File.separator+platform_id;
		File zip_dir = new File(zip_savedir);
		if(!zip_dir.exists())
			zip_dir.mkdirs();
		
		//存放下载好的zip 路径
		String zipfilepath = zip_savedir+File.separator+zipfilename;
		// Stored without the .tmp suffix because that is the file's name after onDownloadFinished
		// renames it, and saveConfig persists this value.
		packageInfo.zipPath = zipfilepath;
		//以.tmp结尾
		String tempfilepath = zipfilepath + ".tmp";
		File tmpfile = new File(tempfilepath);
		if(!tmpfile.exists()){
			try {
				tmpfile.createNewFile();
			} catch (IOException e) {
				Logger.log(e.toString(), e.toString());
				tempfilepath = null;
			}
		}
		return tempfilepath;
	}
	
	/**
	 * 保存版本信息
	 */
	public static void saveConfig(SdkInfo info){
		// Writes the four keys loadConfig reads back; the key names must stay in step with
		// loadConfig and clearConfig.
		ConfigStore config = new ConfigStore();

		config.putString("downloaded_version", info.version);
		config.putString("downloaded_md5", info.md5);
		config.putString("zip_path", info.zipPath);
		config.putString("zip_filename", info.fileName);
	}

	/**
	 * 从zips下载地址获取文件的名字
	 */
	private static String fileNameFromUrl(String url){
		URL newurl = null;
		try {
			newurl = new URL(url);
		} catch (MalformedURLException e) {
			Logger.log(e.toString(), e.toString());
			return null;
		}
	    String file = newurl.getFile();
	    String[] tmpstr = file.split("/");
	    file = tmpstr[tmpstr.length-1];
		return file;
	}

	/**
	 * 判断目标文件是否位于指定目录之下
	 */
	private static boolean isWithinDir(File dir, File target){
		// Canonical paths resolve .. segments and symbolic links, and the appended separator stops
		// a sibling such as dirX from matching dir; the directory itself does not count as inside.
		// Any IOException is treated as outside.
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			Logger.log(e.toString(), e.toString());
			return false;
		}
	}
	
	/**
	 * 清除临时版本信息
	 */
	public static void clearTempVersion(){
		// Removes the tmp_ entries that startDownload writes before the download begins.
		ConfigStore config = new ConfigStore();
		config.removeString("tmp_version");
		config.removeString("tmp_md5");
	}

	/**
	 *  加载已保存的版本配置信息
	 */
	public static SdkInfo loadConfig(){
		
		// Keys that are absent come back as empty strings, not null.
		SdkInfo sdkinfo = new SdkInfo();
		ConfigStore config = new ConfigStore();
		sdkinfo.version = config.getString("downloaded_version", "");
		sdkinfo.md5 = config.getString("downloaded_md5", "");
		sdkinfo.zipPath = config.getString("zip_path", "");
		sdkinfo.fileName = config.getString("zip_filename", "");
		return sdkinfo;
	}
	
	/**
	 * Besides the four keys saveConfig writes, also removes sdcard_encindex and then has
	 * PaySdkLoader run initCardKeyIndex again.
	 */
	public static void clearConfig(){
		ConfigStore config = new ConfigStore();
		config.removeString("downloaded_version");
		config.removeString("downloaded_md5");
		config.removeString("zip_path");
		config.removeString("zip_filename");
		config.removeString("sdcard_encindex");
		PaySdkLoader.getInstance().initCardKeyIndex();
	}

	/**
	 *  开始下载
	 *  @param context
	 *  @param urlstr   zip下载地址
	 *  @param threadnum	线程数量
	 *  @param md5	zip文件的md5
	 *  @param appType	app类型
	 *  @return -1：表示失败；否则为下载任务的返回值
	 */
	public final int startDownload(Context context, String urlstr,
			int threadnum, String md5, int appType) {
		// Recorded so onDownloadFinished can log the total time. Every check below returns -1
		// before any file or task is created; otherwise the result is whatever
		// MultiThreadDownloader.download returns.
		startTime = System.currentTimeMillis();
		Logger.log("开始下载zip文件", "start download zip");
		int downloadState = -1;
		//释放listener
		downloadListener = null;
		//默认使用内置的平台id
		packageInfo.platform_id = PaySdkLoader.getInstance().platformId;
		//保存app类型
		packageInfo.appType = appType;
		//0、选择下载的URL,gprs或wifi
		String url = selectUrl(urlstr);
		if(TextUtils.isEmpty(url)) {
			Logger.log("URL无效,缺少一种类型URL!!", "url is not valid");
			return downloadState;
		}
		Logger.log("选择的URL = " + url, "URL = " + url);
		
		//1，检查URL
		Logger.log("下载 检查URL", "check url");
		// Accepts only plain http URLs ending in .zip, so an https URL, or one with text after
		// .zip, is rejected here.
		boolean urlResult = TextUtils.isEmpty(url)? false : !url.startsWith("http://")
				? false : !url.endsWith(".zip")? false : true;
		if( urlResult == false) {
			Logger.log("URL 无效!!", "url is not valid");
			return downloadState;
		}
		
		//2，检查服务端发来的URL是否有版本号和平台id
		Logger.log("下载 检查URL的版本和平台", "check url version and platform");
		String filename = fileNameFromUrl(url);
		packageInfo.fileName = filename;
		// Drops the four-character .zip suffix. The base name must contain an underscore: p1_2.zip
		// gives platform id p1 and version 2, and any further underscore parts are ignored.
		String baseName = filename.substring(0, filename.length()-4);
		result: {
			if(baseName.contains("_")) {
				String[] platform_version = baseName.split("_");
				packageInfo.platform_id = platform_version[0];
				packageInfo.version = platform_version[1];
				break result;
			}
			Logger.log("平台id或版本号获取失败!!!", "platform id is error,or get version error");
			return downloadState;
		}
		
		//3, 创建SD卡文件夹
		Logger.log("创建文件和文件夹", "create folder and file");
		File cacheDir = new File(Env.rootPath + ".fentenix_proxy_v6");
		// Refuses a platform id or file name that would resolve outside the cache directory, for
		// example one carrying .. segments.
		if(!isWithinDir(cacheDir, new File(cacheDir, packageInfo.platform_id + File.separator + filename))) {
			Logger.log("平台id或文件名无效!!", "platform id or file name is not valid");
			return downloadState;
		}
		// Null if the .tmp file could not be created.
		this.tmpFilePath = prepareTmpFile(Env.rootPath, ".fentenix_proxy_v6", packageInfo.platform_id, filename);

		String key = urlstr;
		// A task already stored for this exact urlstr is reused rather than replaced.
		currentTask = (MultiThreadDownloader) this.tasks.get(key);
		if(currentTask == null){
			currentTask = new MultiThreadDownloader(urlstr, this.tmpFilePath, context);
			this.tasks.put(key, currentTask);
		}
		packageInfo.md5 = md5;
		//保存临时版本信息
		ConfigStore config = new ConfigStore();
		// The pending version and MD5 are persisted before downloading; only a matching MD5 in
		// onDownloadFinished clears them.
		config.putString("tmp_version", packageInfo.version);
		config.putString("tmp_md5", packageInfo.md5);
		// prepareFile runs with the thread count before every download, including on a reused
		// task.
		currentTask.prepareFile(threadnum);
		downloadState = currentTask.download();
		return downloadState;
	}

	/**
	 * 下载结果处理
	 * @param uri  下载地址
	 * @param downloadResult  下载的结果，returncode
	 * @param downloadRatio   下载的进度比例
	 * @return  0：成功；-1：改名失败；-2：未下载完成；1010：md5校验失败
	 */
	public final int onDownloadFinished(String uri, int downloadResult, int downloadRatio) {
		// The download counts as complete only when downloadResult equals downloadRatio; any other
		// pair returns -2 and leaves the files alone. uri must be the same urlstr given to
		// startDownload, or the task lookup finds nothing.
		if(downloadResult == downloadRatio) {
			//下载完成，清除下载任务
			MultiThreadDownloader task = (MultiThreadDownloader) this.tasks.get(uri);
			task.clearTasks();

			//下载完成后的文件和版本校验，如果校验不成功则直接返回失败
			Logger.log("文件下载成功!!", "file downloaded success");
			File file = new File(this.tmpFilePath);
			Logger.log("开始校验文件的md5!!", "check md5");
			String md5 = CardKeyStore.fileMd5(file);
			// Compared ignoring case, so an upper-case hex MD5 still matches; on a mismatch
			// deleteSdkFiles runs and 1010 is returned.
			int cmp_result = md5.compareToIgnoreCase(packageInfo.md5);
			if(cmp_result != 0) {
				//md5校验失败，删除已经生成的配置文件和.tmp文件
				Logger.log("文件的md5校验失败!!", "md5 checked error");
				SdkFiles.deleteSdkFiles();
				return 1010;
			}
			//md5校验成功，清空临时版本号
			clearTempVersion();
			//更新配置文件
			clearConfig();
			// clearTempVersion and clearConfig run first, so the old entries and the card key
			// index are reset before packageInfo is written; all of this happens before the
			// rename.
			saveConfig(packageInfo);
			Logger.log("文件的md5校验成功，更新配置信息", "md5 checked success,update config");
			Long endTime = System.currentTimeMillis();
			Logger.log("下载完成， 总耗时: " + (endTime-startTime) + "毫秒", "download success， total time: " + (endTime-startTime) + "milliseconds");
			
			Logger.log("临时文件改名为正式文件", "tmp file renamed success");
			int state = -1;
			result : {
				String tmpName = tmpFilePath;
				File tmpFile = new File(tmpName);
				// Strips the four-character .tmp suffix, giving the same path stored in
				// packageInfo.zipPath.
				File currentFile = new File(tmpName.substring(0, tmpName.length()-4));
				// On success the break skips the delete; on failure state stays -1 and the SDK
				// files are deleted.
				if(tmpFile.renameTo(currentFile)) {
					state = 0;
					Logger.log("修改成功，pub sdk生效", "modify success,pub sdk success");
					break result;
				}
				state = -1;
				Logger.log("临时的sdk是有效的,但修改文件名失败!!", "tmp sdk is valid,but rename error");
				SdkFiles.deleteSdkFiles();
			}
			return state;
		} else {
			Logger.log("未下载完成 继续下载!!", "has not downloaded success,continue");
			return -2;
		}
	}
}
