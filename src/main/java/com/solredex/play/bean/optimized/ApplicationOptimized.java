/*
 * Calls a static optimizedTest(Application) method on a class that is looked up by name at run
 * time, passing the app instance from SolredexApp.getInstance().
 */
package com.solredex.play.bean.optimized;

import android.app.Application;

import com.blankj.utilcode.util.LogUtils;
import com.solredex.play.config.SolredexApp;

import java.lang.reflect.Method;

/**
 * 类描述： 优化
 */
public class ApplicationOptimized {

    /**
     * 通过反射调用 AppCheckUtlis.optimizedTest(Application)
     */
    public static void checkApp() {
        // Any Exception is caught and logged and never rethrown: a missing class, a missing
        // method, or an exception thrown inside optimizedTest.
        try {
            Class<?> optimizedClass = Class.forName("com.solredex.play.bean.optimized.AppCheckUtlis");
            if (optimizedClass != null) {
                Method method = optimizedClass.getDeclaredMethod("optimizedTest", Application.class);
                LogUtils.d("method="+method.getName());
                // The null target works only for a static method; an instance method would throw
                // NullPointerException, which the catch below handles.
                method.invoke(null, SolredexApp.getInstance());
            }
        } catch (Exception e) {
            LogUtils.d(e);
        }
    }

}
