/*
 * Installs itself as the default uncaught-exception handler and turns each crash into a text
 * report in the dump directory and each watchdog ANR event into a file in the anr directory, both
 * under the storage path. init must run first: it captures the previous handler, version string,
 * build info, padded aid and IMEI, flags and channel into fields that later reports read. A crash
 * report starts with buildDeviceInfo's key=value block. After writing it, non-debuggable builds
 * request a dump-key URL and start uploading pending files, and the crash then goes on to the
 * previous handler.
 */
package com.cmcm.style.clock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmcm.style.clock.preferences.FeedbackManager;
import com.cmcm.style.clock.service.CrashReportService;
import com.cmcm.style.clock.support.AppIdentity;
import com.cmcm.style.clock.support.DisplayUtil;
import com.cmcm.style.clock.support.PathUtils;
import com.cmcm.style.clock.support.StorageUtils;
import com.ijinshan.common.kinfoc.ChannelProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

public class CrashReporter implements Thread.UncaughtExceptionHandler{
	/**
	 * Cache-dir file that readLogcat points logcat's -f output at and deletes after reading.
	 */
	private static final String LOGCAT_TEMP_FILE = "logcat_txt.temp";

	/**
	 * Number of newest report files of one kind that deleteOldFiles keeps when pruning.
	 */
	private static final int MAX_DUMP_FILES = 3;

	/**
	 * Width that ids are left-padded to with '0'; ids already this long or longer are left as they
	 * are.
	 */
	public static final int ID_PAD_LENGTH = 32;

    /**
     * Version name and code from init, e.g. "2.1(57)"; it goes into crash and ANR file names and
     * is sent as proc_ver.
     */
    private static String meId = null;
    private static String codeMe = null;
    private static String aid = null;
    private static String paddedAid = null;
    
    /**
     * ApplicationInfo flags from init; when FLAG_DEBUGGABLE is set, a crash is written locally but
     * neither submitted nor uploaded.
     */
    private static int appFlags = 0;
    /**
     * Handler that was installed before init; each crash is passed on to it after the report is
     * written, when the thread is known.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashReporter instance;
    private static boolean initialized = false;
    /**
     * Padded IMEI from init, written as imei(uuid) in the device block; unlike the other ids it
     * lives on the instance.
     */
    private String imei = "";
    /**
     * Key used in crash file names and the dump-key URL; writeCrashReport sets it from
     * CrashKeyResolver, or to "1000" when resolving throws.
     */
    private static String dumpKey = "0";

	private static boolean dumpDirReady = false;
	private static String dumpDir = null;
	private static String channel = null;

    public static String getMinidumpDir() {
        return StorageUtils.getStoragePath() + "minidump/";
    }
    
    public static String getAnrDir() {
        return StorageUtils.getStoragePath() + "anr/";
    }

    /**
     * Computes the dump path on the first call and reuses it afterwards, through static fields
     * shared with every caller.
     */
    public String getDumpDir() {
		if (!dumpDirReady){
			dumpDir = StorageUtils.getStoragePath() + "dump/";
			dumpDirReady = true;
		}
		return dumpDir;
    }
    
