package src.backend.exception.kajiya;

/**
 * Thrown when a value does not fit in an int.
 */
public class IntegerOverFlowException extends Exception {
	private static final long serialVersionUID = 1L;

	public IntegerOverFlowException() {
		super();
	}
}
