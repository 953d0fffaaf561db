/*
 * Saves an object to a file as JSON and reads it back with Gson, using the given class as the type
 * on both sides. Both methods print and swallow failures, so callers learn of errors only through
 * a missing file or a null result.
 */
package com.zalvono.lib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ObjectFileUtilities {

    
    public static <T> void saveObjectToJsonFile(File file, Object object, Class<T> classType) {
        
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();   
        
        FileWriter fileWriter = null;
        
        try {
            // FileWriter replaces any existing content of the file.
            fileWriter = new FileWriter(file);
            gson.toJson(object, classType, fileWriter);
            fileWriter.flush();    
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeSilently(fileWriter);
        }
        
    }

    
    public static <T> T loadObjectByJsonFile(File file, Class<T> classType) {

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();   
        T object = null;
        
        // A missing file, an unreadable file or JSON that does not parse all yield null.
        if (file.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                InputStreamReader isReader = new InputStreamReader(is);
                object = gson.fromJson(isReader, classType);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeSilently(is);
            }
        }   
        
        return object;
    }

}
