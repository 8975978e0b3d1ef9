package sunday;

import java.io.IOException;

/**
 * A Sunday API call failed or answered something that could not be read; the details are in
 * the log.
 */
class SundayApiException extends IOException {
}
