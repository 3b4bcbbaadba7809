/*
 * Shared string constants: a server URL format with one %s slot, a server apk folder, and the
 * local download folder.
 */
package common.launcher;

public final class DefaultIntent {		
	public static final String APP_WXSERVER_URL = "http://www.appserver.example%s";
	public static final String APP_WXSERVER_DATA_PATH = "/apk"; // 服务器端apk文件存放的路径
	public static final String DOWNLOAD_PATH = "/教学软件/DownloadFileService"; // 本地apk文件下载的路径
}
