/*
 * Client-side stub that turns each interface call into a request on one shared RpcStream. Each
 * request is a 16-bit method id and a one-byte parameter count, then a type tag and value for each
 * parameter. The stub then flushes and blocks reading a one-byte result tag. Tag 8 carries a
 * remote error message and is rethrown as RpcStateException, and any tag other than the expected
 * one raises a RuntimeException. All calls write and read on the same stream without locking, so
 * each request and its reply must finish before the next call starts.
 */
package app.rpc.client;

import java.io.IOException;

import service.CloudRpcInterface;
import mux.RpcConnection;
import mux.RpcException;
import mux.RpcStateException;
import mux.RpcStream;

public class CloudRpcStub implements CloudRpcInterface {

	RpcConnection channel;
	RpcStream stream;

	public CloudRpcStub(RpcConnection channel, RpcStream stream) {
		this.channel = channel;
		this.stream = stream;
	}

	// canChangeOrganizationMysqlConnectionData:2002
	@Override
	public boolean canChangeOrganizationMysqlConnectionData() {
		try {
			// Method id 2002 with no parameters, so only the count byte 0 follows the id.
			stream.writeUint16(2002);
			stream.writeUint8(0); // parameter count
			stream.flush();
			int _type = stream.readUint8();
			// 8: remote exception, 1: boolean result
			if (_type == 8) {
				throw new RpcStateException(stream.readString());
			}
			if (_type != 1) {
				throw new RuntimeException(
						"Result type mismatch in RPC call: "
								+ "synora.rpc.cloudrpc.CloudRpcInterface#canChangeOrganizationMysqlConnectionData, "
								+ "received " + _type + ", expecting 1");
			}
			// The boolean arrives as one byte where any nonzero value is true, so 1 gives true and
			// 0 gives false.
			return stream.readUint8() != 0;
		} catch (IOException _e) {
			// The stream is closed because a failed write or read may have left a partial frame on
			// it.
			stream.close();
			throw new RpcException(_e);
		}
	};

	// login:1001
	@Override
	public boolean login(String vendor,String application) {
		try {
			stream.writeUint16(1001);
			stream.writeUint8(2); // parameter count
			// Arguments are written in declaration order, each string preceded by tag 6.
			stream.writeUint8(6); // string
			stream.writeString(vendor);
			stream.writeUint8(6); // string
			stream.writeString(application);
			stream.flush();
			int _type = stream.readUint8();
			// 8: remote exception, 1: boolean result
			if (_type == 8) {
				throw new RpcStateException(stream.readString());
			}
			if (_type != 1) {
				throw new RuntimeException(
						"Result type mismatch in RPC call: "
								+ "synora.rpc.cloudrpc.CloudRpcInterface#login, "
								+ "received " + _type + ", expecting 1");
			}
			return stream.readUint8() != 0;
		} catch (IOException _e) {
			stream.close();
			throw new RpcException(_e);
		}
	}

	// routeOrganizationMysqlConnectionsThroughMe:2000
	@Override
	public void routeOrganizationMysqlConnectionsThroughMe(String orgId, String mysqlHost, String mysqlUser) 
	{
		try {
			stream.writeUint16(2000);
			stream.writeUint8(3); // parameter count
			stream.writeUint8(6); // string
			stream.writeString( orgId );
			stream.writeUint8(6); // string
			stream.writeString( mysqlHost );
			stream.writeUint8(6); // string
			stream.writeString( mysqlUser );
			stream.flush();
			int _type = stream.readUint8();
			// 8: remote exception, 0: no result
			if (_type == 8) {
				throw new RpcStateException(stream.readString());
			}
			// This method returns void, so tag 0 means success with no payload and nothing more is
			// read.
			if( _type != 0 )
			{
				throw new RuntimeException(
						"Result type mismatch in RPC call: "
								+ "synora.rpc.cloudrpc.CloudRpcInterface#routeOrganizationMysqlConnectionsThroughMe, "
								+ "received " + _type + ", expecting 0");
			}
			
		} catch (IOException _e) {
			stream.close();
			throw new RpcException(_e);
		}
		
	}
}
