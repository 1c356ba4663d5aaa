package src.backend.exception.kajiya;

/**
 * Thrown when a preference key is not found.
 */
public class NoKeyFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoKeyFoundException() {
		super();
	}

	public NoKeyFoundException(String key) {
		super(key);
	}
}
