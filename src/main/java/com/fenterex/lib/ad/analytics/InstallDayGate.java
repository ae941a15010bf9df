/*
 * Gates reporting by install day and by marker files that record the first report. onInit reads
 * two config switches, stores the first-run time once and creates a base marker file whose path is
 * built from the refer value and the package name. checkAllowed passes everything when both
 * switches are off. Otherwise the daily check needs the stored install time and the marker file's
 * modification time to be today, and the marker check passes only when a day-3 marker file is
 * newly created. Files and AccountStore flags are written as a side effect, so each call can
 * change the next call's answer.
 */
package com.fenterex.lib.ad.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenterex.AccountStore;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.LocalRecordStore;
import com.belviren.NativeBridge;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/*
 * 按安装日期和标记文件判断是否放行
 */
class InstallDayGate extends ReportGate {
  /**
   * AccountStore key for the first-run time in milliseconds. 0 means not recorded.
   */
  private static final String installTimeKey = NativeBridge.readString(new byte[] {}, new byte[] {}); //记录安装时间
  private static final String markerPrefix = NativeBridge.readString(new byte[] {}, new byte[] {}); // 标记键前缀
  /**
   * Both switches are false until onInit runs, and checkAllowed then allows everything.
   */
  private boolean dailyCheckEnabled;//每天进行检测
  private boolean markerFileCheckEnabled;//文件每天检测
  /**
   * Built once and cached, so a later change of refer does not move the file.
   */
  private String markerFilePath; // 标记文件路径缓存

  /**
   * Returns true only when the flag read under markerPrefix+key is false and the file is absent;
   * it then writes a flag and creates the file. Whenever the file exists the result is false, so
   * it yields true at most once for as long as the file stays.
   */
  private boolean prepareMarkerFile(Context context,int dayIndex) throws IOException {
    String refer = GameCore.getRefer(context);
    // The refer must split into at least two parts. Otherwise parts[1] throws, and checkAllowed's
    // catch turns that into true.
    String[] parts = refer.split(NativeBridge.readString(new byte[] {}, new byte[] {}));
    // Same path as getMarkerFilePath with dayIndex appended, e.g. day 3 adds "3" to the end of the
    // base marker name.
    File file = new File(LocalRecordStore.getDirPath(context)
            + NativeBridge.readString(new byte[] {}, new byte[] {})
            + File.separator + NativeBridge.readString(new byte[] {}, new byte[] {}) + parts[0]
            + NativeBridge.readString(new byte[] {}, new byte[] {}) + parts[1]
            + context.getPackageName().replace(NativeBridge.readString(new byte[] {}, new byte[] {}), "")+dayIndex );
    String key = NativeBridge.readString(new byte[] {}, new byte[] {})
            + dayIndex;
    boolean isPgFile = AccountStore.getBoolean(context, markerPrefix + key, false);
    if(!isPgFile){//正常逻辑
      if(!file.isFile()){
        key = NativeBridge.readString(new byte[] {}, new byte[] {}) + dayIndex;
        AccountStore.putBoolean(context, markerPrefix + key, true);
        // Parent directories are made first so createNewFile does not throw for a missing folder.
        if(!file.getParentFile().isDirectory()){
          file.getParentFile().mkdirs();
        }
        file.createNewFile();
        return true;
      }else{
        key = NativeBridge.readString(new byte[] {}, new byte[] {}) + dayIndex;
        AccountStore.putBoolean(context, markerPrefix + key, true);
      }
    }else{//已标记过：文件缺失时重新创建
      // A flagged device whose file was deleted gets the file back but still returns false.
      if(!file.isFile()){//文件，不存在。
        if(!file.getParentFile().isDirectory()){
          file.getParentFile().mkdirs();
        }
        file.createNewFile();
      }
    }
    return false;
  }

