package oracle.portal.wcs;

/**
 * InvalidClippingKeyException is thrown when a ClippingKey cannot be
 * evaluated from a request.
 */
public class InvalidClippingKeyException extends WcException {

public InvalidClippingKeyException(String exCode) {
	super(exCode);
}

public InvalidClippingKeyException(String exCode, Object arg1) {
	super(exCode, arg1);
}

}
