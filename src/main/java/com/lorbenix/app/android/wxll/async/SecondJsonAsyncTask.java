/*
 * Reads one JSON asset in the background and reports it to the handler. It sends message 1 with
 * the text in the bundle under "json", or message 4 when Parser.isResultIsNull rejects the text.
 */
package com.lorbenix.app.android.wxll.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorbenix.app.android.wxll.util.Parser;
import com.lorbenix.app.android.wxll.util.Util;

public class SecondJsonAsyncTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private Handler mHandler;

    public SecondJsonAsyncTask(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Only strings[0] is read and ".json" is appended, so callers pass the bare name; calling
        // with no arguments throws ArrayIndexOutOfBoundsException.
        String filename = strings[0] + ".json";
        return Util.getFromAssets(filename,context);
    }

    @Override
    protected void onPostExecute(String s) {
        if(Parser.isResultIsNull(s)){
            this.mHandler.sendEmptyMessage(4);
        }else{
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("json",s);
            msg.setData(bundle);
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }
}
