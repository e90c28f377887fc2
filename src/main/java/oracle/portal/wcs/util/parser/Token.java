package oracle.portal.wcs.util.parser;

import oracle.portal.wcs.WcException;

/**
 * A token read by a {@link Parser}. Tokens of one read may be chained:
 * the handlers walk the chain with {@link #getNextToken()} and stop at
 * the token of type -1, the end of the input.
 */
public interface Token
{
    /**
     * Returns the type of the token; -1 marks the end of the input.
     *
     * @return the token type
     */
    public int getType();

    /**
     * Tells if another token follows this one in the chain.
     *
     * @return true if there is a next token
     */
    public boolean hasNext();

    /**
     * Returns the next token of the chain.
     *
     * @return the next token, null at the end of the chain
     */
    public Token getNextToken();

    /**
     * Creates a new token of the same family.
     *
     * @param iType the type of the token to create
     * @return the created token
     * @exception WcException the type is not supported
     */
    public Token createToken(int iType) throws WcException;
}
