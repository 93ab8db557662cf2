package mellano.enjutil.resourcePool;

/**
 * Runs the connection pool test every configured number of minutes.
 */

class RefreshPoolDaemon extends Thread
{
	private JDBCConnectionPool connectionPool = null;

    public RefreshPoolDaemon(JDBCConnectionPool connectionPool)
    {
        this.connectionPool = connectionPool;
    }

	public void run()
	{
        // The test runs once at start, then after each sleep. Interrupts are ignored, and the loop
        // has no exit.
        while(true) {            
            connectionPool.test();
            try {
                // Example: 5 minutes is 300000 ms.
                Thread.sleep((connectionPool.getRefreshMinutesParam() * 60000)); // sleep daemon for "minutes" minutes
            }
            catch (InterruptedException e) {}
        }
	}
}