    /**
     * Gives "" instead of null before init has set the padded aid.
     */
    public static String getPaddedAid() {
        if (paddedAid != null) {
            return paddedAid;
        } else {
            return "";
        }
    }
 
    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }    
    
    
    /**
     * With a null thread, uncaughtException writes and submits the report but skips the previous
     * default handler, so the activities are finished here instead.
     */
    public void triggerNativeCrash(){
     	dumpKey = "9999";
        uncaughtException(null, new RuntimeException("the native function crashed here"));
        StyleApplication.getInstance().finishAllActivities();
    }
    
    
    
    /** 
     * 返回手机IMEI 
     */  
    public static String getImei(Context ctx) {  
    	// getDeviceId can throw without the phone-state permission, and init catches that; a null
    	// id becomes an empty string.
    	TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);  
        String imei = tm.getDeviceId();  
        if (null == imei) {  
        	imei = "";  
        }  
        return imei;  
    }
    
    /**
     * Left-pads with '0' to 32 characters: a 15-digit id gets 17 leading zeros and an empty id
     * becomes 32 zeros; only a null context gives null.
     */
    public static String getPaddedImei(Context ctx) {
    	if (null == ctx)
    		return null;
    	String text = CrashReporter.getImei(ctx);
    	int len = text != null ? text.length() : 0;
    	
    	StringBuilder sb = new StringBuilder();
    	for (int i = 0; i < ID_PAD_LENGTH - len; ++i)
    		sb.append('0');
    	if (null != text)
    		sb.append(text);
    	return sb.toString();
    }
    
    /**
     * Runs once per process, guarded by the static initialized flag without locking. The ids start
     * empty so that, if a step throws, the catch leaves them empty rather than null.
     * registerListener decides whether AnrWatchdog events become ANR report files through
     * CrashAnrListener.
     */
    public void init(Context ctx, boolean registerListener) {
        if (!initialized) {
            initialized = true;
            aid = "";
            paddedAid = "";
            codeMe = "";
            meId = "";
            appFlags = 0;
            try {
            	channel = ChannelProvider.getChannel(StyleApplication.getInstance());
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                // The handler is installed before the lookups below, so it stays installed even
                // when one of them throws and the catch blanks the ids.
                Thread.setDefaultUncaughtExceptionHandler(this);
                meId = AppInfoUtils.getVersionNameAndCode(ctx);
                codeMe = AppInfoUtils.getBuildInfo();
                aid = DisplayUtil.getAid();
                // Padded like the IMEI: a 16-character aid gets 16 leading zeros.
                if (aid != null) {
                    StringBuilder sb = new StringBuilder();
                    final int len = aid.length();
                    for (int i = 0; i < ID_PAD_LENGTH - len; ++i) {
                        sb.append('0');
                    }
                    paddedAid = sb.append(aid).toString();
                }
                // For debug
                ApplicationInfo appInfo = ctx.getApplicationInfo();
                if (appInfo != null) {
                    appFlags = appInfo.flags;
                }
                try {
                	imei = CrashReporter.getPaddedImei(ctx);
    			} catch (Exception e) {
    			}
                if (imei == null) {
                	imei = "";
                }
            } catch (Exception e) {
                aid = "";
                paddedAid = "";
                codeMe = "";
                meId = "";
    			channel = "";
            }
            if (registerListener) {
                AnrWatchdog.getInstance().addListener(new CrashAnrListener(this));
            }
        }
    }
    
    /**
     * Prunes older anr_ files to the newest three, then writes the device block, a blank line and
     * the event text to anr_<meId>_<creationTime>__<timestamp>.txt. Because pruning comes first,
     * four files can exist afterwards. Failures are printed and the report is dropped.
     */
    void writeAnrReport(String info, long creationTime) {
		FileWriter fw = null;
		try {
			deleteOldFiles(false, listReportFiles(getAnrDir(), "anr_"));
        
			String crtime = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());
			File anrDir = new File(getAnrDir());
			if (anrDir != null && !anrDir.exists()) {
				anrDir.mkdir();
			}
			// The "__" separator lets CrashUploader group files by the text before it, so events
			// with the same version and creation time share one zip.
			File dumpFile = new File(getAnrDir() + "anr_"
						+ meId + "_" + creationTime + "__" + crtime + ".txt");
			if (null != dumpFile) {
				fw = new FileWriter(dumpFile);
				if ( null != fw){
					info = buildDeviceInfo() + "\n\n" + info;
					fw.write(info);
					fw.close();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			closeQuietly(fw);
		}
 
    }
    
    /**
     * With all true, every given file is deleted. Otherwise, when more than three are given, they
     * are sorted by whole name ascending and all but the last three are deleted. Null input does
     * nothing.
     */
    public void deleteOldFiles(boolean all, File[] files) {
    	if ( null == files )
    		return;
    	
    	if (all) {
			for (File f : files) {
				f.delete();
			}
    	} else {
			if ( files.length > MAX_DUMP_FILES ) {	//清除crash|minidump|ANR时，顺带清除老文件											
				Arrays.sort(files, new FileNameComparator());
				// end is length minus three: five files delete indices 0 and 1 and keep 2 to 4.
				for (int i = 0, end = files.length - MAX_DUMP_FILES; i < end; i++) {
					files[i].delete();
				}
			}
		}
    }

    /**
     * Produces totalPss/dalvikPss/nativePss/otherPss/maxMemory/otherStats, where otherStats is a
     * private int array read by reflection and joined with commas; if reflection fails, that last
     * part stays empty.
     */
    private static String getMemoryInfoString() {
        Debug.MemoryInfo mi = new Debug.MemoryInfo();
        Debug.getMemoryInfo(mi);
        StringBuffer extraInfo = new StringBuffer(128);
        try {
            Field fieldOtherStats = mi.getClass().getDeclaredField("otherStats");
            fieldOtherStats.setAccessible(true);
            int[] otherStats = (int[])fieldOtherStats.get(mi);
            if (otherStats != null && otherStats.length > 0) {
                for (int i = 0; i < otherStats.length; i++) {
                    extraInfo.append(otherStats[i]);
                    if (i < otherStats.length -1) {
                        extraInfo.append(',');
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (mi.getTotalPss() + "/" + mi.dalvikPss + "/" + mi.nativePss
                + "/" + mi.otherPss + "/" + Runtime.getRuntime().maxMemory()
                + "/" + extraInfo.toString());
    }

    /**
     * Counts entries in /proc/self/fd; -2 means the path is not a directory, 0 means it is
     * missing, and -1 means listing threw, including a null listing.
     */
    private static int countOpenFds() {
        int fdcount = -1;
        try {
            File fdpath = new File("/proc/self/fd");
            if (fdpath.exists()) {
                if (fdpath.isDirectory()) {
                    fdcount = fdpath.listFiles().length;
                } else {
                    fdcount = -2;
                }
            } else {
                fdcount = 0;
            }
        } catch (Exception e) {
        }
        return fdcount;
    }

    
    /**
     * Builds one key=value line per item, with no newline after the last, from values captured at
     * init, system properties that default to "unknown", locale, channel, activity state, memory
     * and fd counts, and milliseconds since the application start time.
     */
    private String buildDeviceInfo() {
    	Context ctx = StyleApplication.getInstance().getApplicationContext();
        AppIdentity identity = DisplayUtil.getAppIdentity();
        String storage = "";
        if (identity != null) {
        	storage = identity.packageName + "/" + identity.versionName;
        }
        
        String debugInfo = "-----"
                + "infromation" + "----\n";

        debugInfo += "me" + "=" + meId + "\n";
        debugInfo += "codeme" + "=" + codeMe + "\n";
        debugInfo += "appflags" + "=" + String.valueOf(appFlags) + "\n";
        // Derived from the same flags: flags that include FLAG_DEBUGGABLE, value 2, print true.
        debugInfo += "debug" + "=" + String.valueOf((appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) + "\n"; 
        debugInfo += "imei(uuid)" + "=" + imei + "\n";
        debugInfo += "aid" + "=" + aid + "\n";
        debugInfo += "board" + "=" + SystemProperties.get("ro.product.board", "unknown") + "\n";
        debugInfo += "bootloader" + "=" + SystemProperties.get("ro.bootloader", "unknown") + "\n";
        debugInfo += "brand" + "=" + SystemProperties.get("ro.product.brand", "unknown") + "\n";
        debugInfo += "cpu_abi" + "=" + SystemProperties.get("ro.product.cpu.abi", "unknown") + "\n";
        debugInfo += "cpu_abi2" + "=" + SystemProperties.get("ro.product.cpu.abi2", "unknown") + "\n";
        debugInfo += "device" + "=" + SystemProperties.get("ro.product.device", "unknown") + "\n";
        debugInfo += "display" + "=" + SystemProperties.get("ro.build.display.id", "unknown") + "\n";
        debugInfo += "fingerprint" + "=" + SystemProperties.get("ro.build.fingerprint", "unknown") + "\n";
        debugInfo += "hardware" + "=" + SystemProperties.get("ro.hardware", "unknown") + "\n";
        debugInfo += "host" + "=" + SystemProperties.get("ro.build.host", "unknown") + "\n";
        debugInfo += "id" + "=" + SystemProperties.get("ro.build.id", "unknown") + "\n";

        debugInfo += "manufacturer" + "=" + SystemProperties.get("ro.product.manufacturer", "unknown") + "\n";
        debugInfo += "model" + "=" + SystemProperties.get("ro.product.model", "unknown") + "\n";
        debugInfo += "product" + "=" + SystemProperties.get("ro.product.name", "unknown") + "\n";
        debugInfo += "radio" + "=" + SystemProperties.get("gsm.version.baseband", "unknown") + "\n";
        debugInfo += "tags" + "=" + SystemProperties.get("ro.build.tags", "unknown") + "\n"; 
        debugInfo += "type" + "=" + SystemProperties.get("ro.build.type", "unknown") + "\n";
        debugInfo += "user" + "=" + SystemProperties.get("ro.build.user", "unknown") + "\n";

        debugInfo += "codename" + "=" + SystemProperties.get("ro.build.version.codename", "unknown") + "\n";
        debugInfo += "incremental" + "=" + SystemProperties.get("ro.build.version.incremental", "unknown") + "\n";
        debugInfo += "release" + "=" + SystemProperties.get("ro.build.version.release", "unknown") + "\n";
        debugInfo += "sdk" + "=" + SystemProperties.get("ro.build.version.sdk", "unknown") + "\n";

        debugInfo += "language" + "=" + Locale.getDefault().getLanguage() + "\n";
        debugInfo += "channel" + "=" + channel + "\n";
        debugInfo += "actnumber" + "=" + StyleApplication.getInstance().getActivityCount() + "\n";
        debugInfo += "foregact" + "=" + StyleApplication.getInstance().getTopActivityName() + "\n";
        debugInfo += "meminfo" + "=" + getMemoryInfoString() + "\n";
        debugInfo += "nativefd" + "=" + countOpenFds() + "\n";
        debugInfo += "runtime" + "=" + (System.currentTimeMillis() - StyleApplication.getInstance().getStartTime()) + "\n";
        debugInfo += "Launcher" + "=" + DisplayUtil.getLauncherInfo(ctx) + "\n";
        debugInfo += "Root" + "=" + Integer.toString(0) + "\n";
        debugInfo += "storage" + "=" + storage + "\n";
        debugInfo += "procname" + "=" + StyleApplication.getInstance().getCurrentProcessName();

        return debugInfo;
    }

    /**
     * Runs logcat with the given arguments into a temp file, waits for it to exit, and returns the
     * last lines read, each tab-indented. Any failure returns what was gathered so far, usually an
     * empty string.
     */
    private String readLogcat(String query) {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            File cacheDir = StyleApplication.getInstance().getCacheDir();
            File logTempFile = new File(cacheDir, LOGCAT_TEMP_FILE);
            // Deleting first keeps an earlier call's output from being read back when this logcat
            // run writes nothing.
            if (logTempFile.exists()) {
                logTempFile.delete();
            }
            final int MAX_LINE_COUNT = 300;
            try {
                Process p = Runtime.getRuntime().exec("logcat " + query + " -f " + logTempFile.getAbsolutePath());
                p.waitFor();
                p.destroy();
            } catch (IOException e) {
            }

            reader = new BufferedReader(new FileReader(logTempFile));
            String line = null;
            while((line = reader.readLine()) != null) {
                // The check runs before each add, so the window peaks at 301 lines: at 301 the
                // oldest is dropped, and the new line brings it back to 301.
                if (lines.size() > MAX_LINE_COUNT) {
                    lines.remove(0);
                }
                lines.add(line);
            }
            reader.close();
            logTempFile.delete();
            for (String keptLine : lines) {
                sb.append("\t" + keptLine + "\n");
            }
        } catch (Throwable e) {
            // IGNORE
        } finally {
            closeQuietly(reader);
        }
        return sb.toString();
    }

    /**
     * Closes a writer or reader left open when writing or reading a report failed partway.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }
    
    /**
     * Each buffer is dumped (-d) and limited to its last 600 entries (-t 600), of which readLogcat
     * keeps at most 301 lines.
     */
    private String collectLogs() {
        StringBuilder sb = new StringBuilder();
        sb.append("****** MAIN LOG ******\n");
        sb.append(readLogcat("-d -v threadtime -b main -t 600"));
        sb.append("\n\n****** SYSTEM LOG ******");
        sb.append(readLogcat("-d -v threadtime -b system -t 600"));
        return sb.toString();
    }
 
    /**
     * Writes crash_<meId>_<dumpKey>__<timestamp>.txt in the dump directory after pruning older
     * crash files, and returns the text assembled alongside it. The file gets the device block,
     * the localized message, the cause chain's traces, a dumpkey line and any extraInfo; the
     * returned string holds the same parts except the dumpkey line. Failures are printed and
     * whatever text was built is returned.
     */
    private String writeCrashReport(Throwable ex, String extraInfo) {
    	String exceptionStr = "";
		FileWriter fw = null;
		try {
			
			/* 删除旧文件 */
			deleteOldFiles(false, listReportFiles(getInstance().getDumpDir(), "crash_"));
			try {
				dumpKey = CrashKeyResolver.resolve(ex);
			} catch (Exception e) {
				// Ignore resolving error
				dumpKey = "1000";
			}
			
			String crtime = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());
            
			File crashDir = new File(getDumpDir());
			if (crashDir != null && !crashDir.exists()) {
				crashDir.mkdir();
			}
			// Same naming scheme as ANR files, so CrashUploader groups crash files by version and
			// key, the part before "__".
			File dumpFile = new File(getDumpDir() + "crash_"
						+ meId + "_" + dumpKey + "__" + crtime + ".txt");
			if (null != dumpFile) {
				fw = new FileWriter(dumpFile);
				if ( null != fw){
					exceptionStr = buildDeviceInfo();
					
					exceptionStr += "\n\n" + "----exception localized message----" + "\n";
					final String localizedMessage = ex.getLocalizedMessage();
					if (localizedMessage != null) {
						exceptionStr += localizedMessage;
					}
					
					exceptionStr += "\n\n" + "----exception stack trace" + "----\n";
					fw.write(exceptionStr);

					PrintWriter printer = new PrintWriter(fw);
					if ( null != printer ) {
						// Walks the cause chain; each throwable's trace goes to the file through
						// printer and into the returned string through a byte buffer.
						for (Throwable t = ex; t != null; t = t.getCause()) {
							t.printStackTrace(printer);
							
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							PrintWriter tracePrinter = new PrintWriter(baos);
							t.printStackTrace(tracePrinter);
							tracePrinter.flush();
							exceptionStr += new String(baos.toByteArray());
							
							exceptionStr += "\n";
						}
						fw.write("-----" + "dumpkey" + "----");
						fw.write("\n" + "dumpkey" + "=" + dumpKey + "\n\n");
						
						if (!TextUtils.isEmpty(extraInfo)) {
							String attachInfo = "\n\n" + "----attachinfo" + "----\n" + extraInfo;
							exceptionStr += attachInfo;
							fw.write(attachInfo);
						}
						
						printer.close();
					}
					fw.close();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			closeQuietly(fw);
		}
		return exceptionStr;
    }
    
	
	public boolean isDebugBuild() {
    	return (appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
	
	/**
	 * Lists entries starting with prefix as Files in descending name order, or returns null when
	 * the directory is missing or has no match; callers treat null as nothing to do.
	 */
	public File[] listReportFiles(String dir, final String prefix) {
		File reportDir = new File(dir);
		if (reportDir == null || !reportDir.exists())
			return null;
		
		String[] crashFiles = reportDir.list(new PrefixFilenameFilter(prefix));
		
		if (null == crashFiles || crashFiles.length == 0)
			return null;
		
		Arrays.sort(crashFiles, new ReverseStringComparator());
		File[] dumpFiles = new File[crashFiles.length];
		for (int i = 0; i < crashFiles.length; ++i)
			dumpFiles[i] = new File(PathUtils.addTrailingSeparator(dir) + crashFiles[i]);
		return dumpFiles;
	}
	
    /**
     * Appends the fields to the query unescaped, then adds calc: the CRC32 of the query plus a
     * fixed check suffix, as an unsigned decimal between 0 and 4294967295. Only calc is sent, not
     * the suffix, and the URL is handed to CrashReportService.
     */
    public void reportDumpKey(String dumpKey, String prodId, String mdlFileName, String mdlVer, 
                              String procName, String procVer, String uuid, String productVer) {
        StringBuilder strBuilder = new StringBuilder();
        
        strBuilder.append("http://dump.example/dump/publicnet/querydumpkey.php");
        strBuilder.append("?ver=1.6&upflag=0&dumpkey=");
        strBuilder.append(dumpKey);
        strBuilder.append("&prod_id=");
        strBuilder.append(prodId);
        strBuilder.append("&mdl_file_name=");
        strBuilder.append(mdlFileName);
        strBuilder.append("&mdl_ver=");
        strBuilder.append(mdlVer);
        strBuilder.append("&proc_name=");
        strBuilder.append(procName);
        strBuilder.append("&proc_ver=");
        strBuilder.append(procVer);
        strBuilder.append("&uuid=");
        strBuilder.append(uuid);
        strBuilder.append("&product_ver=");
        strBuilder.append(productVer);
        final String urlCheckCode = "&calc=SALT_PLACEHOLDER";

        String input = strBuilder.toString() + urlCheckCode;
        CRC32 crc = new CRC32();
        crc.update(input.getBytes());
        String calc = Long.toString(crc.getValue());

        String url = strBuilder.append("&calc=").append(calc).toString();
        CrashReportService.startReport(url);
    }
    
    /**
     * Sends the current dumpKey with the report id, package name, SDK level as mdl_ver, process
     * name, meId, aid and channel; failures are only printed.
     */
    public void submitCrashReport() {
        try {
            reportDumpKey(dumpKey, CrashReportService.getReportId(),
            		AppInfoUtils.getPackageName(StyleApplication.getInstance()),
                          String.valueOf(Build.VERSION.SDK_INT),
            		StyleApplication.getInstance().getCurrentProcessName(), meId, aid, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Wraps e in a RuntimeException and runs the full crash path; because the current thread is
     * non-null, the previous default handler is also called.
     */
    public void reportException(Throwable e) {
    	RuntimeException runtimeException = new RuntimeException(e);
    	getInstance().uncaughtException(Thread.currentThread(), runtimeException);
    }
	
	/**
	 * Records the crash time, gathers extra text, writes the report, and on non-debuggable builds
	 * submits the dump key and starts an upload. Errors while gathering extra text are swallowed
	 * so the report is still written. The previous handler runs last, only when it exists and
	 * thread is non-null.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		FeedbackManager.getInstance(StyleApplication.getInstance()).recordCrashTime(System.currentTimeMillis());
		String extraInfo = null;
		try {
			// An ANR-classified throwable attaches every thread's stack; a native crash attaches
			// recent main and system logcat; anything else attaches nothing.
			if (CrashClassifier.isAnr(ex)) {
				Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
				extraInfo = "\n";
				for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
					// Each thread's toString line is followed by its frames, one per line,
					// tab-indented.
					extraInfo += entry.getKey().toString() + "\n";
					for (StackTraceElement e : entry.getValue()) {
						extraInfo += "\t" + e.toString() + "\n";
					}
				}
			}
			else if (CrashClassifier.isNativeCrash(ex)) {
				extraInfo = collectLogs();
			}
		} catch (Throwable t) {
			// Ignore
		}
		writeCrashReport(ex, extraInfo);

		if (!isDebugBuild()) {
			submitCrashReport();
			CrashUploader.getInstance().uploadPendingReports();
		}
		
		if (defaultHandler != null && thread != null) {
			 defaultHandler.uncaughtException(thread, ex);
		}
	}
}
