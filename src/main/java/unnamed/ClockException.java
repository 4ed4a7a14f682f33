/*
 * Checked exception with an optional message, adding nothing to Exception.
 */
package unnamed;

public class ClockException extends Exception {
	private static final long serialVersionUID = 1L;

	public ClockException() {
		super();
	}

	public ClockException(String message) {
		super(message);
	}
}
