package src.backend.exception.kajiya;

/**
 * Thrown when nothing is selected.
 */
public class NoSelectedException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoSelectedException() {
		super();
	}
}
