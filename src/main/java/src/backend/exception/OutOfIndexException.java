package src.backend.exception;

/**
 * Thrown when an index is out of range.
 */
public class OutOfIndexException extends Exception {
	private static final long serialVersionUID = 1L;

	public OutOfIndexException() {
		super();
	}

	public OutOfIndexException(int min, int max, int index) {
		super("Index " + index + " is out of range [" + min + ", " + max + "]");
	}
}
