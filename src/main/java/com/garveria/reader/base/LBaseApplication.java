/*
 * Sets up app-wide services when the process starts. It stores itself as the static instance,
 * installs the crash handler and configures the shared image loader, and only then calls
 * initComponents, so subclasses can rely on both. exitApp clears the instance and ends the
 * process.
 */
package com.garveria.reader.base;

import android.app.Application;
import android.graphics.Typeface;

import com.garveria.reader.base.util.CacheUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 自定义的Application类, 做了一些初始化的操作; 同时exitApp方法,
 * 这里提供APP退出的简单方法, 及对应的清除instance实例的方法
 */
public abstract class LBaseApplication extends Application {

	protected static LBaseApplication instance;

	/** 可以用来初始化多个需要单例, 而又不想写静态方法获取实例的成员变量 */
	public abstract void initComponents();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		// 显示图片的配置
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		// Loader threads run at priority 3, and the memory cache keeps one size per image. Disk
		// files are named by MD5 and kept without a size limit in CacheUtil's image directory.
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCache(new UnlimitedDiskCache(new File(CacheUtil.getImageCacheDir())));
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.cacheInMemory(true);
		options.cacheOnDisk(true);
		config.defaultDisplayImageOptions(options.build());
		ImageLoader.getInstance().init(config.build());

		initComponents();
	}

	/** 清除Application做的一些重要数据的缓存 */
	protected void clearInstance() {
		instance = null;
	}

	/** 关闭应用, APP工程都要实现退出逻辑 */
	public void exitApp() {
		clearInstance();

		System.exit(0);
	}

	public abstract Typeface getTypeface();

	/**
	 * Returns null before onCreate has run or after clearInstance.
	 */
	public static LBaseApplication getInstance() {
		return instance;
	}
}
