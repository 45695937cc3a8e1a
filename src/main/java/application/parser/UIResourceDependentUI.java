/*
 * Declares no members, so an instance carries only what Object provides.
 */
package application.parser;

public class UIResourceDependentUI {
}
