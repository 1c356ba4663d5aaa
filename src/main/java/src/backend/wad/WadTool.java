package src.backend.wad;

/**
 * Static helpers for wad data: flags, value maps and conversions.
 */
public class WadTool {

	private WadTool() {
	}

	// physics helpers

	// map helpers

}
