/*
 * Writes a finished Survey's answers as one row of the Questions table through JDBC. The four
 * answer slots are bound to Q1 through Q4 in order. Any failure only logs a severe message, and
 * the answers are lost.
 */
package com.evmemex.plugins.chattweaks.survey;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class SurveySender {
	private String url = "jdbc:mysql://sql4.freemysqlhosting.net:3306";
	private String user = "DB_USER";
	private String password = "DB_PASSWORD";
	
	public void send(Survey s){
		Integer[] as = s.getAnswers();
		String query = "INSERT INTO `Questions`(`Q1`, `Q2`, `Q3`, `Q4`) VALUES (?, ?, ?, ?)";
		try{
			// Loads the MySQL driver class by name before DriverManager looks for a connection.
			Class.forName("com.mysql.jdbc.Driver");
			Connection con = DriverManager.getConnection(url, user, password);
			
			PreparedStatement pst = con.prepareStatement(query);
			// The answers are bound in order; index 0 is never answered and stays null.
			for(int i = 0; i < as.length; i++){
				// JDBC parameters start at 1, so answer slot i goes to parameter i+1, and Q1
				// receives slot 0.
				pst.setObject(i + 1, as[i]);
			}
			pst.executeUpdate();
			
		}catch(Exception e){
			Bukkit.getLogger().log(Level.SEVERE, "The survey could not be sent! Error: " + e);
		}
	
		
	}
}
