package src.backend.exception.kajiya;

/**
 * Thrown when a level has no player start.
 */
public class NoPlayerException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoPlayerException() {
		super();
	}
}
