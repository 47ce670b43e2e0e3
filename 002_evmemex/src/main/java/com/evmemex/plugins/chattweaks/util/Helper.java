package com.evmemex.plugins.chattweaks.util;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

public class Helper
{
	private ChatTweaks plugin;

	public Helper(ChatTweaks plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Creates the data folder if needed and then recurses once. A new file is immediately
	 * overwritten with the bundled resource of the same name.
	 */
	public void createConfig(String name)
	{
		File des = plugin.getDataFolder();
		if (des.exists())
		{
			File file = new File(plugin.getDataFolder(), name + ".yml");
			if (!file.exists())
			{
				try
				{
					file.createNewFile();

					loadDefaults(name);
					plugin.m.showDebug("Created the Configuration: " + name);
				}
				catch (Exception e)
				{
					plugin.m.showMsg("ERROR", null, e.toString() + " while creating default " + name + " config!");
				}
			}
		}
		else
		{
			// Recursion runs only once mkdir succeeds, so a folder that can't be created ends it.
			if (des.mkdir())
				createConfig(name);
		}
	}
	
	public void deleteConfig(String name)
	{
		File des = plugin.getDataFolder();
		if (des.exists())
		{
			File file = new File(plugin.getDataFolder(), name + ".yml");
			if (file.exists())
			{
				try
				{
					file.delete();
					plugin.m.showDebug("Deleted the Configuration: " + name);
				}
				catch (Exception e)
				{
					plugin.m.showMsg("ERROR", null, e.toString() + " while deleting " + name);
				}
			}
		}
		else
		{
			des.mkdir();
		}
	}
	
	/**
	 * Returns null rather than an empty configuration when the file is absent.
	 */
	public YamlConfiguration getConfig(String name)
	{
		File file = new File(plugin.getDataFolder(), name + ".yml");
		if (!file.exists())
		{
			return null;
		}
		return YamlConfiguration.loadConfiguration(file);
	}
	
	public File getConfigFile(String name)
	{
		File file = new File(plugin.getDataFolder(), name + ".yml");
		if (!file.exists())
		{
			return null;
		}
		return file;
	}
	
	/**
	 * Overwrites an existing file with the jar resource. A missing file goes through createConfig,
	 * which calls back here after creating it.
	 */
	public void loadDefaults(String name)
	{
		File file = new File(plugin.getDataFolder(), name + ".yml");
		if (!file.exists())
		{
			createConfig(name);
			plugin.m.showDebug("File: " + name + " so we created a new one.");
		}
		else
		{
			try
			{
				OutputStream out = new FileOutputStream(file);
				InputStream is = plugin.getResource(name + ".yml");
				byte[] buf = new byte[1024];
				int len;
				// A read returning 0 or -1 ends the copy. Streams are not closed if an exception
				// occurs.
				while ((len = is.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
				out.close();
				is.close();
				plugin.m.showDebug("Loaded default options to the Configuration: " + name);
			}
			catch (Exception e)
			{
				plugin.m.showMsg("ERROR", null, e + " while loading default " + name + " config! Error:");
			}
		}
	}
	/**
	 * 0 means nothing is scheduled; stop() relies on this.
	 */
	private int taskID = 0;
	
	/**
	 * Five minutes gives 5 * 60 * 20 = 6000 ticks between runs. Calling this again overwrites
	 * taskID, so stop() can cancel only the latest task.
	 */
	public void startAutomaticMessages(final int minutes){ // Start the thread to execute a method repeatedly, using an 
										// amount of minutes delay.
										
	    this.taskID = this.plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, // The main instance of the plugin
	    /* The method used to call the other method repeatedly*/
	    
	    		new Runnable() { 											
	    
	    			public void run()
	    {
	    	plugin.RunAM(); // Method called.
	    }
	    },
	    20L, // 20L = 1 second. Set a delay before initiating the first execution of the method.
	    minutes * 60 * 20L); // Set an amount of ticks between the repetitions of the execution.
	}
	
	public boolean isStarted(){
		return this.taskID != 0;
	}
	
	public void stop(){
		if (this.taskID != 0) {
			Bukkit.getServer().getScheduler().cancelTask(this.taskID);
			this.taskID = 0;
		}
	}
	

	/**
	 * Runs off the main thread: first after 100 ticks, then every 432000 ticks (6 hours at 20
	 * ticks per second). stop() does not cancel it.
	 */
	public void updateThread() {
		Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, new Runnable() {
				public void run() {
				plugin.newversion = plugin.getVersion(plugin.currentversion);
				int nv = plugin.toInteger(plugin.newversion);
				int od = plugin.toInteger(plugin.currentversion);
				// hasUpdate is true only when the fetched version's integer form is greater than
				// the current one.
				if(od < nv) {
					plugin.hasUpdate = true;
				} else {
					plugin.hasUpdate = false;
				}
			}
		}
	,100, 432000);
		
		
	
	}
	
	//This method appends a chat line, as given, to data/ChatLog.txt.
	public void chatLog(String line){
		File dir = new File(plugin.getDataFolder(), "data");
		if(!dir.exists()) dir.mkdir();
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(dir, "ChatLog.txt"), true));
			writer.write(line);
			writer.newLine();
			writer.close();
		}
		catch (Exception ex) {
			Bukkit.getLogger().log(Level.SEVERE, "[ChatTweaks] Unable to log chat! Error: " + ex);
		}
	}
	
	public HashMap<String, Integer> set = new HashMap<String, Integer>();
	//This gets the set in this class.
	public HashMap<String, Integer> getSet(){
		return set;
	}
	//This gets the integer of whatever the string is equal to.
	public Integer getSetInt(String s){
		return set.get(s);
	}
	//This gets the top integer's key from the HashMap
	public String getTop(){
		int maxV = Collections.max(set.values());
		for (Map.Entry<String, Integer> entry : set.entrySet()){
			    if (entry.getValue().intValue() == maxV){
				        return entry.getKey();
			 }
		}
		return null;
	}
	
	//This method logs to a file, in lower case.
	public void logToFile(File f, String s){
    	try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(f, true));
            writer.write(s.toLowerCase());
            writer.newLine();
            writer.flush();
            writer.close();
        }
        catch (Exception ex) {
            Bukkit.getLogger().log(Level.SEVERE, "[ChatTweaks] Unable to log to file! Error: " + ex);
        }
       
	}
	
	//This method fills the HashMap with how many times each line appears in the file, the integer being amount and String being the line.
    public void find(File f){
    	if(f == null) return;
		try {
			//Clear the HashMap
			set.clear();
			//Create a buffered reader and read the file, line by line.
			BufferedReader bf = new BufferedReader(new FileReader(f));
			String nowL;
			// An empty file reports not ready and is handled as an error, leaving the map empty.
			if(!bf.ready()) throw new IOException();
			while ((nowL = bf.readLine( )) != null) {
				//Check to see if the map already contains this string
				if(set.containsKey(nowL)){
					//If it does, add one to the number of times the line appears.
					int i = set.get(nowL);
					i++;
					set.put(nowL, i);
				}else{
					//Add a new set to the HashMap
					set.put(nowL, 1);
				}
			}
			//Close the reader.
			bf.close();
		}catch (Exception e) {
			Bukkit.getLogger().log(Level.SEVERE, "[ChatTweaks] Error in file " + f.getName() + "! Error:"+e);
		}
    }
    
    /**
     * Deletes files and directories recursively, depth first. A directory is removed only if all
     * of its children were deleted.
     */
    public void deleteTopFile(File f) {
    	
    	try {
    		//Check to see if the file exists
    		if(!f.exists()) {
    			Bukkit.getLogger().log(Level.SEVERE, "[ChatTweaks] Error file " + f.getName() + " does not exist!");
    		}else{
    			try{
    				//If this file is a directory and not just a file.
    				if(f.isDirectory()) {
    					//If the directory is not empty, delete each file inside it first.
    					if(f.list().length != 0) {
    						String files[] = f.list();
    						for (String temp : files) {
    							File fileDelete = new File(f, temp);
    							deleteTopFile(fileDelete);
    						}
    						//If the list of files is equal to zero, delete the directory.
    						if(f.list().length==0){
    							f.delete();
    						}
    					}else{
    						f.delete();
    					}
    				}else{
    					f.delete();
    				}		   
    			}catch (Exception e){
    				Bukkit.getLogger().log(Level.SEVERE, "[ChatTweaks] Error deleting file" + f.getName() + " Error: " + e);
				}
    		}
    	} catch (Exception ex){
    		Bukkit.getLogger().log(Level.SEVERE, "[ChatTweaks] Error with file" + f.getName() + " Error:" + ex);
		}
    }
}
