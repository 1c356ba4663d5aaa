/*
 * Declares an empty public class with no fields or methods.
 */
package jp.selnolix.common.data;

public class MarathonGeometoryTool {
}
