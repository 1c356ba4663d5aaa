package src.backend.exception;

/**
 * Thrown when a chunk entry index is out of range.
 */
public class OutOfEntriesIndexException extends Exception {
	private static final long serialVersionUID = 1L;

	public OutOfEntriesIndexException() {
		super();
	}
}
