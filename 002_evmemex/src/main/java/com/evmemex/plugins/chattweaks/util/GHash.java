/*
 * Gathers hashtag strings in memory and moves them through a JDBC prepared statement held in the
 * shared con and pst fields. addHash queues a tag, and s() loads the MySQL driver class and binds
 * the queued tags to the statement. g() runs the statement and returns up to five first-column
 * results. Both s() and g() close the statement and then the connection in their finally blocks.
 * Each failure becomes a line-by-line report passed to the plugin's showReport.
 */
package com.evmemex.plugins.chattweaks.util;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class GHash {

    /**
     * Tags queued by addHash in insertion order, duplicates kept; nothing in this class removes
     * them.
     */
    private List<String> hashtags = new ArrayList<String>();
    /**
     * Closed, when not null, in the finally block of both s() and g().
     */
    private Connection con = null;
    private PreparedStatement pst = null;
    private ChatTweaks plugin;

    public GHash(ChatTweaks chattweaks) {
        plugin = chattweaks;
    }

    public void addHash(String tag) {
        hashtags.add(tag);
    }

    public void s(String tag) {
        try {
            String jdbcDriver = "com.mysql.jdbc.Driver";
            // Loads the MySQL JDBC driver class by name; if the class is missing this throws and
            // the code 1 report is shown.
            Class.forName(jdbcDriver);
            // Each pass sets parameter 1 of pst, so after the loop it holds the last queued tag.
            for (String s : hashtags) {
                pst.setString(1, s);
            }
        }
        catch (Exception e) {
            // The report is a list of lines: message, error code, method label, the exception,
            // then one indented line per stack frame.
            List<String> list = new ArrayList<String>();
            list.add("A severe error occured while sending the hashtag database! ChatTweaks was able to recover, but it may have left damage.");
            list.add("Here is data on this error...");
            list.add("CT Error code: 1");
            list.add("CT Method: s(t)");
            list.add("Error thrown: " + e);
            list.add("Stacktrace: ");
            for (StackTraceElement ste : e.getStackTrace()) {
                list.add("     " + ste.toString());
            }
            plugin.m.showReport(list);
        }
        finally {
            // Runs after success or failure; a failure while closing gets its own report with code
            // 2.
            try {
                if (pst != null) {
                    pst.close();
                }
                if (con != null) {
                    con.close();
                }
            }
            catch (Exception e) {
                List<String> list = new ArrayList<String>();
                list.add("A severe error occured while closing the hashtag database connection! ChatTweaks was able to recover, but it may have left damage.");
                list.add("Here is data on this error...");
                list.add("CT Error code: 2");
                list.add("CT Method: s(t)");
                list.add("Error thrown: " + e);
                list.add("Stacktrace: ");
                for (StackTraceElement ste : e.getStackTrace()) {
                    list.add("     " + ste.toString());
                }
                plugin.m.showReport(list);
            }
        }
    }

    /**
     * Copies the first column of at most five rows; unused slots stay null, so three rows give [a,
     * b, c, null, null]. On an exception the report is shown and null is returned.
     */
    public String[] g() {
        try {
            ResultSet rs = pst.executeQuery();
            String[] st = new String[5];
            int i = 0;
            while (rs.next() && i < st.length) {
                st[i++] = rs.getString(1);
            }
            return st;
        }
        catch (Exception e) {
            List<String> list = new ArrayList<String>();
            list.add("A severe error occured while sending the hashtag database! ChatTweaks was able to recover, but it may have left damage.");
            list.add("Here is data on this error...");
            list.add("CT Error code: 1");
            list.add("CT Method: s(t)");
            list.add("Error thrown: " + e);
            list.add("Stacktrace: ");
            for (StackTraceElement ste : e.getStackTrace()) {
                list.add("     " + ste.toString());
            }
            plugin.m.showReport(list);
        }
        finally {
            try {
                if (pst != null) {
                    pst.close();
                }
                if (con != null) {
                    con.close();
                }
            }
            catch (Exception e) {
                List<String> list = new ArrayList<String>();
                list.add("A severe error occured while closing the hashtag database connection! ChatTweaks was able to recover, but it may have left damage.");
                list.add("Here is data on this error...");
                list.add("CT Error code: 2");
                list.add("CT Method: s(t)");
                list.add("Error thrown: " + e);
                list.add("Stacktrace: ");
                for (StackTraceElement ste : e.getStackTrace()) {
                    list.add("     " + ste.toString());
                }
                plugin.m.showReport(list);
            }
        }
        // Reached only when the try block threw, since a successful run returns from inside it
        // after the finally block.
        return null;
    }

}
