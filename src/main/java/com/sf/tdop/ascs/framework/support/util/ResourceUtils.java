/*
 * Copies classpath resources to files or reads them as UTF-8 text through Commons IO; the
 * one-argument toFile writes to a path equal to the resource name, and the varargs form does this
 * for each name.
 */
package com.sf.tdop.ascs.framework.support.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ResourceUtils {
    public static void toFile(String resourceName) throws IOException {
        toFile(resourceName, resourceName);
    }

    public static void toFile(String... resourceNames) throws IOException {
        for (String resourceName : resourceNames) {
            toFile(resourceName);
        }
    }

    /**
     * Reads the whole resource into memory before writing it.
     */
    public static void toFile(String resourceName, String filePath) throws IOException {
        FileUtils.writeByteArrayToFile(new File(filePath), IOUtils.resourceToByteArray(resourceName));
    }

    public static String toString(String resourceName) throws IOException {
        return IOUtils.resourceToString(resourceName, StandardCharsets.UTF_8);
    }
}
