/*
 * Completes one asynchronous upload started by TpvClient.uploadFile. Whichever of onFailure or
 * onResponse OkHttp calls writes a message into the shared OperationResult, and success as well on
 * a 2xx reply, then counts down the latch the uploading thread waits on.
 */
package app.sync;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import app.log.ErrorLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UploadCallback implements Callback {

    final TpvClient owner;
    final String label;
    final OperationResult result;
    final CountDownLatch latch;

    @Override
    public void onFailure(Call call, IOException e) {
        ErrorLog.error(String.format("Error al enviar la %s al servidor", label), e);
        result.setMessage(String.format("Error al enviar la %s al servidor\n", label) + e);
        // Counting down only after the result is written means the waiting thread reads the
        // finished message.
        latch.countDown();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            result.setMessage(String.format("La %s se ha subido correctamente", label));
            result.setSuccess(true);
        } else {
            result.setMessage(String.format("Error al subir la %s\n", label) + response.message());
        }
        // Closing releases the response body before the waiting thread is released.
        response.close();
        latch.countDown();
    }

    UploadCallback(TpvClient owner, String label, OperationResult result, CountDownLatch latch) {
        this.owner = owner;
        this.label = label;
        this.result = result;
        this.latch = latch;
    }
}
