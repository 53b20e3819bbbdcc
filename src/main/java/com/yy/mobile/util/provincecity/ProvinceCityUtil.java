/*
 * Looks up province and city names by numeric id from the provinces_citys.xml asset. getProvinces
 * streams the asset through a pull parser into Province objects, each holding its City list, and
 * getCity and getProvince call it and scan the result linearly. Nothing is cached, so every lookup
 * reopens and reparses the whole file. instance(context) must run before any lookup, since parsing
 * reads the asset through the stored application context.
 */
package com.yy.mobile.util.provincecity;

import android.content.Context;
import android.util.Xml;

import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProvinceCityUtil {
    private static final String PROVINCES_CITY_XML_FILE = "provinces_citys.xml";

    // XML节点名称
    private static final String TAG_PROVINCE = "province";
    private static final String TAG_CITY = "city";

    // XML节点属性名称
    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";

    /**
     * Set only on the first instance call; contexts passed later are ignored.
     */
    private static Context mContext = null;
    private static ProvinceCityUtil mInstance;

    public static ProvinceCityUtil instance(Context context) {
        if (mInstance == null) {
            mInstance = new ProvinceCityUtil();
            mContext = context.getApplicationContext();
        }
        return mInstance;
    }

    /**
     * 解析XML文件，返回省份ID和城市ID对应的城市名称
     */
    public String getCity(int provinceId, int cityId) {
        List<Province> provinceList = getProvinces();

        for (int i = 0; i < provinceList.size();i++) {
            // Ids are compared as text, so provinceId 11 matches "11" but not "011". When a
            // matched province has no matching city, the search goes on through later provinces
            // before returning the empty string.
            if (provinceList.get(i).getId().equalsIgnoreCase(provinceId + "")) {
                List<City> cities = provinceList.get(i).getCityList();
                for (int j = 0; j < cities.size(); j++) {
                    if (cities.get(j).getId().equalsIgnoreCase(cityId + "")) {
                        return cities.get(j).getName();
                    }
                }
            }
        }
        return "";
    }

    public String getProvince(int provinceId) {
        List<Province> provinceList = getProvinces();

        for (int i = 0; i < provinceList.size();i++) {
            if (provinceList.get(i).getId().equalsIgnoreCase(provinceId +"")) {

                return provinceList.get(i).getName();

            }
        }
        // An unknown id yields the empty string rather than null.
        return "";
    }

    /**
     * 解析XML文件，返回省份列表，每个省份包含其城市列表
     */
    public List<Province> getProvinces() {

        List<Province> provinces = new ArrayList<Province>();
        Province province = null;
        List<City> cityList = null;
        XmlPullParser parser = Xml.newPullParser();
        InputStream inputStream = null;
        try {
            inputStream = mContext.getResources().getAssets().open(PROVINCES_CITY_XML_FILE);
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = parser.getName();
                        // A province start tag opens a fresh city list; city tags seen while no
                        // province is open are skipped.
                        if (nodeName.equalsIgnoreCase(TAG_PROVINCE)) {
                            province = new Province();
                            province.setId(parser.getAttributeValue(null, TAG_ID));
                            province.setName(parser.getAttributeValue(null, TAG_NAME));
                            cityList = new ArrayList<City>();
                        } else if (province != null && nodeName.equalsIgnoreCase(TAG_CITY)) {
                            City city = new City();
                            city.setId(parser.getAttributeValue(null, TAG_ID));
                            city.setName(parser.getAttributeValue(null, TAG_NAME));
                            cityList.add(city);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equalsIgnoreCase(TAG_PROVINCE)) {
                            // A province is added only at its end tag, so a document cut off
                            // inside a province leaves that province out.
                            province.setCityList(cityList);
                            provinces.add(province);
                            province = null;
                            cityList = null;

                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            MLog.error("hsj", "ProvinceCityUtil xmlParse: ",e);
        } catch (IOException e) {
            MLog.error("hsj", "ProvinceCityUtil io: ",e);
        } finally {
            // Closed in finally so the asset stream is released on every path, including parse
            // errors.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MLog.error("hsj", "ProvinceCityUtil close: ",e);
                }
            }
        }
        return provinces;
    }


}
