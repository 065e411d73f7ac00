/*
 * Looks up Android system properties. It reads first from the build.prop file in
 * Environment.getRootDirectory(), parsed once into a static Properties cache, and then through a
 * reflective call to SystemProperties.get for keys the file lacks. A value found in neither place
 * comes back as an empty string.
 */
package com.zenvora.yxapp.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class BuildPropReader {
    private static final String PROPERTY_FILE = "build.prop";//系统属性文件名
    private static Properties buildProps;

    /**
     * 快速获取系统属性
     *
     * @param property SystemProperties的key
     */
    public static String getSystemProperty(String property) {
        // The file is read only on the first call. A read failure leaves an empty but non-null
        // cache, so later calls go straight to the reflective fallback without retrying the file.
        loadBuildProp();
        Object o = buildProps.get(property);
        if (o == null) {
            o = getSystemPropertyReflect(property);
        }
        return o == null ? "" : String.valueOf(o);
    }


    /**
     * 利用反射获取系统属性
     *
     * @param property SystemProperties的key
     */
    private static String getSystemPropertyReflect(String property) {
        // Any reflection failure returns null, which getSystemProperty turns into an empty string.
        String result = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            result = (String) get.invoke(null, property);
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * 读取 build.prop 文件
     */
    private static void loadBuildProp() {
        if (buildProps == null) {
            buildProps = new Properties();
            FileInputStream inputStream = null;
            try {
                File file = new File(Environment.getRootDirectory(), PROPERTY_FILE);
                inputStream = new FileInputStream(file);
                buildProps.load(inputStream);
            } catch (Exception e) {
            } finally {
                // Runs on success and failure alike; closeQuietly skips the stream when opening
                // the file failed and it is still null.
                BuildPropReader.closeQuietly(inputStream);
            }
        }
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null)
            return;
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException ignored) {
        }
    }
}
