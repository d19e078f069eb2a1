/*
 * Writes each uncaught exception to a timestamped log file, then passes it to the handler that was
 * the default before. init stores the context and installs this single shared instance as the
 * default handler. On a crash, uncaughtException collects the app version and Build fields into a
 * map, saves them together with the stack traces, and then delegates. init must run before any
 * crash, because device info is read from the stored context.
 */
package com.garveria.reader.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;

import com.garveria.reader.base.util.CacheUtil;
import com.garveria.reader.base.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候由该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements UncaughtExceptionHandler {

	/** 系统默认的UncaughtException处理类 */
	private UncaughtExceptionHandler defaultHandler;
	/** CrashHandler实例,各个应用可以自己实现单例 **/
	private static final CrashHandler instance = new CrashHandler();

	/** 程序的Context对象 */
	private Context context;
	/** 用来存储设备信息 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	/** 用于格式化日期,作为日志文件名的一部分 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {
	}

	/** 获取CrashHandler实例,该类可以单例 **/
	public static CrashHandler getInstance() {
		return instance;
	}

	/** 处理异常Exception */
	private boolean handleException(Throwable ex) {
		// A null throwable writes nothing and returns false; uncaughtException ignores the result
		// and still delegates.
		if (ex == null) {
			return false;
		}

		// 收集设备信息
		collectDeviceInfo(context);
		// 保存错误报告文件
		saveCrashLog(ex);
		return true;
	}

	/** 将日志文件写入本地 */
	private String saveCrashLog(Throwable ex) {
		// Each map entry becomes one key=value line, in HashMap iteration order, and the stack
		// traces follow.
		StringBuffer sb = new StringBuffer();
		// 存入手机信息
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		// 存入错误的堆栈信息
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// After the full trace, each cause in the chain is printed again on its own, outermost
		// first, until getCause returns null.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();

		sb.append(result);
		try {
			String time = dateFormat.format(new Date());
			// The pattern has one-second resolution, so two crashes in the same second get the
			// same name. FileOutputStream, opened without append, then overwrites the earlier
			// file.
			String fileName = "crash-" + time + ".log";
			// The file is written only when external storage is mounted, yet the name is returned
			// either way; null is returned only when formatting or writing throws.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String dirPath = CacheUtil.getCrashDir();
				FileOutputStream fos = new FileOutputStream(dirPath
						+ File.separator + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(e);
		}
		return null;
	}

	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			LogUtil.error(e);
		}

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Each Build field is stored under its own name. A field that cannot be read, or
				// whose value is null, is logged and skipped without stopping the loop.
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(e);
			}
		}
	}

	/** 先记录崩溃信息, 再交给系统默认的处理类 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		handleException(ex);
		defaultHandler.uncaughtException(thread, ex);
	}

}
