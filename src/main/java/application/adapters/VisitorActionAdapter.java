/*
 * Declares VisitorActionAdapter, an empty class with no fields or methods.
 */
package application.adapters;

public class VisitorActionAdapter
{
}
