/*
 * Wraps one SharedPreferences file and a single editor for it. On top of that, saveObj serializes
 * an object with ByteCodec, stores it as spaced hex text under a key in StrUtils.FILE_JOC_PREF and
 * commits. getObject reads that key, strips the spaces and deserializes it.
 */
package com.evsarix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * SharedPreferences读写封装
 */
public class SettingUtils {
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    public SettingUtils(Context context, String name, int mode) {
        mPreferences = context.getSharedPreferences(name, mode);
        // One editor serves the whole instance, so puts accumulate until commitOperate writes
        // them.
        mEditor = mPreferences.edit();
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void commitOperate() {
        mEditor.commit();
    }

    /**
     * 将可序列化对象以十六进制文本保存到 joc.pref 中
     */
    public static void saveObj(Context context, String name, Object obj) {
        try {
            SettingUtils util = new SettingUtils(context, StrUtils.FILE_JOC_PREF, Context.MODE_PRIVATE);
            // If obj is not Serializable the cast fails; like any serialization error, this is
            // caught and only printed, so nothing is saved.
            util.putString(name, ByteCodec.byte2HexStr(ByteCodec.objectToBytes((Serializable) obj)));
            util.commitOperate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取 saveObj 保存的对象，没有或无法解析时返回null
     */
    public static Object getObject(Context context, String name) {
        SettingUtils util = new SettingUtils(context, StrUtils.FILE_JOC_PREF, Context.MODE_PRIVATE);
        String strHex = util.getString(name, "").replace(" ", "");
        // A missing key yields the default passed above, so null is returned without trying to
        // parse.
        if (strHex.equals("")) {
            return null;
        }
        try {
            return ByteCodec.bytesToObject(ByteCodec.hexStr2Bytes(strHex));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
