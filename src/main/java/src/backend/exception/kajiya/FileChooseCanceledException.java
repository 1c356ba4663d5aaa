package src.backend.exception.kajiya;

/**
 * Thrown when a file chooser is cancelled.
 */
public class FileChooseCanceledException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileChooseCanceledException() {
		super();
	}
}
