package src.backend.exception;

/**
 * Thrown when a looked-up value is not found.
 */
public class DataNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataNotFoundException() {
		super();
	}
}
