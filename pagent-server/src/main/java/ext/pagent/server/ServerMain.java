/*
 * Entry point: starts the server, then registers the signal handlers.
 */
package ext.pagent.server;

import java.io.IOException;

public class ServerMain {

	public static void main(String[] args) throws IOException{
		
		Server.start();
		ServerSignalHandler.register();

	}

}
