package unnamed;

/**
 * Carries a BillingResult, whose message becomes the exception message and can be read back
 * through getError.
 */
public class WrappedClockException extends Exception {
	
	BillingResult error;

	public WrappedClockException(BillingResult paramBillingResult) {
		this(paramBillingResult, null);
	}

	public WrappedClockException(int codeSampleTest, String msg) {
		this(new BillingResult(codeSampleTest, msg));
	}

	/**
	 * Every other constructor ends here, so error is always set and the cause may be null.
	 */
	public WrappedClockException(BillingResult paramBillingResult,
			Exception paramException) {
		super(paramBillingResult.getMessage(), paramException);
		this.error = paramBillingResult;
	}

	public WrappedClockException(int codeSampleTest, String msg,
			Exception paramException) {
		this(new BillingResult(codeSampleTest, msg), paramException);
	}

	public BillingResult getError() {
		return this.error;
	}

}
