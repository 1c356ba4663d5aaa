package src.backend.exception.kajiya;

/**
 * Thrown when requested data does not exist.
 */
public class NoDataException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoDataException() {
		super();
	}
}
