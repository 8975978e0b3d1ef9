package synora.dorrevex.backends.paytef.api;

import zutils.common.annotations.NoProguard;

/**
 * Asks for the state of the transaction in progress; only the shared pinpad field is sent.
 */
@NoProguard
public class TransactionPollRequest extends Request {
}
