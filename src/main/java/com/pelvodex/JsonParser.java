/*
 * Static helpers that parse a delimited key=value string into a JSONObject, read a string with an
 * empty default, and show a plain alert dialog.
 */
package com.pelvodex;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONObject;

/**
 * json数据解析工具类
 */
public class JsonParser {

    /**
     * 方法描述：将查询字符串形式解析成JSONObject
     */
    public static JSONObject parseQuery(String queryString, String splitStr) {
        JSONObject jsonObj = new JSONObject();
        try {
            // splitStr is a regular expression, as String.split expects. The value is everything
            // after the first "=", so "a=1&b=x=y" split on "&" gives a → 1 and b → x=y; a repeated
            // key keeps its last value.
            String[] strlist = (String[]) queryString.split(splitStr);
            for (int i = 0; i < strlist.length; i++) {
                String[] pair = strlist[i].split("=");
                jsonObj.put(pair[0], strlist[i].substring(pair[0].length() + 1));
            }
        } catch (Exception e) {
            // A segment without "=" (an empty query included) makes substring throw, and a null
            // query throws at split; either way the pairs read so far are returned.
            e.printStackTrace();
            return jsonObj;
        } // end try - catch
        return jsonObj;
    } // end method

    /**
     * 方法描述：取JSONObject中的字符串，缺失时为空串
     */
    public static String getString(JSONObject json, String key) {
        // A missing key and a null object both give "".
        return json == null ? "" : json.optString(key, "");
    }

    /**
     * 方法描述：显示对话框
     */
    public static void showAlertDialog(Context context, String titile, String what, int icon) {
        // No buttons are added; the context must be one that can show a dialog window, such as an
        // Activity.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
        alertDlg.setIcon(icon);
        alertDlg.setTitle(titile);
        alertDlg.setMessage(what);
        alertDlg.show();
    }//end method
}
