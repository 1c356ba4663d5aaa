/*
 * Holds shared constants, namely row counts per column for three layouts and a debug switch that
 * is set on.
 */
package jp.selnolix.physics;

public class PhysicsEditorStatic {
	public static final int FRIENDS_ENEMIES_ROW_PER_COLUMN = 4;
	public static final int IMMUNES_WEAKNESSES_ROW_PER_COLUMN = 6;
	public static final int MONSTER_FLAGS_ROW_PER_COLUMN = 9;
	
	public static final boolean DEBUG = true;
}
