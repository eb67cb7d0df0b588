/*
 * Declares a static native API with no Java bodies, whose method names cover a session, a user's
 * files, sharing and fonts. Each call is resolved through JNI, so a native library providing these
 * methods must be loaded before the first call, or the JVM throws UnsatisfiedLinkError. Arrays are
 * passed as references, so anything the native side stores in their elements is still visible to
 * the caller after return. This lets calls such as fileList, with eight parallel arrays, pass back
 * more than their single return value.
 */
package com.rensabex;

public class GnovoUser {
	public static native void setServer(String server);
	public static native void setDevice(String DevID, String DeviceType, String DeviceVersion);
	public static native void setThumbnailCachedFolder(String cachePath);
	public static native boolean hasLogin();
	public static native String login(String userName, String pwd);
	public static native void logout();
	public static native String getUserInfo();
	public static native String getUserName();
	public static native String getToken();
	public static native String checkPwd(String sharePwd);
	public static native String updateInfo(String tag, String value);
	public static native String isShared(String fileID, String[] userPassArray, String[] strUserRight, String[] strValue);
	public static native String sharefile(String fileID, String userName, String[] users, String[] userRight);
	public static native String getAchieveFileName(String fileGUID, String fontName, String[] savePath);
	public static native void DownloadAchieveFile(String fileGUID, String fontName);
	public static native void cancelAchieveFile(String guid);
	public static native int achieveStates(String[] guids, String[] pathes, String[] states, String[] threadids);
	
	/**
	 * cb is the only callback object in these signatures. A plain GnovoUserCB whose OnSetThumbnail
	 * is not overridden takes each guid and PNG path without doing anything.
	 */
	public static native String fileList(boolean freshFlag, String[] guid, String[] name, long[] filesize, String[] t, String[] code, String[] aout, String[] thumbnailPath, String[] pathes, GnovoUserCB cb);
	public static native String downloadFile(String guid, String name);
	
	public static native void cancelDownloadFile(String guid);
	public static native String share(String fileID, String password, String[] userNames, String[] userRights);
	public static native String disableShare(String guid);
	public static native String deleteFile(String guid);
	public static native void clearThumbnail();
	public static native String uploadFont(String pathName);
	
	public static native int uploadFontState(String[] guids, String[] names, String[] pathes);
	public static native void cancelUploadFont(String token);
	
	public static native String fontList(boolean freshFlag, String[] name, String[] size, String[] states);
	public static native void downloadFont(String token);
	public static native void cancelDownloadFont(String token);
	public static native String deleteFont(String token);
	public static native void cancelSearchDownloadFonts();
	
	public static native void EnableAutoDownloadLostFonts();
	public static native void DisableAutoDownloadLostFonts();
	/**
	 * These boolean queries take no arrays, so their whole answer is the return value.
	 */
	public static native boolean isFileListModifed();
	public static native String fileState(String uuid);
	public static native String fileCode(String uuid);
	public static native String fileThumbnail(String uuid);
	public static native boolean isEnableAutoDownloadFonts();
	public static native boolean isBackgroundTaskFinish();
	public static native String getFontUploadState(String fontID, String[] src);
	
	
	
}
