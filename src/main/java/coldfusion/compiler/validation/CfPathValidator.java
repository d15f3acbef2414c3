/*
 * Decides whether a file path may be used by matching it against an ordered list of glob-style
 * rules. On the first call to validatePath the rules are loaded once into static state: default
 * allow patterns for the CFIDE and WEB-INF directories, then the entries of pathfilter.txt in the
 * server lib directory. Each entry becomes two predicates, one per separator style, and a path
 * takes the status of the first predicate that decides it, or REJECTED when none does.
 */
package coldfusion.compiler.validation;

import coldfusion.log.CFLogs;
import coldfusion.server.CFService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CfPathValidator {
    private static final String PATH_FILTER_FILE = CFService.getLibPath() + File.separator + "pathfilter.txt";
    private static String DEFAULT_ALLOWED_PATHS = "";

    /**
     * Order matters: checkInput stops at the first predicate that returns ALLOWED or REJECTED.
     */
    private static List<Function<String, CfPathValidator.Status>> filters = new ArrayList<>();
    /**
     * Ends with ';' once loaded, so even a failed read leaves it non-empty and the file is not
     * read again.
     */
    private static String pathFilterInputs = "";

    public enum Status {UNDECIDED, ALLOWED, REJECTED}

    /**
     * Each pattern is a normalized directory plus separator and '**', ending in ';' so file
     * entries can be appended. CFIDE is added in both letter cases because regex matching is
     * case-sensitive.
     */
    private static String getDefaultAllowedPaths() {
        if(DEFAULT_ALLOWED_PATHS.isEmpty()) {
            String webinf = ServiceFactory.getRuntimeService().getWEBINF();
            String cfide = ServiceFactory.getRuntimeService().getCFIDE();
            String cfideLowercase = cfide.replace("CFIDE", "cfide");
            String cfideUppercase = cfide.replace("cfide", "CFIDE");

            DEFAULT_ALLOWED_PATHS = Paths.get(cfideUppercase).normalize() + File.separator + "**;"
                    + Paths.get(webinf).normalize() + File.separator + "**;"
                    + Paths.get(cfideLowercase).normalize() + File.separator + "**;";
        }

        return DEFAULT_ALLOWED_PATHS;
    }

    /**
     * Synchronized because the lazy loading fills shared static fields; the private helpers run
     * only from here. Returns true only for ALLOWED.
     */
    public static synchronized boolean validatePath(String filePath, boolean logOnFailure) {
        if (pathFilterInputs.isEmpty()) {
            pathFilterInputs = loadPathFilter() + ";";
        }

        // If the loaded text yields no rules, this stays empty and createFilters runs again on
        // each call.
        if (filters.isEmpty()) {
            createFilters(pathFilterInputs);
        }

        Status status = checkInput(filePath);
        if (status == Status.REJECTED) {
            if (logOnFailure) CFLogs.SERVER_LOG.debug("File is not allowed in pathfilter" + filePath);
        }

        return status == Status.ALLOWED;
    }

    private static boolean createFilters(String inputs) {
        filters.clear();
        String[] filterArray = inputs.split(";");

        for (String filter : filterArray) {
            filter = filter.trim();

            if (!filter.isEmpty()) {
                boolean isBlacklist = filter.startsWith("!");
                filter = isBlacklist ? filter.substring(1) : filter;

                String filterLinux = filter.replaceAll("\\\\", "\\/");
                String filterWindows = filter.replaceAll("\\/", "\\\\");

                if (isBlacklist) {
                    filters.add(path -> matchesFilter(path, filterLinux) ? Status.REJECTED : Status.UNDECIDED);
                    filters.add(path -> matchesFilter(path, filterWindows) ? Status.REJECTED : Status.UNDECIDED);
                } else {
                    filters.add(path -> matchesFilter(path, filterLinux) ? Status.ALLOWED : Status.UNDECIDED);
                    filters.add(path -> matchesFilter(path, filterWindows) ? Status.ALLOWED : Status.UNDECIDED);
                }
            }
        }

        return true;
    }

    public static boolean matchesFilter(String path, String filter) {
        Path normalizedPath = Paths.get(path).normalize();

        // Escape the entire pattern first except the wildcards
        String regex = filter
                .replaceAll("[\\\\.\\[\\]{}()+?^$|]", "\\\\$0");    // Escape backslashes, dots and the other regex characters

        // Temporarily replace ** to avoid conflict with single *
        String DOUBLE_STAR_PLACEHOLDER = "__DOUBLE_STAR__";
        regex = regex.replace("**", DOUBLE_STAR_PLACEHOLDER);

        // Replace single * with pattern that matches any character except separators
        regex = regex.replace("*", "[^/\\\\]+");

        // Replace the placeholder with pattern that matches any number of directories
        regex = regex.replace(DOUBLE_STAR_PLACEHOLDER, ".*");

        return normalizedPath.toString().matches("^" + regex + "$");
    }


    /**
     * Defaults come first in the list, so a '!' entry from the file cannot reject a path under
     * CFIDE or WEB-INF.
     */
    private static Status checkInput(String filePath) {
        Optional<Status> statusOfFilter = filters.stream().map(filter -> filter.apply(filePath))
                .filter(status -> status != Status.UNDECIDED)
                .findFirst();
        return statusOfFilter.orElse(Status.REJECTED);
    }

    /**
     * Lines are trimmed, and blank lines and lines starting with '#' are dropped. A missing file
     * gives the defaults alone. A read error returns "", which leaves no rules, so every path is
     * rejected.
     */
    private static String loadPathFilter() {
        File file = new File(PATH_FILTER_FILE);
        String pathsFromFile = "";

        if (file.exists() && !file.isDirectory()) {
            try {
                pathsFromFile = Files.readAllLines(file.toPath()).stream()
                                        .map(String::trim)
                                        .filter(line -> !line.isEmpty() && !line.startsWith("#"))
                                        .collect(Collectors.joining(";"));

                return getDefaultAllowedPaths() + pathsFromFile;

            } catch (IOException e) {
                CFLogs.SERVER_LOG.error("Error reading path filter file: " + e.getMessage());
                return "";
            }
        }
        return getDefaultAllowedPaths();
    }
}
