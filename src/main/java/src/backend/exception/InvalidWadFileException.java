package src.backend.exception;

/**
 * Thrown when a file is not a valid WAD file of the expected kind.
 */
public class InvalidWadFileException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidWadFileException() {
		super();
	}

	public InvalidWadFileException(String message) {
		super(message);
	}
}
