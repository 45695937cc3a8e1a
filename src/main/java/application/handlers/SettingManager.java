/*
 * Gives one shared cache of app settings backed by string values saved through Util's local
 * storage. A read checks the memory cache, then the saved string, then the caller's default.
 * Whatever it returns is cached, so later reads of that name skip storage. Writes update both
 * storage and cache. Style and type names and their option values are kept as static strings.
 */
package application.handlers;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SettingManager {

    //Application Setting
    public static String HOROSCOPE_NORTH_INDIA = "North India";
    public static String HOROSCOPE_SOUTH_INDIA = "South India";
    public static String HOROSCOPE_STYLE = "horoscope_style";
    public static String HOROSCOPE_TYPE = "horoscope_type";
    public static String HOROSCOPE_TYPE_ALL = "All";
    public static String HOROSCOPE_TYPE_MEDIUM = "Medium";
    public static String HOROSCOPE_TYPE_SIMPLE= "Simple";



    /**
     * Holds typed values: String, Integer or Double, depending on which getter or setter first
     * touched the name. A later getter of another type throws ClassCastException.
     */
    Map<String,Object> settingMap = null;
    private static SettingManager instance = null;


    public static SettingManager  getInstance(){
        if(instance == null){
            instance = new SettingManager();
        }
        return instance;
    }


    SettingManager(){
        settingMap = new HashMap<String, Object>();
    }
    /**
     * The default is cached too. Example: with nothing saved,
     * getValue(ctx,"horoscope_style","North India") returns and caches North India. A later call
     * with "South India" as default still returns North India.
     */
    public String getValue(Activity context, String settingName, String defaultValue){
        String value = null;
        if(settingMap.get(settingName)  != null ){
            return (String)settingMap.get(settingName);
        }else{
            value = Util.getLocalStringVariable(context,settingName);
            if(Util.isEmpty(value)){
                settingMap.put(settingName,defaultValue);
                return defaultValue;
            }else{
                settingMap.put(settingName, value);
                return value;
            }
        }
    }


    /**
     * A saved string that is not an integer, such as "1.5", makes Integer.valueOf throw
     * NumberFormatException.
     */
    public Integer getValueInt(Activity context, String settingName, Integer defaultValue){
        String value = null;
        if(settingMap.get(settingName)  != null ){
            return (Integer)settingMap.get(settingName);
        }else{
            value = Util.getLocalStringVariable(context,settingName);
            if(Util.isEmpty(value)){
                settingMap.put(settingName,defaultValue);
                return defaultValue;
            }else{

                settingMap.put(settingName, Integer.valueOf(value));
                return Integer.valueOf(value);
            }
        }
    }

    /**
     * The value is parsed twice, once for the cache and once for the return; both give equal
     * Doubles.
     */
    public Double getValueDouble(Activity context, String settingName, Double defaultValue){
        String value = null;
        if(settingMap.get(settingName)  != null ){
            return (Double)settingMap.get(settingName);
        }else{
            value = Util.getLocalStringVariable(context,settingName);
            if(Util.isEmpty(value)){
                settingMap.put(settingName,defaultValue);
                return defaultValue;
            }else{

                settingMap.put(settingName, Double.valueOf(value));
                return Double.valueOf(value);
            }
        }
    }

    /**
     * Saved as text, for example 3 as "3", so getValueInt can parse it back after a restart
     * empties the cache.
     */
    public void setValue(Activity context, String settingName, Integer value ){
        Util.setLocalStringVariable(context,settingName,value+"");
        settingMap.put(settingName, value);
    }

    public void setValue(Activity context, String settingName, String value ){
        Util.setLocalStringVariable(context,settingName,value);
        settingMap.put(settingName, value);
    }

    /**
     * Saved with Double's string form, for example 1.5 as "1.5", which Double.valueOf reads back
     * unchanged.
     */
    public void setValue(Activity context, String settingName, Double value ){
        Util.setLocalStringVariable(context,settingName,value+"");
        settingMap.put(settingName, value);
    }

}
