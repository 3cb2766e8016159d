/*
 * Records page-view history. Each call to setParam writes a JSON record for the previously shown
 * page, including the time spent there, and then remembers the new page, so a page's record is
 * stored only when the next page arrives. The pending page's name, type, referrer and creation
 * time live in the single shared instance between calls. Records are written through
 * DatabaseUtil.insertPV.
 */
package com.lorbenix.app.android.wxll.db;

import android.content.Context;

import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.info.DBPageView;
import com.lorbenix.app.android.wxll.util.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class SavePV2DB {

    private String mPageName;
    private int mLType;
    private String mReferName;
    private int mReferType;
    private long mCreateTime;
    private boolean isFromMenu = false;
    /**
     * False until the first setParam, which therefore writes nothing because no previous page
     * exists yet.
     */
    private boolean isCreateParam = false;

    private DatabaseUtil mDBUtil;
    private DBBase mDBBase;

    /**
     * One instance per process; the first caller's Context is the one passed to DatabaseUtil, and
     * later contexts are ignored.
     */
    private static SavePV2DB instance = null;

    private SavePV2DB(Context context){
        this.mDBUtil = new DatabaseUtil(context);
    }

    public static SavePV2DB getInstance(Context context){
        if(instance == null){
            instance  = new SavePV2DB(context);
        }
        return instance;
    }

    /**
     * create the page view param.
     * @param currLocation current page name.
     * @param currLType current ltype.
     * @param currRTime spend time on previous page.
     * @param currRefer referrer name, if current page from other page, then will receive the name.
     * @param currReferType referrer type.
     * @param currCTime the creation time of the page.
     * @return a JSONObject in string.
     */
    public  String createParam(String currLocation,int currLType,int currRTime,String currRefer,
                                      int currReferType,long currCTime){

        JSONObject keyValue = new JSONObject();
        try {
            keyValue.put("location",currLocation);
            keyValue.put("ltype",currLType);
            keyValue.put("rtime",currRTime);
            keyValue.put("refer",currRefer);
            keyValue.put("refertype",currReferType);
            keyValue.put("createtime",currCTime);
        } catch (JSONException e) {
            e.printStackTrace();
            // The literal "JSONException" is returned instead of JSON, and setParam stores it like
            // any other param.
            return "JSONException";
        }
        return keyValue.toString();
    }

    /**
     * saves the previous page's view record, then remembers the current page.
     */
    public void setParam(String pageName, String refer, int lType, long cTime, String menuName, boolean isMenu){

        if(isCreateParam){
            // Converts milliseconds to whole seconds, truncated: a page created at 10000 and left
            // at 25500 gives rtime 15.
            int currRTime = (int)((cTime-this.mCreateTime)/1000);
            String param = this.createParam(this.mPageName,this.mLType,currRTime,
                    this.mReferName,this.mReferType,this.mCreateTime);
            DBPageView dbPageView = new DBPageView();
            dbPageView.setParam(param);
            mDBUtil.insertPV(dbPageView);
        }
        this.setLocalParam(pageName, refer, lType, cTime, menuName, isMenu);
    }

    private  void setLocalParam(String pageName, String refer, int lType, long cTime, String menuName, boolean isMenu){
        this.isCreateParam = true;
        this.mCreateTime = cTime;
        this.mLType = lType;
        this.isFromMenu = isMenu;
        // isFromMenu is set first because setReferTypeAndName reads it, and mPageName is updated
        // only afterwards, so a non-menu call with a null refer takes the previous page's name as
        // referrer.
        this.setReferTypeAndName(menuName, refer);
        this.mPageName = pageName;
    }

    public  void setReferTypeAndName(String menuName, String refer){

        // Refer types are 3 for a menu name equal to Constant.PV_MENU_NAME ignoring case, 2 for
        // "notify", 1 for any other menu name or null, and 0 when not from a menu.
        if(this.isFromMenu){
            if(menuName != null && menuName.equalsIgnoreCase(Constant.PV_MENU_NAME)){
                this.mReferType = 3;
            } else if (menuName != null && menuName.equalsIgnoreCase("notify")){
                this.mReferType = 2;
            } else {
                this.mReferType = 1;
            }
            if(menuName != null){
                this.mReferName = menuName;
            } else {
                this.mReferName = "no refer";
            }
        } else {
            this.mReferType = 0;
            if(refer != null){
                this.mReferName = refer;
            } else {
                this.mReferName = this.mPageName;
            }
        }
    }

}
