/*
 * Creates Windows .lnk shortcuts with the mslinks library so that a target ends up with a single
 * link under the given title. create scans the directory with findAll for links whose local base
 * path is the target, deletes those with a different title, and writes a new link only when none
 * with the title remains. When no icon is given, defaultIcon picks a launcher .ico from the parent
 * of the working directory for the current Environment, and the overloads that need it do nothing
 * when none is found.
 */
package com.sf.tdop.ascs.framework.support.util;

import com.sf.tdop.ascs.framework.support.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.filechooser.FileSystemView;

import mslinks.LinkInfo;
import mslinks.ShellLink;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ShortcutUtils {
    private static final Logger logger = LoggerFactory.getLogger(ShortcutUtils.class);

    private static final String EXT_OF_LNK = "lnk";
    private static final String EXT_OF_ICO = "ico";
    /**
     * Matches file names containing launcher, an optional underscore, then a suffix without
     * underscores or dots, such as launcher.ico or app_launcher_x.ico, ignoring case.
     */
    private static final Pattern PATTERN_OF_ICON = Pattern.compile("[^/\\\\]*launcher_?([^_\\.]*)\\.ico", Pattern.CASE_INSENSITIVE);

    public static void create(String title, String target, String path, String icon) throws IOException {
        create(title, target, new File(path), icon);
    }

    public static void create(String title, String target, File path, String icon) throws IOException {
        List<File> allLinks = findAll(path, target);
        // delete links to the target with another title, and create a new one if no link with this title is left
        List<File> invalidLinks = allLinks.stream().filter(file -> !StringUtils.equalsIgnoreCase(file.getName(), title + "." + EXT_OF_LNK)).collect(Collectors.toList());
        invalidLinks.forEach(FileUtils::deleteQuietly);
        // Equal sizes mean no remaining link has the title; e.g. with Old.lnk and App.lnk for
        // title App, only Old.lnk is deleted and nothing is written, so an existing App.lnk keeps
        // its old icon.
        if (invalidLinks.size() == allLinks.size()) {
            Path iconPath = Paths.get(icon);
            Path targetPath = Paths.get(target);
            ShellLink shellLink = ShellLink.createLink(targetPath.toAbsolutePath().toString());
            shellLink.setIconLocation(iconPath.toAbsolutePath().toString());
            shellLink.saveTo(String.format("%s/%s.%s", path.getAbsolutePath(), title, EXT_OF_LNK));
        }
    }

    public static void create(String title, String target, String path) throws IOException {
        final File icon = defaultIcon(Environment.current());
        if (icon != null) {
            create(title, target, new File(path), icon.getAbsolutePath());
        }
    }

    private static File defaultIcon(final Environment env) {
        // Lists only the top level of ../, resolved against the working directory, and sorts by
        // name so the fallback choice is stable.
        List<File> icons = FileUtils.listFiles(new File("../"), new String[]{EXT_OF_ICO}, false)
                .stream()
                .filter(file -> PATTERN_OF_ICON.matcher(file.getName()).matches())
                .sorted((first, second) -> first.getName().compareTo(second.getName()))
                .collect(Collectors.toList());
        // return the icon of the current environment if exists
        File icon = icons.stream().filter(file -> StringUtils.endsWithIgnoreCase(file.getName(), env.getCode() + "." + EXT_OF_ICO)).findFirst().orElse(null);
        if (icon != null) {
            return icon;
        }
        // return a default icon if exists, and has none for current environment
        if (icons.size() >= 1) {
            // The alphabetically first icon is the last resort, and it is the only fallback for
            // PRD.
            File defaultIcon = icons.get(0);
            // use the icon of SIT by default for every environment but PRD
            if (env != Environment.PRD) {
                File sitIcon = icons.stream().filter(file -> StringUtils.endsWithIgnoreCase(file.getName(), Environment.SIT.getCode() + "." + EXT_OF_ICO)).findFirst().orElse(null);
                defaultIcon = ObjectUtils.defaultIfNull(sitIcon, defaultIcon);
            }
            logger.debug("Not found icon for environment {}, use the default {}.", env, defaultIcon);
            return defaultIcon;
        }
        logger.debug("Not found any application icon.");
        return null;
    }

    /**
     * Lists .lnk files in this directory only, not in subfolders, and compares each link's local
     * base path with the target's absolute path, ignoring case; links that cannot be parsed or
     * have no link info are logged and treated as unrelated.
     */
    private static List<File> findAll(File path, String target) {
        return FileUtils.listFiles(path, new String[]{EXT_OF_LNK}, false).stream().filter((f) -> {
            try {
                ShellLink shellLink = new ShellLink(f);
                final LinkInfo linkInfo = shellLink.getLinkInfo();
                if (linkInfo == null) {
                    logger.warn("No LinkInfo for {}", f.getName());
                    return false;
                }
                String shellLinkPath = linkInfo.getLocalBasePath();
                return StringUtils.equalsIgnoreCase(shellLinkPath, new File(target).getAbsolutePath());
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                return false;
            }
        }).collect(Collectors.toList());
    }

    /**
     * Does nothing when no default icon is found.
     */
    public static void desktop(String title, String target) throws IOException {
        File icon = defaultIcon(Environment.current());
        if (icon != null) {
            desktop(title, target, icon.getAbsolutePath());
        }
    }

    /**
     * Uses the file system view's home directory, which on Windows is the user's desktop.
     */
    public static void desktop(String title, String target, String icon) throws IOException {
        create(title, target, FileSystemView.getFileSystemView().getHomeDirectory(), icon);
    }

}
