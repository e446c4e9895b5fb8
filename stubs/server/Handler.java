// Stand-in for the payment host's per-transaction logic: one Handler answers one application (e.g. "UserLogin.Req").
package server;

public interface Handler {
	Reply handle(Request req) throws Exception;
}
