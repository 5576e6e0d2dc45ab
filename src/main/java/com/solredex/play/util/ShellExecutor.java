/*
 * Runs one command and returns its standard output as text, with each output line terminated by
 * "\n"; standard error is not read.
 */
package com.solredex.play.util;

import com.blankj.utilcode.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShellExecutor {
    private static final String TAG = "" ;

    public static String exec(String cmd) {

        Process process = null;
        BufferedReader reader = null;
        InputStream in = null;
        StringBuffer result = new StringBuffer();

        try {
            // Runtime.exec(String) splits the command on whitespace and starts it without a shell,
            // so pipes and quoting are not interpreted.
            process = Runtime.getRuntime().exec(cmd);
            in = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            String lineStr;
            while ((lineStr = reader.readLine()) != null) {
                result.append(lineStr + "\n");
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e.toString());
        } finally {
            // The process is destroyed after reading, even on failure; an IOException leaves
            // whatever output was gathered so far, possibly empty.
            if (process != null) {
                process.destroy();
            }
            try {
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }
}
