/*
 * Zips groups of crash, minidump and ANR report files and uploads each zip, deleting a group's
 * files only after its upload succeeds. Uploads start only on Wi-Fi and only when none is running;
 * UploadThread calls groupAndUpload for each report kind and clears the uploading flag when done.
 */
package com.cmcm.style.clock;

import com.cmcm.style.clock.support.PathUtils;
import com.cmcm.style.clock.support.ZipUploader;
import com.cmcm.style.clock.support.ZipUtils;
import com.ijinshan.common.network.NetworkState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrashUploader {    
    private static CrashUploader instance = null;
    
    private CrashUploader() {
    }
    
    public static synchronized CrashUploader getInstance() {
        if (instance == null) {
            instance = new CrashUploader();
        }
        return instance;
    }
    
    /**
     * Set under lock here and cleared under lock by UploadThread, so a call made while a thread
     * runs returns without starting another.
     */
    boolean uploading = false;
    Object lock = new Object();
    
    public void uploadPendingReports() {
		if (NetworkState.isNetworkAvailable(StyleApplication.getInstance())
				&& NetworkState.isWifiConnected(StyleApplication.getInstance())) {
			synchronized (lock) {
				if (uploading)
					return;
				uploading = true;
			}
        new UploadThread(this).start();
		}
	}

	/**
	 * Groups by the name before "__": a group id crash_A_77 splits on "_" into three fields,
	 * giving dump id 77 and, with type "wallpaper_dump_", upload id wallpaper_dump_77. Ids with
	 * other field counts use "0".
	 */
	final void groupAndUpload(File[] dumpFiles, String type, String aid) {
		if (null == dumpFiles)
			return;
		Map<String, String> mapContainer = new HashMap<String, String>();
		for (File file : dumpFiles) {
			
			final String fileName = file.getName();
			{
				// group the files by the part of the name before "__"
				String[] names =  fileName.split("__"); 
				String groupId = fileName;
				if (names!=null&&names.length==2)
					groupId = names[0];
				if (mapContainer.containsKey(groupId)) {
					// Paths are joined with "*?*", which the regex "[*][?][*]" below splits back
					// apart.
					mapContainer.put(groupId, mapContainer.get(groupId) + "*?*" + file.toString());
				} else {
					mapContainer.put(groupId, file.toString());
				}
			}
		}
		final String delimiter = "[*][?][*]";
		final Iterator<String> it = mapContainer.keySet().iterator();
		while (it.hasNext()) {
			String groupId = it.next();
			
			String dumpid = "0";
			String[] nameFields = groupId.split("_");
			
			if (nameFields!=null){
				if (3 == nameFields.length)
					dumpid = nameFields[2];
				else if (5 == nameFields.length)
					dumpid = nameFields[2];
			}
			try {
				String joinedPaths = mapContainer.get(groupId);
				if (null == joinedPaths) {
					continue;
				}
				
				String[] paths = joinedPaths.split(delimiter);
				if (null == paths) {
					continue;
				}
	
		    	File[] groupFiles = new File[paths.length];
		    	for (int i = 0; i < paths.length; ++i) {
		    		groupFiles[i] = new File(paths[i]);
		    	}
		    	// Every group's zip is staged in the ANR directory; a group that throws is skipped
		    	// and the next is tried.
		    	zipAndUpload(groupFiles, CrashReporter.getAnrDir(), type + dumpid, aid);
			} catch (Exception e) {
			}
		}
	}
    
    /**
     * Rebuilds crash.zip in baseDir and uploads it under a name joined by "__" from id, the fourth
     * argument, the version code and a timestamp. It deletes the source files only on a successful
     * upload, then removes the zip.
     */
    private void zipAndUpload(File[] dumpFiles, String baseDir, String id, String type) {

    	if (null == dumpFiles || dumpFiles.length == 0)
    		return;
    	
        File f = new File(baseDir);
        if (!f.exists()) {
        	f.mkdirs();
        }
        
        String dumpZip = getCrashZipPath(baseDir);
        if (null == dumpZip)
        	return;
		 
		File dumpZipFile = new File(dumpZip);
		dumpZipFile.delete();
		boolean ret = ZipUtils.zip(dumpFiles, dumpZipFile);
		
		if (ret) {
			
			String time = null;
			try{
			 time = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
			 }catch ( Exception e){
			   time = null;
			 }
			
			ret = ZipUploader.upload(id + "__" + type
					+ "__" + AppInfoUtils.getVersionCode(StyleApplication.getInstance()) + "__" + time + ".zip", dumpZipFile);
			if (ret) {
				CrashReporter.getInstance().deleteOldFiles(true, dumpFiles);
			}
		}
		dumpZipFile.delete();
    }

    private String getCrashZipPath(String dir) {
        // A null dir gives null, which makes zipAndUpload return early.
        return dir != null ? PathUtils.addTrailingSeparator(dir) + "crash.zip" : dir;
    }
}
