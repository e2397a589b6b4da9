/*
 * Downloads a file from a URL into a directory under a name ending in ".apk", and reports progress
 * and outcome through listeners. The constructor and setters fill the fields, and startDownLoad
 * runs a DownLoadFile AsyncTask that copies the bytes on a background thread. Its progress and
 * result callbacks forward to DownLoadFileListener and SuccessListener on the main thread.
 * stopDownLoad clears the task's volatile run flag, so the copy loop ends after the current chunk,
 * and the outcome is failure unless every reported byte had already arrived.
 */
package com.zenranex.sdk.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 根据网址，下载对应的APK 并保存相应的位置
 */
public class DownLoadFileUtil {
	// 要保存的文件名
	private String apkFileName;
	// 下载路径
	private String filePath;
	// 地址
	private String stringUrl;
	private Context context;
	// 下载成功的消息
	private final int DOWNLOAD_SUCCESS = 0;
	// 下载失败的消息
	private final int DOWNLOAD_FAILE = 1;
	private SuccessListener successListener;
	private DownLoadFileListener mloadFileListener;
	private int beforeDownLength;
	private DownLoadFile downLoadFile;

	/**
	 * 初始化对象
	 * 
	 * @param stringUrl
	 *            对于的网址
	 * @param context
	 *            对应的Activity
	 * @param filePath
	 *            文件保存路径
	 * @param apkFileName
	 *            保存的文件名
	 */
	public DownLoadFileUtil(String stringUrl, Context context, String filePath,
			String apkFileName) {
		this.context = context;
		this.stringUrl = stringUrl;
		// The suffix is added here and in setAPKfileName, so "game" becomes "game.apk" and passing
		// "game.apk" gives "game.apk.apk".
		this.apkFileName = apkFileName + ".apk";
		this.filePath = filePath;
		System.out.println("--DownLoadFileUtil--" + this.stringUrl + ";"
				+ filePath + ";" + apkFileName);
	}

	public int getBeforeDownLength() {
		return beforeDownLength;
	}

	public void setAPKfileName(String fileName) {
		this.apkFileName = fileName + ".apk";
	}

	public void setBeforeDownLength(int beforeDownLength) {
		this.beforeDownLength = beforeDownLength;
	}

	// 设置文件保存路径
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	// 下载的监听接口
	public void setListener(DownLoadFileListener mloadFileListener) {
		this.mloadFileListener = mloadFileListener;
	}

	// 下载完成的监听接口
	public void setSuccessListener(SuccessListener successListener) {
		this.successListener = successListener;
	};

	// 开始
	public void startDownLoad() {
		// 启动软件的更新
		downLoadFile = new DownLoadFile();
		// Each call creates a new task, because an AsyncTask instance can run only once;
		// stopDownLoad acts on the latest one.
		downLoadFile.execute("start");
	}

	// 计算下载量
	class DownLoadFile extends AsyncTask<String, Integer, Integer> {

		// 是否继续下载
		private volatile boolean run;
		// 代表文件长度
		private int fileLength;

		@Override
		protected Integer doInBackground(String... params) {
			// The result stays DOWNLOAD_FAILE when an IOException is thrown.
			int result = DOWNLOAD_FAILE;
			// 获得文件的url
			URL url;
			try {
				url = new URL(stringUrl);
				URLConnection conn = url.openConnection();
				// 4 * 1000 ms gives a four-second connect limit.
				conn.setConnectTimeout(4 * 1000);
				// getContentLength returns -1 when the server sends no length, and the
				// end-of-stream handling below then decides the outcome.
				fileLength = conn.getContentLength();// 获得文件总长度
				InputStream isTemp = conn.getInputStream();
				File fileDir = new File(filePath);
				if (!fileDir.exists()) {
					// mkdir creates only the last directory of filePath, so its parents must
					// already exist, or the FileOutputStream below throws and the result stays a
					// failure.
					fileDir.mkdir();
				}

				File file = new File(filePath, apkFileName);
				FileOutputStream fost = new FileOutputStream(file);
				byte[] buffer = new byte[1024];// 建立缓存
				int dowloadLength = 0;// 已经下载的文件长度
				int nextLength = 0;// 下次在接受的大小
				// It is a do-while, so the first chunk is read before run is checked. run turns
				// false only after a stop, or once exactly fileLength bytes are written, and
				// either case ends the loop without another read.
				do {
					nextLength = isTemp.read(buffer);// 输入流访问到数据之后对文件长度进行更新
					// 数据流已结束
					if (nextLength == -1) {
						break;
					}

					dowloadLength += nextLength;
					// Float division avoids truncation: 512 of 2048 bytes gives 0.25 * 100 = 25,
					// where int division would give 0 until the end.
					publishProgress((int) (((float) dowloadLength / (float) fileLength) * 100));
					// 将缓存的内容存入输出流内
					fost.write(buffer, 0, nextLength);
					if (dowloadLength == fileLength) {
						run = false;
					}

				} while (run);
				if (fost != null) {
					fost.close();
				}
				if (isTemp != null) {
					isTemp.close();
				}
				// Success only when the bytes written equal the reported length, or, with no length
				// reported, when the stream ended without a stop; a stopped or short download fails.
				if (fileLength != dowloadLength && !(fileLength == -1 && run)) {
					result = DOWNLOAD_FAILE;
				} else {
					result = DOWNLOAD_SUCCESS;

				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}

		// 当完成下载工作时候的消息
		@Override
		protected void onPostExecute(Integer result) {

			// 处理下之后的状态
			super.onPostExecute(result);
			// Runs on the main thread; each outcome reaches successListener once as true or false,
			// and nothing happens when no listener is set.
			switch (result) {
			case DOWNLOAD_SUCCESS:
				if (successListener != null) {
					successListener.onSuccess(true);
				}

				break;
			case DOWNLOAD_FAILE:
				if (successListener != null) {
					successListener.onSuccess(false);
				}
				break;

			default:
				break;
			}
		}

		// 启动任务时执行
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			run = true;

		}

		// 在下载进度变化时候调用
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (mloadFileListener != null) {

				// values[0] is the percentage from publishProgress, for example 25 when a quarter
				// of the file has arrived.
				mloadFileListener.downLoadLength(values[0]);
			}
		}

		/**
		 * run is volatile, so a write from the main thread is seen by the copying thread at its
		 * next loop check.
		 */
		public void stop() {
			run = false;

		}

	}

	// 下面是对应的监听
	public interface DownLoadFileListener {
		// 当前已经完成的下载文件占整个文件长度的百分比
		public void downLoadLength(int length);

	}

	// 下载成功的监听
	public interface SuccessListener {
		// true 表示成功 ，false 表示失败
		public void onSuccess(boolean isSuccess);

	}

	// 下载停止
	public void stopDownLoad() {
		// startDownLoad must have run first, since downLoadFile is created only there.
		downLoadFile.stop();
	}
}
