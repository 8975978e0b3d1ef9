package synora.dorrevex.backends.paytef.api;

import zutils.common.annotations.NoProguard;

/**
 * Asks for the result of the last transaction; only the shared pinpad field is sent.
 */
@NoProguard
public class TransactionResultRequest extends Request {
}
