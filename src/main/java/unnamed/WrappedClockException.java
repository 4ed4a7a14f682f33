/*
 * Checked exception carrying a BillingResult whose message becomes the exception message; the int
 * constructors build that result from a response code and message, with an optional cause.
 */
package unnamed;

public class WrappedClockException extends Exception {
	
	BillingResult error;

	public WrappedClockException(BillingResult result) {
		this(result, null);
	}

	public WrappedClockException(int responseCode, String msg) {
		this(new BillingResult(responseCode, msg));
	}

	public WrappedClockException(BillingResult result,
			Exception cause) {
		super(result.getMessage(), cause);
		this.error = result;
	}

	public WrappedClockException(int responseCode, String msg,
			Exception cause) {
		this(new BillingResult(responseCode, msg), cause);
	}

	public BillingResult getError() {
		return this.error;
	}

}
