/*
 * Names the preference keys whose absence makes loading restore defaults.
 */
package jp.selnolix.shapes.pref;

public enum ShapesPrefItem{

	DIRECTORY;


}
