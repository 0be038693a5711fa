package com.cmcm.style.clock;

import com.ijinshan.common.network.NetworkState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Zips and uploads stored reports, one zip per name group. Runs only on Wi-Fi, with at most one
 * upload thread at a time.
 */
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
    
    boolean uploading = false;
    Object lock = new Object();
    
    public void uploadPendingReports() {
		if (NetworkState.isNetworkAvailable(StyleApplication.getInstance())
				&& NetworkState.isWifiConnected(StyleApplication.getInstance())) {
			// The flag is checked and set under the lock, so concurrent crashes start at most one
			// thread. UploadThread clears it in finally.
			synchronized (lock) {
				if (uploading)
					return;
				uploading = true;
			}
        new UploadThread(this).start();
		}
	}

	/**
	 * Groups files by the part of the name before "__". A name without exactly one "__" forms its
	 * own group. Paths are joined with "*?*", and the regex "[*][?][*]" below splits on that
	 * literal text.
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
				String cId = fileName;
				if (names!=null&&names.length==2)
					cId = names[0];
				if (mapContainer.containsKey(cId)) {
					mapContainer.put(cId, mapContainer.get(cId) + "*?*" + file.toString());
				} else {
					mapContainer.put(cId, file.toString());
				}
			}
		}
		final String delimm = "[*][?][*]";
		final Iterator<String> it = mapContainer.keySet().iterator();
		while (it.hasNext()) {
			String cId = it.next();
			
			String dumpid = "0";
			// dumpid is the third "_" field when the key has 3 or 5 fields, otherwise "0".
			// Example: "crash_M_K" gives "K".
			String[] namesIds = cId.split("_");
			
			if (namesIds!=null){
				if (3 == namesIds.length)
					dumpid = namesIds[2];
				else if (5 == namesIds.length)
					dumpid = namesIds[2];
			}
			try {
				String filesStr1 = mapContainer.get(cId);
				if (null == filesStr1) {
					continue;
				}
				
				String[] filesStr = filesStr1.split(delimm);
				if (null == filesStr) {
					continue;
				}
	
		    	File[] dumpFilesT = new File[filesStr.length];
		    	for (int i = 0; i < filesStr.length; ++i) {
		    		dumpFilesT[i] = new File(filesStr[i]);
		    	}
		    	// The zip always goes into the ANR folder. aid fills zipAndUpload's type
		    	// parameter, so the upload is named
		    	// <type><dumpid>__<aid>__<versionCode>__<time>.zip.
		    	zipAndUpload(dumpFilesT, CrashReporter.getAnrDir(), type + dumpid, aid);
			} catch (Exception ev) {
			}
		}
	}
    
    /**
     * All groups share one crash.zip path. It is deleted before and after each use so that a stale
     * zip is never sent. Source files are deleted only after a successful upload. If formatting
     * fails, time becomes "null" in the name.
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
		boolean ret = com.cmcm.style.clock.support.ZipUtils.zip(dumpFiles, dumpZipFile);
		
		if (ret) {
			
			String time = null;
			try{
			 time = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
			 }catch ( Exception ev){
			   time = null;
			 }
			
			ret = com.cmcm.style.clock.support.ZipUploader.upload(id + "__" + type
					+ "__" + AppInfoUtils.getVersionCode(StyleApplication.getInstance()) + "__" + time + ".zip", dumpZipFile);
			if (ret) {
				CrashReporter.getInstance().deleteOldFiles(true, dumpFiles);
			}
		}
		dumpZipFile.delete();
    }

    private String getCrashZipPath(String dir) {
        return dir != null ? com.cmcm.style.clock.support.PathUtils.addTrailingSeparator(dir) + "crash.zip" : dir;
    }
}
