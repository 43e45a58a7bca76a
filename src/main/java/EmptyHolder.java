/**
 * Declares a final class with no members, so it holds nothing.
 */
public final class EmptyHolder
{    
}
