package app.core;

import retrofit2.Call;

import com.google.gson.JsonObject;

import retrofit2.http.POST;

/**
 * API para obtener la hora ("now") del servidor de activaciones.
 */
public interface TimeApi {
	/**
	 * ServerClock reads the "datetime" field of this response.
	 */
	@POST("api/v1/now")
	Call<JsonObject> fetchNow();
}
