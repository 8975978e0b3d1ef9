package app.core;

import oc.g_2;

import p3.y_2;

import qc.o_2;

/**
 * API para obtener la hora ("now") del servidor de activaciones.
 */
public interface TimeApi {
	/**
	 * ServerClock reads the "datetime" field of this response.
	 */
	@o_2("api/v1/now")
	g_2<y_2> fetchNow();
}
