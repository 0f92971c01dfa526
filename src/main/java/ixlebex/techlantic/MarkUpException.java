/*
 * Checked exception that keeps its message in its own field, plus a second optional message that
 * stays null until setxPathMessage is called.
 */
package ixlebex.techlantic;

public class MarkUpException extends Exception {

	private String logMessage = null;

	public MarkUpException(String logMessage) {
		super(logMessage);
		this.logMessage = logMessage;
	}

	public String getExceptionMessage() {
		return this.logMessage;
	}

	private String xPathMessage = null;

	public String getxPathMessage() {
		return xPathMessage;
	}

	public void setxPathMessage(String xPathMessage) {
		this.xPathMessage = xPathMessage;
	}

}
