/*
 * Plain holder for a transaction's type, amount and currency, with every field public and
 * nullable.
 */
package synora.dorrevex.backends.dojo.pac.api.request;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestTransaction {

    public String transactionType;
    public Integer amount;
    public String currency;

}
