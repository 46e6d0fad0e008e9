/*
 * Declares an empty class with no declared fields or methods.
 */
package hira.core.session;

public class HiraSSOSession {

}
