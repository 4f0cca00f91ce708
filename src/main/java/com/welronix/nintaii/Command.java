package com.welronix.nintaii;

/**
 * A softkey command: its label and its type (the priority is not read). Type 2 marks a back
 * command, which ConcreteScreen.addCommand puts on the right softkey and commandAction treats as
 * back.
 */
public class Command {

	public static final int BACK = 2;

	private String label;
	private int commandType;

	public Command(String label, int commandType, int priority) {
		this.label = label;
		this.commandType = commandType;
	}

	public String getLabel() {
		return label;
	}

	public boolean isBack() {
		return commandType == BACK;
	}
}
