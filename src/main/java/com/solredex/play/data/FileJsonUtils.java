/*
 * Saves a JSON string to, and parses JSON from, a file in the app's private internal storage,
 * reached through the application instance. Neither method throws. writeJson ignores null
 * arguments and logs failures. readJson returns null for a null name, a missing file, or any read
 * or parse error.
 */
package com.solredex.play.data;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileJsonUtils {

    public static void writeJson(String json, String fileName) {
        if (json == null || fileName == null) {
            return;
        }
        try (FileOutputStream fileOutputStream = SolredexApp.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE)) {
            // MODE_PRIVATE replaces any existing content. getBytes uses the default charset, which
            // is the same one the InputStreamReader in readJson decodes with.
            fileOutputStream.write(json.getBytes());
            Logger.logVerbose("AFMOBI_DEBUG", "jsonToFile:" + fileName);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static JsonElement readJson(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Stays null unless parsing completes, so every failure path returns null.
        JsonElement json = null;
        FileInputStream input = null;
        InputStreamReader reader = null;
        try {
            input = SolredexApp.getInstance().openFileInput(fileName);
            reader = new InputStreamReader(input);
            json = new JsonParser().parse(reader);
        } catch (FileNotFoundException e) {
            Logger.logWarn("fileToJson", "FileNotFoundException " + fileName);
        } catch (Exception e) {
            //返回null
            Logger.logWarn("fileToJson", "IOException " + fileName);
        } finally {
            try {
                if (input != null)
                    input.close();
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

}
