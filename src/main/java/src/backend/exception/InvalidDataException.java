package src.backend.exception;

/**
 * Thrown when data is not valid for the operation.
 */
public class InvalidDataException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidDataException() {
		super();
	}
}
