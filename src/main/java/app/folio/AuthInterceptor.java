package app.folio;

import java.io.IOException;

import app.model.ConstantTable;

import jb.e1_2;
import jb.l0_2;
import jb.m0_2;
import jb.v_2;

// Adds the basic credentials header to every request
class AuthInterceptor implements m0_2 {
	final TesiproClient client;

	@Override
	public e1_2 a(l0_2 chain) throws IOException {
		// Credentials are read on each request, so changes to authUser or authPassword apply
		// without rebuilding the client.
		return chain.d(chain.b().g().d("Authorization", v_2.a(ConstantTable.authUser.get(), ConstantTable.authPassword.get())).b());
	}

	AuthInterceptor(TesiproClient client) {
		this.client = client;
	}
}
