/*
 * Stores a list of DeviceInfo records as compressed JSON in a single file in a folder under
 * external storage. loadRecords reads and decodes the file. saveRecord writes a one-element list
 * only when no usable record exists yet, so the first saved record stays.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fenterex.AccountStore;
import com.fenterex.lib.bean.DeviceInfo;
import com.belviren.NativeBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalRecordStore {

  //存放设备信息文件夹
  private static final String DIR_NAME = NativeBridge.decodeString(new byte[]{}, new byte[]{});
  //设备信息文件名
  private static final String FILE_NAME = NativeBridge.decodeString(new byte[]{}, new byte[]{});

  public static String getDirPath(Context context) {
    File baseDir = null;
    // If the state check fails, baseDir stays null and the folder is created as a relative path.
    if (Environment.getExternalStorageState().equals(NativeBridge.decodeString(new byte[]{}, new byte[]{}))) {
      baseDir = Environment.getExternalStorageDirectory();
      try {
        if (!baseDir.isDirectory()) {
          baseDir.mkdirs();
        }
      } catch (Exception ignored) {
      }
    }

    File dirFile = new File(baseDir, DIR_NAME);
    if (!dirFile.exists()) {
      dirFile.mkdirs();
    }
    // The trailing separator lets callers append a file name directly.
    return dirFile.getPath() + File.separator;
  }

  public static List<DeviceInfo> loadRecords(Context context) {
    final File file = getRecordFile(context);
    StringBuilder s = new StringBuilder();
    try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        s.append(line);
      }
    } catch (Exception ignored) {
    }

    // An empty, missing or unreadable file gives null rather than an empty list.
    if (s.toString().equals("")) {
      return null;
    }

    List<DeviceInfo> deviceInfoList = new ArrayList<>();
    try {
      // If decoding fails, the empty list made above is returned instead of null.
      deviceInfoList = AccountStore.fromJsonList(ZipString.zipString2Json(s.toString()), DeviceInfo.class);
    } catch (Exception ignored) {
    }
    return deviceInfoList;
  }

  private static File getRecordFile(Context context) {
    try {
      File recordFile = new File(getDirPath(context), FILE_NAME);
      if (!recordFile.exists()) {
        recordFile.createNewFile();
      }
      return recordFile;
    } catch (Exception e) {
      // A failure gives an empty-path File; reading it fails, so loadRecords treats it as having
      // no records.
      return new File("");
    }
  }

  public static void saveRecord(Context context, DeviceInfo deviceInfo) {
    List<DeviceInfo> list = loadRecords(context);
    final File saveFile = getRecordFile(context);
    // The file is written only when there is no list, the list is empty, or its first entry has an
    // empty dev; otherwise the call does nothing.
    if (list == null || list.isEmpty() || TextUtils.isEmpty(list.get(0).getDev())) {
      list = new ArrayList<>();
      list.add(deviceInfo);

      try {
        final String data = AccountStore.toJson(list);
        final String zipData = ZipString.json2ZipString(data);

        // Passing false truncates the file, so the whole list is replaced.
        try (FileWriter fileWriter = new FileWriter(saveFile.getAbsolutePath(), false)) {
          fileWriter.write(zipData);
          fileWriter.close();
        }
      } catch (IOException ignored) {
      }
    }
  }

}
