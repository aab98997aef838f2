/*
 * Asks a remote endpoint whether ads should be shown for a fixed package name and records a
 * positive answer in shared preferences, next to a separately stored ad type. IsShow sends the
 * request on a worker thread, parses the reply as an integer and passes it to the handler as the
 * message code. The handler runs on the thread that created this object and uses whatever activity
 * the most recent IsShow call stored in mAct.
 */
package com.telvolia.httputil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    Activity mAct;
    String TAG="WLBHttpUtil";

    /**
     * Android does not allow network calls on the main thread, so the request runs on a worker
     * thread and the result goes back through the handler. A null, empty or non-numeric response
     * gives 0.
     */
    public void IsShow(Activity act) {
        mAct = act;
        new Thread() {
            @Override
            public void run() {
                int isStart = 0;
                String result=doPost("com.belroto.safe.gallery");
                Log.v(TAG,"WLBHttpUtil result "+result);
                try {
                    if(!TextUtils.isEmpty(result))
                        isStart = Integer.parseInt(result);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Log.v(TAG,"WLBHttpUtil isStart "+isStart);
                // Only code 1 has an effect in the handler, and any other value, such as 0 or 2,
                // leaves the stored flag unchanged.
                handler.sendEmptyMessage(isStart);
            }
        }.start();
    }

    /**
     * The ad type and the ad flag live in two preference files, adType and adType1, each under the
     * key "type" with a default of 0. commit writes synchronously, and its boolean result is
     * ignored.
     */
    public static void setShowAdType(Activity act,int type){
        SharedPreferences mSharedPreferences=act.getSharedPreferences( "adType",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("type", type);
        editor.commit();
    }

    public static int getShowAdType(Activity act){
        SharedPreferences mSharedPreferences=act.getSharedPreferences( "adType",
                Context.MODE_PRIVATE );
        return mSharedPreferences.getInt("type", 0);
    }

    public static void setShowAd(Activity act,int type){
        SharedPreferences mSharedPreferences=act.getSharedPreferences( "adType1",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("type", type);
        editor.commit();
    }

    public static int getShowAd(Activity act){
        SharedPreferences mSharedPreferences=act.getSharedPreferences( "adType1",
                Context.MODE_PRIVATE );
        return mSharedPreferences.getInt("type", 0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.v(TAG,"WLBHttpUtil msg.what "+msg.what);
            if (msg.what == 1) {
                Log.v(TAG,"WLBHttpUtil test  mAct="+mAct);
                System.out.println("util==="+getShowAd(mAct));
                // Only ever writes 1, and nothing in this class sets it back to 0.
                setShowAd(mAct,1);
            }
        }
    };

    public String doPost(String packageName) {
        try {
            //请求的地址
            URL url = new URL(System.getProperty("telvolia.adswitch.url", "http://203.0.113.10:8080/ad/adSwitchLoad.action"));
            //新建一个URL连接
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            //设置请求方式为POST方式
            urlConnection.setRequestMethod("POST");

            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(false);

            urlConnection.setRequestProperty("Content-Type", "text/plain");

            // The request body is the bare package name. writeBytes keeps only the low byte of
            // each char.
            urlConnection.connect();

            //获取请求的输出流对象
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());

            //写入请求的参数

            dos.writeBytes(packageName);
            dos.flush();
            //关闭流
            dos.close();

            //获取响应的输入流对象
            InputStream is = urlConnection.getInputStream();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String response = "";
            // 使用StringBuilder对象
            while ((response = bufferedReader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line reply is joined into one string and
                // "1\n" gives "1".
                builder.append(response);
            }

            //释放资源
            is.close();
            bufferedReader.close();
            urlConnection.disconnect();


            //返回字符串
            return builder.toString();
        } catch (Exception e) {
            // Any failure, including an HTTP status of 400 or more where getInputStream throws, is
            // printed and turned into a null return.
            e.printStackTrace();
        }
        return null;
    }
}
