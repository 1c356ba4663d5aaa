/*
 * Declares an empty public class with no fields, methods or listeners.
 */
package jp.selnolix.common.gui;

public class ChangeEvent {
}
