package sunday;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Collects okhttp's HTTP log lines of the current call in the integrator's logBuffer, which the
 * error messages print.
 */
class HttpLogCollector implements HttpLoggingInterceptor.Logger {
    final SundayIntegrator owner;

    HttpLogCollector(SundayIntegrator owner) {
        this.owner = owner;
    }

    @Override
    public void log(String message) {
        owner.logBuffer.append(message).append('\n');
    }
}
