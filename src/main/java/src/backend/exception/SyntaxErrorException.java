package src.backend.exception;

/**
 * Thrown when a terminal script has syntax errors.
 */
public class SyntaxErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public SyntaxErrorException() {
		super();
	}

	public SyntaxErrorException(String message) {
		super(message);
	}
}
