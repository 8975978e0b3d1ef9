package pairing;

/**
 * What pairing a Loomis WebLink terminal gives back: its terminal id and the token to authorise
 * the app's requests with.
 */
public class PairingResult {
    public String terminalId;
    public String authorizationToken;
}
