/*
 * Keeps settings from config/sysconfig.properties, resolved against the working directory, in one
 * shared Properties object. init() loads it once and starts a daemon timer that reloads it every
 * 10 seconds after a 30-second delay. Each reload fills a fresh Properties and swaps the reference
 * only after a successful load. The getters read whichever set is current and turn missing or
 * unparsable values into 0, false or the given default.
 */
package com.lannetro.simulation.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SysConfigUtils {

    private static final Logger logger = LoggerFactory.getLogger(SysConfigUtils.class);

    private static boolean initFlag = false;

    private static String SYSCONFIG_PATH = "config/sysconfig.properties";

    private static Properties prop = new Properties();

    /**
     * Daemon timer, so pending reloads never keep the JVM from exiting.
     */
    private static Timer timer = new Timer("sysconfig-util", true);

    private static List<Map<String, Object>> monitor_fields;

    public static String WEB_CONTEXT;

    public static String WEB_REALPATH;

    /**
     * Synchronized together with initFlag so repeated calls schedule only one reload task. Getters
     * called before init see an empty set.
     */
    public static synchronized void init() {
        if (!initFlag) {
            initSysConfigUtils();
            // reload the config file periodically
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    initSysConfigUtils();
                }
            }, 30 * 1000, 10 * 1000);

            initFlag = true;
        }
    }

    private static void initSysConfigUtils() {

        try (FileInputStream in = new FileInputStream(SYSCONFIG_PATH)) {
            Properties loaded = new Properties();
            loaded.load(in);
            // Swapping only after load completes means readers never see a half-read file.
            prop = loaded;

            logger.info("reload sysconfig: {}", prop);
        } catch (IOException e) {
            logger.error("initialize sysconfigUtils failed ,because some file not find or config file's contents have errors,please check!");

        }

    }

    public static List<String> getKeys() {

        List<String> ls = new ArrayList<String>();
        Enumeration<?> en = prop.propertyNames();
        while (en.hasMoreElements()) {
            ls.add((String) en.nextElement());

        }

        return ls;
    }

    public static List getValues() {

        return new ArrayList<Object>(prop.values());
    }

    public static String getValue(String key) {
        return prop.getProperty(key);
    }

    public static String getValue(String key, String defaultValue) {
        return prop.getProperty(key, defaultValue);
    }

    /**
     * A missing key passes null to parseInt, which throws, so both a missing key and text such as
     * "12a" yield 0.
     */
    public static int getIntegerValue(String key) {

        try {
            String val = prop.getProperty(key);
            return Integer.parseInt(val);
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * A missing key parses the stringified default; a present but malformed value falls to the
     * catch and also returns defaultValue.
     */
    public static int getIntegerValue(String key, int defaultValue) {

        try {
            String val = prop.getProperty(key, defaultValue + "");
            return Integer.parseInt(val);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    public static long getLongValue(String key) {

        try {
            String val = prop.getProperty(key);
            return Long.parseLong(val);
        } catch (Exception e) {
            return 0;
        }

    }

    public static long getLongValue(String key, long defaultValue) {

        try {
            String val = prop.getProperty(key, defaultValue + "");
            return Long.parseLong(val);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    public static double getDoubleValue(String key) {

        try {
            String val = prop.getProperty(key);
            return Double.parseDouble(val);
        } catch (Exception e) {
            return 0;
        }

    }

    public static double getDoubleValue(String key, double defaultValue) {

        try {
            String val = prop.getProperty(key, "" + defaultValue);
            return Double.parseDouble(val);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    public static boolean getBooleanValue(String key) {

        try {
            String val = prop.getProperty(key);
            // Anything but a case-insensitive "true", including a missing key, counts as false.
            return "true".equalsIgnoreCase(val);
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {

        try {
            // The default applies only when the key is absent; a present value such as "yes" gives
            // false even when defaultValue is true.
            String val = prop.getProperty(key, defaultValue + "");
            return "true".equalsIgnoreCase(val);
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Returns a new map on each call, so later reloads or setValue calls do not change a map
     * already returned.
     */
    public static Map<String, String> getKV() {
        Map<String, String> map = new HashMap<String, String>();
        Enumeration<?> en = prop.propertyNames();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            String value = prop.getProperty(key);

            map.put(key, value);

        }

        return map;
    }

    /**
     * Changes only the in-memory set; the next successful reload replaces prop and discards the
     * change.
     */
    public static void setValue(String key, String value) {
        prop.setProperty(key, value);
    }

}
