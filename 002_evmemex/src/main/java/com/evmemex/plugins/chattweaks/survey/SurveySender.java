package com.evmemex.plugins.chattweaks.survey;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

public class SurveySender {
	private String url = "jdbc:mysql://sql4.freemysqlhosting.net:3306";
	private String user = "DB_USER";
	private String password = "DB_PASSWORD";
	
	public void send(Survey s){
		Integer[] as = s.getAnswers();
		// Answers are joined straight into the SQL text, so a null answer shows up as the word
		// null.
		String query = "INSERT INTO `Questions`(`Q1`, `Q2`, `Q3`, `Q4`) VALUES (" +as[0]+ "],[" + as[1] + "],[" + as[2] + "],[" + as[3] + "])";
		try{
			Class.forName("com.mysql.jdbc.Driver");
			Connection con = DriverManager.getConnection(url, user, password);
			
			PreparedStatement pst = con.prepareStatement(query);
			// executeQuery is used for an INSERT, and the empty catch hides every failure,
			// including a connection that never opens.
			pst.executeQuery();
			
		}catch(Exception e){
			
		}
	
		
	}
}
