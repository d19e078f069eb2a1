/*
 * Process-wide store of reader display settings. Font size, brightness, night mode and the
 * menu-guide flag live in a SharedPreferences file named after the package, while page geometry is
 * computed from screen size and fixed dp paddings. init must run before any preference method,
 * since prefs stays null until then. Colors, brightness and the background bitmap all switch on
 * the stored night-mode flag.
 */
package com.garveria.reader.reader.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garveria.reader.R;
import com.garveria.reader.base.util.ScreenUtil;

/**
 * <pre>
  *     desc  : You can change any style of reader view through editing this class.
  * </pre>
 */
public class ReaderConfig {

    private static ReaderConfig instance = null;
    private Context context;

    private SharedPreferences prefs;
    private float light=0f;
    /**
     * Cached scaled page background, rebuilt by getBackgroundBitmap when null or recycled.
     */
    private Bitmap  background;

    private ReaderConfig(){
    }

    public synchronized static ReaderConfig getInstance(){
        if (instance == null){
            instance=new ReaderConfig();
        }
        return instance;
    }
    private boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
    /**
     * Day and night brightness use separate keys, so changing one leaves the other's value intact.
     */
    public void setLight(float light){
        if(isNightMode()){
            prefs.edit().putFloat("key_light_night",light).apply();
        }else{
            prefs.edit().putFloat("key_light_day",light).apply();
        }
    }

    /**
     * Stored in dp without clamping; callers keep it between getMinFontSize and getMaxFontSize.
     */
    public void setFontSize(int fontSize) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_fontsizedp", fontSize);
        editor.apply();
    }

    public void init(Context context){
        this.context=context.getApplicationContext();
        prefs=this.context.getSharedPreferences(this.context.getPackageName(),Context.MODE_PRIVATE);
    }
    public void setUseSystemLight(boolean useSystemLight){
        prefs.edit().putBoolean("key_use_system_light",useSystemLight).apply();
    }

    /**
     * 最大字号
     */
    public int  getMaxFontSize(){
        return 30;
    }

    public void setNightMode(boolean nightMode){
        SharedPreferences.Editor editor=prefs.edit();
        editor.putBoolean("k_night",nightMode);
        editor.apply();
    }

    public int getFontSizePx(){
        return ScreenUtil.dpToPx(getFontSize());
    }

    /**
     * 字体大小
     */
    public int getFontSize(){
        return prefs.getInt("key_fontsizedp",18);
    }

    /**
     * 最小字号
     */
    public int  getMinFontSize(){
        return 6;
    }

    /**
     * 正文宽度
     */
    public int  getContentWidth() {
        return ScreenUtil.getScreenWidth()-getPaddingLeft()-getPaddingRight();
    }


    /**
     * 正文离左边的距离
     */
    public int  getPaddingLeft(){
        return ScreenUtil.dpToPx(10f);
    }


    /**
     * 正文离右边的距离
     */
    public int  getPaddingRight(){
        return ScreenUtil.dpToPx(10f);
    }


    /**
     * 正文高度
     */
    public int  getContentHeight() {
        // The extra 70 dp below the paddings is kept out of the text area.
        return ScreenUtil.getScreenHeight()-getPaddingTop()-getPaddingBottom()-ScreenUtil.dpToPx(70f);
    }

    /**
     * 正文离顶部的距离
     */
    public int  getPaddingTop(){
        return ScreenUtil.dpToPx(10f);
    }


    /**
     * 正文离底部的距离
     */
    public int  getPaddingBottom(){
        return ScreenUtil.dpToPx(10f);
    }

    /**
     * 每页的行数
     */
    public int  getLinesPerPage() {
        // Integer division, then one line less. For example, 1000 px of height with a 54 px font
        // and a 30 px gap gives 1000/84 = 11, minus 1 = 10 lines.
        return getContentHeight()/(getFontSizePx()+getLineGap())-1;
    }

    public int  getLineGap() {
        return ScreenUtil.dpToPx(10f);
    }


    public float getLight(){
        // Each mode defaults to 0.5 until setLight stores a value.
        return isNightMode()?prefs.getFloat("key_light_night",0.5f):prefs.getFloat("key_light_day",0.5f);
    }


    public boolean isUseSystemLight(){
        return prefs.getBoolean("key_use_system_light",true);
    }

    public int getBackgroundColor(){
        return isNightMode()?0xff161616:0xffffffff;
    }

    public int getTextColor(){
        return isNightMode()?0xd2a6a6a6:0xff333333;
    }

    public boolean isNightMode(){
        return prefs.getBoolean("k_night",false);
    }


    public Bitmap getBackgroundBitmap(){
        // Night mode uses no image and leaves the cached bitmap untouched.
        if(isNightMode()){
            return null;
        }
        if(!isBitmapValid(background)){
            background=null;
            try {
                // Scaled to the full screen size; a failed decode or scale returns null and leaves
                // the field null for the next attempt.
                background=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),R.mipmap.bg_reader),ScreenUtil.getScreenWidth(),ScreenUtil.getScreenHeight(),true);
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        return background;
    }

    public boolean isMenuGuideShown(){
        // Defaults to true, so the guide shows until hideMenuGuide is called.
        return prefs.getBoolean("key_menu_guide",true);
    }

    public void hideMenuGuide(){
        prefs.edit().putBoolean("key_menu_guide",false).apply();
    }

}
