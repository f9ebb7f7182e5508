/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Dates, the process environment and shell commands. Commands run through the first shell in
 * altShellPaths that exists, else bash; a non-zero exit fails with the command's error output.
 */
public class SystemUtils {
    private SystemUtils() {}

    public static Date getDateFromDateString(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot parse '" + date + "' with '" + pattern + "'", e);
        }
    }

    public static String getDateString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * @return a "name=value" line for each variable of the process environment; the flag asks
     *         for a form that no caller uses, so it is not read
     */
    public static List envToProperties(boolean option) {
        List lines = new ArrayList();
        for (Iterator iter = System.getenv().entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            lines.add(entry.getKey() + "=" + entry.getValue());
        }
        return lines;
    }

    /**
     * @return the output lines of the command line; none when grep selects no line (exit 1
     *         with no error output)
     */
    public static List grep(String command) throws IOException {
        return run(command, null, true);
    }

    /**
     * Runs uname with the options, adds its output lines to parts and returns the whole output.
     */
    public static String uname(String options, List parts) {
        List lines;
        try {
            lines = run("uname -" + options, null, false);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        parts.addAll(lines);
        return String.join(System.getProperty("line.separator"), lines);
    }

    /**
     * Makes a symbolic link at to that points to from.
     */
    public static void link(File from, File to) throws IOException {
        Files.createSymbolicLink(to.toPath(), from.toPath());
    }

    public static void chmod(String permissions, String pathExpression, boolean recursive, List altShellPaths)
            throws IOException {
        run("chmod " + (recursive ? "-R " : "") + permissions + " " + pathExpression, altShellPaths, false);
    }

    /**
     * Archives what the expression names, read in baseDir, into tarFile.
     */
    public static void tar(File tarFile, File baseDir, String expression, boolean verbose, boolean zip,
            List altShellPaths) throws IOException {
        run("cd " + quote(baseDir) + " && tar -c" + flags(verbose, zip) + " " + quote(tarFile.getAbsoluteFile()) + " "
                + expression, altShellPaths, false);
    }

    public static void untar(File tarFile, File destDir, boolean verbose, boolean zip, List altShellPaths)
            throws IOException {
        run("tar -x" + flags(verbose, zip) + " " + quote(tarFile) + " -C " + quote(destDir), altShellPaths, false);
    }

    private static String flags(boolean verbose, boolean zip) {
        return (verbose ? "v" : "") + (zip ? "z" : "") + "f";
    }

    private static String quote(File file) {
        return "'" + file.getPath().replace("'", "'\\''") + "'";
    }

    /**
     * Runs the command with an empty input; noMatch takes exit 1 with no error output as success.
     */
    private static List run(String command, List altShellPaths, boolean noMatch) throws IOException {
        String shell = "bash";
        for (int i = 0; altShellPaths != null && i < altShellPaths.size(); i++) {
            if (new File((String) altShellPaths.get(i)).exists()) {
                shell = (String) altShellPaths.get(i);
                break;
            }
        }
        File out = File.createTempFile("command", ".out");
        File err = File.createTempFile("command", ".err");
        try {
            Process process = new ProcessBuilder(shell, "-c", command).redirectOutput(out).redirectError(err).start();
            process.getOutputStream().close();
            int exit = process.waitFor();
            String error = new String(Files.readAllBytes(err.toPath()), Charset.defaultCharset()).trim();
            if (exit != 0 && !(noMatch && exit == 1 && error.isEmpty())) {
                throw new IOException(command + " exited with " + exit + ": " + error);
            }
            return Files.readAllLines(out.toPath(), Charset.defaultCharset());
        } catch (InterruptedException e) {
            throw new IOException(command + " was interrupted", e);
        } finally {
            out.delete();
            err.delete();
        }
    }
}
