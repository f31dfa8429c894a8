/*
 * Unzips and zips files by running Apache Ant's Expand and Zip tasks directly, each with a fresh
 * Project and UTF-8 entry names.
 */
package com.sf.tdop.ascs.framework.support.util;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;

public class ZipUtils {
    public static void unzip(String zipFileName, String destinationPath) throws Exception {
        unzip(new File(zipFileName), destinationPath);
    }

    /**
     * Creates the destination directories first; failures propagate as Ant's BuildException.
     */
    public static void unzip(final File zipFile, final String destinationPath) throws Exception {
        Project project = new Project();
        Expand expand = new Expand();
        expand.setProject(project);
        expand.setTaskType("unzip");
        expand.setTaskName("unzip");
        expand.setEncoding("utf-8");
        expand.setSrc(zipFile);
        File destinationFile = new File(destinationPath);
        destinationFile.mkdirs();
        expand.setDest(destinationFile);
        expand.execute();
    }

    /**
     * Each file becomes a fileset of its parent directory that includes only its name, so entries
     * sit flat at the archive root, e.g. /a/x.txt and /b/y.txt become x.txt and y.txt; Ant
     * failures are rethrown as IOException.
     */
    public static File zip(final Collection<File> files, String destinationFileName) throws IOException {
        File zipFile = new File(destinationFileName);
        final Zip zip = new Zip();
        Project project = new Project();
        zip.setProject(project);
        zip.setDestFile(zipFile);
        zip.setEncoding("utf-8");
        files.forEach(file -> {
            final FileSet fileSet = new FileSet();
            fileSet.setDir(file.getAbsoluteFile().getParentFile());
            fileSet.setIncludes(file.getName());
            zip.addFileset(fileSet);
        });
        try {
            zip.execute();
            return zipFile;
        } catch (BuildException e) {
            throw new IOException(e);
        }
    }
}
