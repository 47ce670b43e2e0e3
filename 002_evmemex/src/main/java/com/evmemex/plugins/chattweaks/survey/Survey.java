package com.evmemex.plugins.chattweaks.survey;

/**
 * Holds three questions and their answers; index 0 is skipped because start() sets current to 1.
 */
public class Survey {
	public Survey(){
		Qs[1] = (" Do you want the ability to change the primary and secondary colors? Yes = 1 | No = 2");
		Qs[2] = (" On a scale of 1-3 how satisfied are you by ChatTweaks? Extremely satisfied = 1 | Fairly satisfied = 2 | Dissatisfied = 3");
		Qs[3] = (" How long have you used ChatTweaks? Installed for quite some time = 1 | For the last two updates = 2 | Newly installed = 3");
		
		// This is a filler slot, so isDone() becomes true only after answers at indexes 1 to 3.
		Qs[0] = (" Unknown question");
	}
	private String[] Qs = new String[4];
	private Integer[] As = new Integer[4];
	private int current = 0;
	public void start(){
		//Start the survey
		current = 1;
	}
	public void end(){
		//End the survey (Aborting)
		current = 0;
	}
	public String getNextQuestion(){
		// Past the end of the array this throws; callers should check isDone() first.
		return Qs[current];
	}
	public void setAnswerNext(int a){
		//Integer value of the answer
		As[current] = a;
		// No bounds check here: answering when current is 4 throws ArrayIndexOutOfBoundsException.
		current++;
	}
	//Returns each answer in it's correct array position
	public Integer[] getAnswers(){
		// The live array is returned, so callers can change stored answers; index 0 stays null.
		return As;
	}
	//Did the player finish the survey?
	public boolean isDone(){
		if(current >= Qs.length){
			return true;
		}
		return false;
	}
}
