/*
 * Loads a province, city and town hierarchy once from the bundled area.txt JSON through Gson and
 * keeps it in a lazily created singleton. The constructor flattens the tree into three parallel
 * lists. Index i of the city list holds the cities of province i, and index [i][j] of the town
 * list holds the towns of city j in province i. Every call returns the same shared lists, so a
 * change made by one caller is seen by all.
 */
package gao.ghqlibrary.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gao.ghqlibrary.data.City;
import gao.ghqlibrary.data.Province;
import gao.ghqlibrary.data.Town;
import gao.ghqlibrary.util.FileUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址解析
 */
public class AreaHelper {
    private static volatile AreaHelper sAreaHelper = null;

    private ArrayList<Province> mProvinceList = new ArrayList<>();
    private ArrayList<ArrayList<City>> mCityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Town>>> mTownList = new ArrayList<>();

    private ArrayList<City> mCityItemList;
    private ArrayList<ArrayList<Town>> mTownItemList;
    private ArrayList<Town> mSubTownItemList;

    private AreaHelper(Context context){
        JSONObject jsonObject = FileUtil.getLocalAreaJSON(context, "area.txt");
        try {
            // Only the provinces of the first entry of the countries array are read. A
            // JSONException leaves the province list at its initial empty value, so all three
            // lists stay empty.
            mProvinceList = new Gson().fromJson(jsonObject.getJSONArray("countries").getJSONObject(0).getJSONArray("provinces").toString(),
                    new TypeToken<ArrayList<Province>>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, a province with cities A and B adds [A, B] to the city list and [[towns of
        // A], [towns of B]] to the town list, which keeps the indexes of the three lists aligned.
        for (Province item : mProvinceList){
            mCityItemList = new ArrayList<>();
            mTownItemList = new ArrayList<>();
            for (City cItem : item.getCities()){
                mCityItemList.add(cItem);
                mSubTownItemList = new ArrayList<>();
                for (Town tItem : cItem.getTowns()){
                    mSubTownItemList.add(tItem);
                }
                mTownItemList.add(mSubTownItemList);
            }
            mCityList.add(mCityItemList);
            mTownList.add(mTownItemList);
        }
    }

    /**
     * Double-checked locking on the volatile field builds the instance at most once. The context
     * of the first call decides how the file is read, and contexts passed later are ignored.
     */
    public static AreaHelper getInstance(Context context){
        if (sAreaHelper == null){
            synchronized (AreaHelper.class){
                if (sAreaHelper == null){
                    sAreaHelper = new AreaHelper(context);
                }
            }
        }
        return sAreaHelper;
    }


    public ArrayList<ArrayList<City>> getCityList() {
        return mCityList;
    }

    public ArrayList<ArrayList<ArrayList<Town>>> getTownList() {
        return mTownList;
    }

    public ArrayList<Province> getProvinceList() {
        return mProvinceList;
    }
}
