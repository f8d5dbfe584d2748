/*
 * Watches SMS content changes and, on each change, reads the newest inbox message; if its body
 * contains the marker text, the first six-digit run is sent to the handler as message what 1.
 */
package com.garbenor.laidianxiu.ui.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObservernew extends ContentObserver {
    private Context mContext;
    //用于回传短信中的验证码
    private Handler mHandler;

    public SmsObservernew(Context context, Handler handler) {
        // Passing the handler to super makes onChange run on that handler's thread.
        super(handler);
        this.mContext=context;
        mHandler=handler;
    }
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // Changes reported for the raw URI are ignored; any other URI triggers an inbox read.
        if (uri.toString().equals("content://sms/raw")){
            return;
        }
        Uri inBoxUri = Uri.parse("content://sms/inbox");
        //按时间倒序查询收件箱，取最新一条
        Cursor cursor = mContext.getContentResolver().query(inBoxUri, null, null, null, "date desc");
        if (cursor!=null){
            if (cursor.moveToFirst()){
                String body = cursor.getString(cursor.getColumnIndex("body"));
                Log.e("获取验证码","收到短信");
                if (body != null && body.contains("示例应用")){
                    // Finds the first six consecutive digits, so a body containing 1234567 yields
                    // 123456.
                    Pattern pattern = Pattern.compile("(\\d{6})");
                    Matcher matcher = pattern.matcher(body);
                    if (matcher.find()) {
                        String number = matcher.group(0);
                        mHandler.obtainMessage(1,number).sendToTarget();
                    }
                }
            }
            // Runs on every path once the cursor is non-null, including an empty inbox.
            cursor.close();
        }
    }
}
