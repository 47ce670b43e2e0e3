/*
 * Counts how often each line of a text file occurs, ignoring case, and keeps the counts in the
 * public map set. getTop then reports the most frequent line, and deleteTopFile removes a file or
 * directory tree but spares files named config.yml. find must run before getTop, since getTop
 * reads only what the last find stored.
 */
package com.evmemex.chattweaks.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class FileHelper {
    public HashMap<String, Integer> set = new HashMap<String, Integer>();

    public HashMap<String, Integer> getSet() {
        return set;
    }

    public Integer getSetInt(String s) {
        return set.get(s);
    }

    /**
     * On a tie the result is whichever key the HashMap iterates first, and that order carries no
     * guarantee.
     */
    public String getTop() {
        int maxV = Collections.max(set.values()); // this could cause an exception!
        Iterator<Map.Entry<String, Integer>> iterator = set.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (entry.getValue() == maxV) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Clearing first means the map holds counts for this file only. Example: lines "Hi", "hi" and
     * "bye" give {hi=2, bye=1}, so getTop returns "hi". An empty file fails the ready check and
     * leaves the map empty.
     */
    public void find(File f) {
        try {
            set.clear();
            BufferedReader bf = new BufferedReader(new FileReader(f));
            if (! (bf.ready()))
                throw new IOException();
            String nowL;
            while ((nowL = bf.readLine()) != null) {
                nowL = nowL.toLowerCase();
                if (set.containsKey(nowL)) {
                    int i = set.get(nowL);
                    set.put(nowL, ++ i);
                } else {
                    set.put(nowL, 1);
                }
            }
            bf.close();
        } catch (Exception e) {
            Bukkit.getLogger().log(Level.SEVERE, "[ChatTweaks] Error in file" + f.getName() + " !");
        }
    }

    /**
     * Recurses depth first, and a directory is removed only if it is empty once its children are
     * handled. So a directory holding a config.yml at any depth survives along with that file.
     * Errors are logged, not thrown.
     */
    public void deleteTopFile(File f) {
        try {
            if (! (f.exists()))
                Bukkit.getLogger().log(Level.SEVERE, "[ChatTweaks] Error file " + f.getName() + " does not exist!");
            else {
                try {
                    if (!(f.getName().equals("config.yml"))) {
                        if (f.isDirectory()) {
                            if (f.list().length == 0) {
                                f.delete();
                            } else {
                                String[] files = f.list();
                                for (String temp : files) {
                                    File fileDelete = new File(f, temp);
                                    deleteTopFile(fileDelete);
                                }
                                if (f.list().length == 0) {
                                    f.delete();
                                }
                            }
                        }
                        else
                            f.delete();
                    }
                } catch (Exception e) {
                    Bukkit.getLogger().log(Level.SEVERE, "[ChatTweaks] Error deleting file" + f.getName());
                }
            }
        } catch (Exception ex) {
            Bukkit.getLogger().log(Level.SEVERE, "[ChatTweaks] Error with file" + f.getName());
        }
    }

}
