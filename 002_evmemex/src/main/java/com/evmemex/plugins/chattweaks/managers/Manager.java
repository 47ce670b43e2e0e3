/*
 * Base for the managers: holds the plugin and copies its message and spam managers once at
 * construction, so both must exist beforehand.
 */
package com.evmemex.plugins.chattweaks.managers;

import com.evmemex.plugins.chattweaks.ChatTweaks;

public class Manager {
	private MessageManager msger;
	private SpamManager spam;
	private ChatTweaks plugin;
	
	public Manager(ChatTweaks pl){
		plugin = pl;
		msger = plugin.m;
		spam = plugin.s;
	}
	
	public ChatTweaks getChatTweaks(){
		return plugin;
	}
	
	public MessageManager getMessager(){
		return this.msger;
	}
	
	public SpamManager getSpam(){
		return this.spam;
	}
}
