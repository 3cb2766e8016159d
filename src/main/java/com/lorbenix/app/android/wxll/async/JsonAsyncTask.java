/*
 * Loads asset files as text off the main thread, keeping each non-null result from
 * Util.getFromAssets under its key. On the main thread it then hands the map to
 * Util.setSharedMenuJsons and sends message 1 to the supplied handler.
 */
package com.lorbenix.app.android.wxll.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.lorbenix.app.android.wxll.util.Util;

import java.util.HashMap;

public class JsonAsyncTask extends AsyncTask<String, Integer, HashMap<String, String>> {

    private Context context;
    private Handler mHandler;

    public JsonAsyncTask(Context context,Handler handler) {
        this.context = context;
        this.mHandler = handler;
    }

    @Override
    protected HashMap<String, String> doInBackground(String... strings) {
        HashMap<String, String> result = new HashMap<String, String>();
        // The argument at index i is stored under jsonKeys[i], so at most two file names may be
        // passed.
        String[] jsonKeys={"homeMenu","homeVp"};
        for (int i = 0;i < strings.length;i++){
            String json = Util.getFromAssets(strings[i],context);
            if(json != null){
                result.put(jsonKeys[i],json);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> jsonStrings) {
        Util.setSharedMenuJsons(context,jsonStrings);
        // Message 1 is sent whether or not any file loaded, so an empty map also yields it.
        this.mHandler.sendEmptyMessage(1);
    }
}
