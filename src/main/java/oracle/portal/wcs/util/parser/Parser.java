package oracle.portal.wcs.util.parser;

import oracle.portal.wcs.WcException;

/**
 * A parser turns an input into a stream of {@link Token}s.
 * <P>
 * A parser returns a token of type -1 at the end of the input, never
 * null; an input it cannot read comes out as a RuntimeException.
 */
public interface Parser
{
    /**
     * Reads the next token of the input.
     *
     * @return the next token, of type -1 at the end of the input
     * @exception WcException the input cannot be read
     */
    public Token readToken() throws WcException;
}