  @Override
  public void onInit(Application app) {
    super.onInit(app);
    GameData gameData = CoreData.getInstance().getGameData(app);
    markerFileCheckEnabled = NativeBridge.readString(new byte[] {}, new byte[] {})
            .equals(gameData.getProperty(NativeBridge.readString(new byte[] {}, new byte[] {})));
    dailyCheckEnabled = NativeBridge.readString(new byte[] {}, new byte[] {})
            .equals(gameData.getProperty(NativeBridge.readString(new byte[] {}, new byte[] {})));

    // The first onInit stores the current time, and later runs keep that first value.
    long installTime = AccountStore.getLong(app, installTimeKey, 0);
    if (installTime == 0) {//首次记录安装时间
      installTime = System.currentTimeMillis();
      AccountStore.putLong(app, installTimeKey, installTime);
    }
    try {
      if (dailyCheckEnabled || markerFileCheckEnabled){
        // The file is created here at first init, and createNewFile never replaces an existing
        // file, so its modification time marks that first day for the daily check.
        File file = new File(getMarkerFilePath(app));//先创建标记文件
        if(!file.isFile()){
          if(!file.getParentFile().isDirectory()){
            file.getParentFile().mkdirs();
          }
          file.createNewFile();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean checkAllowed(Context ctx, int type) {
    // The type argument is never used, so every call gives the same answer for the same state.
    if (!dailyCheckEnabled && !markerFileCheckEnabled) return true;
    try {
      boolean dailyAllowed = true;
      boolean markerAllowed = true;
      // 检查每日安装时间
      if (dailyCheckEnabled) {
        long installTime = AccountStore.getLong(ctx, installTimeKey, 0);
        // Denies once the calendar day has changed, e.g. stored 23:50 and now 00:05 the next day
        // fall on different days and give false.
        if (installTime != 0 && !isSameDay(installTime)) {
          dailyAllowed = false;
        } else {
          File file = new File(getMarkerFilePath(ctx));
          if (file.isFile()) {
            // 按标记文件的修改时间判断
            dailyAllowed = isSameDay(file.lastModified());
          } else {
            if (!file.getParentFile().isDirectory()) {
              file.getParentFile().mkdirs();
            }
            // A missing file is created now and dailyAllowed stays true for this call.
            file.createNewFile();
          }
        }
      }
      // 检查标记文件
      if (markerFileCheckEnabled) {
        // Calling this uses up the marker check's single true result.
        markerAllowed = prepareMarkerFile(ctx, 3);//根据不同的渠道进行文件创建

      }
      return dailyAllowed && markerAllowed;
    } catch (Exception e) {
      // Any exception, including one thrown after dailyAllowed became false, falls through to
      // allow.
      e.printStackTrace();
    }
    return true;
  }

  private String getMarkerFilePath(Context context) {
    if (TextUtils.isEmpty(markerFilePath)) {
      String refer = GameCore.getRefer(context);
      String[] parts = refer.split(NativeBridge.readString(new byte[] {}, new byte[] {}));
      markerFilePath = LocalRecordStore.getDirPath(context)
              + NativeBridge.readString(new byte[] {}, new byte[] {})
              + File.separator + NativeBridge.readString(new byte[] {}, new byte[] {}) + parts[0]
              + NativeBridge.readString(new byte[] {}, new byte[] {}) + parts[1]
              + context.getPackageName().replace(NativeBridge.readString(new byte[] {}, new byte[] {}), "");
    }
    return markerFilePath;
  }

  // 判断时间戳是否与当前时间在同一天
  private boolean isSameDay(long time) {
    // Uses the default time zone and compares year, then day of year, e.g. 31 Dec and 1 Jan differ
    // in year and give false.
    Calendar nowCal = Calendar.getInstance();
    nowCal.setTime(new Date(System.currentTimeMillis()));
    Calendar thenCal = Calendar.getInstance();
    thenCal.setTime(new Date(time));
    boolean sameYear = thenCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR);
    if (!sameYear) return false;
    int diff = thenCal.get(Calendar.DAY_OF_YEAR) - nowCal.get(Calendar.DAY_OF_YEAR);
    return diff == 0;
  }

  @Override
  public boolean shouldShow(Context ctx, int type) {
    // Has the same side effects as calling checkAllowed directly.
    return checkAllowed(ctx, type);
  }
}
